package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The backend stand-in's experience money (体验金), income and bills paths, read off the user's
 * records: experience money rolled into Xybaby, its records and its expiry, the three incomes, the
 * income detail and the bills by type and month.
 */
class AssetApi {

    /** Income detail tabs (opType 7 全部, then 咸鱼定期8 咸鱼宝9 体验金10 优惠券11 理财师12): their record types. */
    private static final String[][] INCOME_TABS = {null, {"13"}, {"12"}, {"19"}, {"17"}, {"16"}};
    private static final List<String> REWARDS = Arrays.asList("16", "17", "21");

    static void register(Backend b) {
        b.on("/ba/experience/invest", r -> {
            User user = r.user();
            double money = r.d("userExperienceGold");
            if (money <= 0 || money > user.usableExpMoney) {
                throw new Backend.Fail(-1401, "可用体验金不足");
            }
            user.usableExpMoney -= money;
            user.xybExpMoney += money;
            user.tyjPurchased = true;
            user.expRecord(2, money);
            return "";
        });
        b.on("/bss/expmoney/query", r -> {
            User user = r.user();
            int opType = r.i("opType", 0);
            List<JSONObject> found = new ArrayList<>();
            double sum = 0;
            for (JSONObject record : user.expRecords) {
                if (opType == 0 || record.getIntValue("optType") == opType) {
                    found.add(0, record);
                    sum += record.getDoubleValue("optMoney");
                }
            }
            JSONObject data = new JSONObject();
            data.put("dataList", page(r, found));
            data.put("experienceMoney", opType == 0 ? user.usableExpMoney : sum);
            return data;
        });
        b.on("/fps/revenue/details/query", r -> {
            double coupon = 0, invest = 0, xyb = 0;
            for (JSONObject record : r.user().records) {
                String type = record.getString("type");
                double money = record.getBooleanValue("income") ? record.getDoubleValue("money") : 0;
                if ("12".equals(type) || "19".equals(type)) {
                    xyb += money;
                } else if (REWARDS.contains(type)) {
                    coupon += money;
                } else {
                    invest += money;
                }
            }
            JSONObject data = new JSONObject();
            data.put("couponAndLCSRevenue", coupon);
            data.put("investRevenue", invest);
            data.put("xybRevenue", xyb);
            return data;
        });
        b.on("/user/billing/details", r -> {
            User user = r.user();
            String opType = r.need("opType");
            int tab = opType.matches("\\d+") ? Integer.parseInt(opType) - 7 : -1;
            // the income detail's tabs 11 and 12 are bill types too: it asks for pages of 20, the bills of 10
            boolean income = "20".equals(r.s("pageSize")) && tab >= 0 && tab < INCOME_TABS.length;
            String month = r.s("year") == null || r.s("year").isEmpty() ? null
                    : String.format("%s/%02d", r.s("year"), r.i("month", 1));
            // balance after each record, walked back from the balance now
            double total = user.availableMoney;
            List<JSONObject> found = new ArrayList<>();
            for (int i = user.records.size() - 1; i >= 0; i--) {
                JSONObject record = user.records.get(i);
                String type = record.getString("type");
                if (type == null) {
                    continue; // experience money taken back from Xybaby is no bill
                }
                boolean shown = income ? record.getBooleanValue("income")
                        && (INCOME_TABS[tab] == null || Arrays.asList(INCOME_TABS[tab]).contains(type))
                        : "22".equals(opType) || type.equals(opType);
                if (shown && (month == null || record.getString("time").startsWith(month))) {
                    JSONObject bill = new JSONObject();
                    bill.put("type", type);
                    bill.put("money", record.getDoubleValue("money"));
                    bill.put("remark", record.getString("remark"));
                    bill.put("time", record.getString("time"));
                    bill.put("applyTime", record.getString("time"));
                    bill.put("total", total);
                    found.add(bill);
                }
                total -= "12".equals(type) ? 0 : Arrays.asList("18", "11", "15").contains(type)
                        ? -record.getDoubleValue("money") : record.getDoubleValue("money");
            }
            found.sort((x, y) -> y.getString("time").compareTo(x.getString("time")));
            JSONObject date = new JSONObject();
            long now = System.currentTimeMillis();
            date.put("startTime", String.valueOf(user.records.stream()
                    .mapToLong(record -> millis(record.getString("time"))).min().orElse(now)));
            date.put("endTime", String.valueOf(now));
            JSONObject data = new JSONObject();
            data.put("date", date);
            data.put("bill", page(r, found));
            return data;
        });
    }

    /**
     * Experience money given (optType 1) longer ago than the seed's expMoneyValidDays expires as far
     * as it is still usable; rolling in uses the oldest first, so what is usable is the newest.
     */
    static void expire(Store store, User user) {
        long valid = store.seed.getJSONObject("home").getIntValue("expMoneyValidDays") * InvestApi.DAY;
        double newer = 0;
        for (int i = user.expRecords.size() - 1; i >= 0; i--) {
            JSONObject given = user.expRecords.get(i);
            if (given.getIntValue("optType") != 1 || given.getBooleanValue("expired")) {
                continue;
            }
            if (millis(given.getString("optTime")) + valid > System.currentTimeMillis()) {
                newer += given.getDoubleValue("optMoney");
            } else {
                given.put("expired", true);
                double unused = Math.min(given.getDoubleValue("optMoney"), user.usableExpMoney - newer);
                if (unused > 0) {
                    user.usableExpMoney -= unused;
                    user.expRecord(3, unused);
                }
            }
        }
    }

    static JSONArray page(Request r, List<JSONObject> found) throws Backend.Fail {
        int pageSize = r.i("pageSize", 20);
        int first = Math.max(0, r.i("pageNum", 1) - 1) * pageSize;
        return new JSONArray(new ArrayList<Object>(found.subList(Math.min(first, found.size()),
                Math.min(found.size(), first + pageSize))));
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
