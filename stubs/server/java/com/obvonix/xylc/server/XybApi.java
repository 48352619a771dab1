package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The backend stand-in's Xybaby (咸鱼宝) paths: holdings and rate, rolling the balance in and out with
 * the pay password, the fund records, and the income the holdings earn at each day's close.
 */
public class XybApi {

    /**
     * Xybaby records by the records screen's tab (opType): 全部0 转入1 转出2 投资3 收益4 体验金5, as their
     * operationTypes (5 in, 7 out, 4 income, 6 experience income, 8 experience money taken back).
     */
    private static final Integer[][] TABS = {{5, 7, 4, 6, 8}, {5}, {7}, {}, {4}, {6, 8}};
    /** The days experience money rolled in earns before it is taken back. */
    private static final int EXP_DAYS = 3;
    private static final int YEAR_DAYS = 360;

    static void register(Backend b) {
        b.on("/tss/xyb/info", r -> {
            User user = r.user();
            JSONObject home = r.store.seed.getJSONObject("home");
            double total = 0;
            double yesterday = 0;
            String today = Store.now().substring(0, 10);
            for (JSONObject record : records(user, TABS[4], null)) {
                total += record.getDoubleValue("money");
                // the close of yesterday runs today
                if (record.getString("time").startsWith(today)) {
                    yesterday += record.getDoubleValue("money");
                }
            }
            JSONObject data = new JSONObject();
            data.put("isPurchased", !records(user, TABS[1], null).isEmpty());
            data.put("xybRate", rate(r.store, user));
            data.put("xybBaseRate", home.getDoubleValue("xybRate"));
            data.put("xybMaxRate", home.getDoubleValue("maxXybRate"));
            data.put("xybTotalMoney", user.xybMoney);
            data.put("experMoney", user.xybExpMoney);
            data.put("totalProfit", cents(total));
            data.put("yestodayTotalProfit", cents(yesterday));
            data.put("isTyjPurchased", user.tyjPurchased);
            data.put("isInActivtyTime", home.getString("isInActivtyTime"));
            return data;
        });
        b.on("/tss/xyb/rate/info", r -> {
            JSONObject data = (JSONObject) r.store.seed.getJSONObject("xybRaise").clone();
            data.put("baseRate", r.store.seed.getJSONObject("home").getDoubleValue("xybRate"));
            data.put("maxRate", r.store.seed.getJSONObject("home").getDoubleValue("maxXybRate"));
            return data;
        });
        b.on("/pub/xyb/opttime", r -> {
            checkOptTime(r.store);
            return "";
        });
        b.on("/tss/xyb/apply", r -> {
            User user = r.user();
            double money = r.d("investMoney");
            checkOptTime(r.store);
            if (money <= 0 || money > user.availableMoney) {
                throw new Backend.Fail(-1261, money <= 0 ? "请输入转入金额" : "可用余额不足，请先充值");
            }
            CardApi.checkPayPassword(user, r.need("payPassword"));
            user.availableMoney = cents(user.availableMoney - money);
            user.xybMoney = cents(user.xybMoney + money);
            JSONObject record = move(user, "15", 5, money, "余额转入");
            // counted from today, its first income comes with today's close
            record.put("interestedTime", Store.format(Date.from(LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant())));
            JSONObject data = photos(r.store);
            data.put("applyTime", record.getString("time"));
            data.put("successTime", record.getString("time"));
            data.put("interestedTime", record.getString("interestedTime"));
            return data;
        });
        b.on("/fps/xyb/out/info", r -> {
            // a roll-out reaches the balance at once
            Date now = new Date();
            JSONObject data = new JSONObject();
            data.put("canRedeem", r.user().xybMoney);
            data.put("preArrivalDate", new SimpleDateFormat("yyyy-MM-dd").format(now));
            data.put("preArrivalTime", new SimpleDateFormat("HH:mm").format(now));
            data.put("preArrivalWeekDay", new SimpleDateFormat("EEEE", Locale.CHINA).format(now));
            return data;
        });
        b.on("/tss/transfer/out/apply", r -> {
            User user = r.user();
            double money = r.d("applyTransferMoney");
            checkOptTime(r.store);
            if (money <= 0 || money > user.xybMoney) {
                throw new Backend.Fail(-1263, money <= 0 ? "请输入转出金额" : "转出金额超过可转出金额");
            }
            CardApi.checkPayPassword(user, r.need("payPassword"));
            user.xybMoney = cents(user.xybMoney - money);
            user.availableMoney = cents(user.availableMoney + money);
            JSONObject record = move(user, "20", 7, money, "转出至余额");
            record.put("interestedTime", record.getString("time"));
            JSONObject data = photos(r.store);
            data.put("applyTime", record.getString("time"));
            data.put("toAccountTime", record.getString("time"));
            return data;
        });
        b.on("/tss/xyb/fund/record", r -> {
            User user = r.user();
            int tab = r.i("opType", 0);
            String month = r.s("year") == null || r.s("year").isEmpty() ? null
                    : String.format("%s/%02d", r.s("year"), r.i("month", 1));
            List<JSONObject> found = records(user, tab >= 0 && tab < TABS.length ? TABS[tab] : new Integer[0], month);
            int pageSize = r.i("pageSize", 20);
            int first = Math.max(0, r.i("pageNum", 1) - 1) * pageSize;
            JSONArray page = new JSONArray();
            for (int i = first; i < Math.min(found.size(), first + pageSize); i++) {
                JSONObject record = found.get(found.size() - 1 - i);
                JSONObject row = new JSONObject();
                row.put("createTime", record.getString("time"));
                row.put("remark", record.getString("remark"));
                row.put("amount", record.getDoubleValue("money"));
                row.put("inXybAmount", record.getDoubleValue("inXybAmount"));
                row.put("interestedTime", record.getString("interestedTime"));
                row.put("operationType", record.getIntValue("operationType"));
                // 2: the second step (interest started, money arrived) is done
                row.put("status", record.getString("interestedTime") == null
                        || millis(record.getString("interestedTime")) > System.currentTimeMillis() ? 1 : 2);
                page.add(row);
            }
            List<JSONObject> all = records(user, TABS[0], null);
            JSONObject data = new JSONObject();
            data.put("regDate", String.valueOf(all.isEmpty() ? System.currentTimeMillis() : millis(all.get(0).getString("time"))));
            data.put("nowDate", String.valueOf(System.currentTimeMillis()));
            data.put("xybFundRecordList", page);
            return data;
        });
    }

    /**
     * The day's close: each user's holdings earn a day's income at their rate (cents cut off),
     * added to the holdings. Experience money rolled in earns at the same rate for EXP_DAYS closes,
     * paid to the balance, then it is taken back; experience money given and not rolled in expires.
     * Backend runs it once for each day passed; a test may run it to end a day.
     */
    public static void closeDay(Store store) {
        for (User user : store.users.values()) {
            double rate = rate(store, user);
            double income = dayIncome(user.xybMoney, rate);
            if (income > 0) {
                user.xybMoney = cents(user.xybMoney + income);
                move(user, "12", 4, income, "咸鱼宝收益");
            }
            for (JSONObject rolledIn : user.expRecords) {
                if (rolledIn.getIntValue("optType") == 2 && rolledIn.getIntValue("days") < EXP_DAYS) {
                    double money = rolledIn.getDoubleValue("optMoney");
                    double expIncome = dayIncome(money, rate);
                    user.availableMoney = cents(user.availableMoney + expIncome);
                    move(user, "19", 6, expIncome, "体验金收益");
                    rolledIn.put("days", rolledIn.getIntValue("days") + 1);
                    if (rolledIn.getIntValue("days") == EXP_DAYS) {
                        user.xybExpMoney = cents(user.xybExpMoney - money);
                        move(user, null, 8, money, "扣减体验金");
                    }
                }
            }
            AssetApi.expire(store, user);
        }
    }

    /** A day's income on this money at this yearly rate, cents cut off. */
    private static double dayIncome(double money, double rate) {
        return Math.floor(money * rate / 100 / YEAR_DAYS * 100) / 100;
    }

    /** Runs the close of every day that ended since the last close. */
    static void closeDays(Store store) {
        for (long today = LocalDate.now().toEpochDay(); store.xybClosedDay < today; store.xybClosedDay++) {
            closeDay(store);
        }
    }

    /** The base rate; in the raise activity plus rangeRate for each minInvestmentMoney held, up to the maximum. */
    static double rate(Store store, User user) {
        JSONObject home = store.seed.getJSONObject("home");
        double rate = home.getDoubleValue("xybRate");
        if ("1".equals(home.getString("isInActivtyTime"))) {
            JSONObject raise = store.seed.getJSONObject("xybRaise");
            double steps = Math.floor(Math.min(user.xybMoney, raise.getDoubleValue("maxInvestmentMoney"))
                    / raise.getDoubleValue("minInvestmentMoney"));
            rate = Math.min(home.getDoubleValue("maxXybRate"), rate + steps * raise.getDoubleValue("rangeRate"));
        }
        return rate;
    }

    private static JSONObject move(User user, String type, int operationType, double money, String remark) {
        JSONObject record = user.record(type, money, remark, operationType == 4 || operationType == 6);
        record.put("operationType", operationType);
        record.put("inXybAmount", user.xybMoney);
        return record;
    }

    /** The user's Xybaby records of these operationTypes (in this yyyy/MM month, if given), oldest first. */
    private static List<JSONObject> records(User user, Integer[] types, String month) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : user.records) {
            if (Arrays.asList(types).contains(record.getInteger("operationType"))
                    && (month == null || record.getString("time").startsWith(month))) {
                found.add(record);
            }
        }
        return found;
    }

    /** Rolls in and out only inside the seed's daily window. */
    private static void checkOptTime(Store store) throws Backend.Fail {
        JSONObject window = store.seed.getJSONObject("xybOptTime");
        String time = Store.now().substring(11);
        if (time.compareTo(window.getString("from")) < 0 || time.compareTo(window.getString("to")) > 0) {
            throw new Backend.Fail(-1260, "转入转出时间为每日" + window.getString("from") + "至" + window.getString("to"));
        }
    }

    private static JSONObject photos(Store store) {
        return (JSONObject) store.seed.getJSONObject("xybPhotos").clone();
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double cents(double money) {
        return Math.round(money * 100) / 100.0;
    }
}
