package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The backend stand-in's product detail, investment records, coupons to invest with, and investing. */
class InvestApi {

    static final long DAY = 24 * 60 * 60 * 1000L;

    static void register(Backend b) {
        b.on("/tss/bid/detail/query", r -> {
            JSONObject product = r.store.product(r.need("bidCode"));
            JSONObject terms = r.store.seed.getJSONObject("investTerms");
            JSONObject data = new JSONObject();
            for (String key : new String[]{"bidCode", "productName", "statusType", "bidType", "balance", "isForNewComer",
                    "showFlag", "investRate", "deadLine", "minInvest", "maxInvest", "securityLevel", "repayType",
                    "title", "subtitle", "detailIcon", "url"}) {
                data.put(key, product.get(key));
            }
            data.put("totalAmount", product.getString("amount"));
            data.put("overTime", Store.format(overTime(r.store, product)));
            data.put("currentDate", Store.now());
            data.put("repayTime", Store.format(repayTime(r.store, product)));
            data.put("interestDay", terms.getString("interestDay"));
            data.put("fundsArriveDay", terms.getString("fundsArriveDay"));
            data.put("repayName", product.getString("markText"));
            data.put("redPacket", product.getIntValue("redPacket") == 1 ? "1" : "");
            data.put("interestCoupon", product.getIntValue("interestCoupon") == 1 ? "1" : "");
            return data;
        });
        b.on("/tss/bid/invest/page/query", r -> {
            String bidCode = r.store.product(r.need("bidCode")).getString("bidCode");
            JSONArray logs = new JSONArray();
            for (User user : r.store.users.values()) {
                for (JSONObject invest : user.investments) {
                    if (bidCode.equals(invest.getString("bidCode"))) {
                        JSONObject log = new JSONObject();
                        for (String key : new String[]{"bidCode", "investId", "userCode", "userPhone", "investMoney", "investTime"}) {
                            log.put(key, invest.get(key));
                        }
                        logs.add(log);
                    }
                }
            }
            logs.sort((x, y) -> ((JSONObject) y).getString("investTime").compareTo(((JSONObject) x).getString("investTime")));
            return logs;
        });
        b.on("/ba/coupon/available/query", r -> {
            int count = 0;
            for (JSONObject coupon : r.user().coupons) {
                if (usable(coupon)) {
                    count++;
                }
            }
            JSONObject data = new JSONObject();
            data.put("availableCount", count);
            return data;
        });
        b.on("/ba/coupon/best/query", r -> {
            double money = r.d("investMoney");
            int days = r.i("bLoanDays", 0);
            JSONObject best = null;
            for (JSONObject coupon : r.user().coupons) {
                if (fits(coupon, money, days) && (best == null || worth(coupon, money, days) > worth(best, money, days))) {
                    best = coupon;
                }
            }
            return best == null ? "" : best;
        });
        b.on("/ba/coupon/page/query", r -> {
            int status = r.i("status", 0);
            int pageNum = r.i("pageNum", 1);
            int pageSize = r.i("pageSize", 8);
            JSONArray coupons = new JSONArray();
            for (JSONObject coupon : r.user().coupons) {
                int state = usable(coupon) ? 0 : coupon.getIntValue("status") == 1 ? 1 : 2;
                if (status == 3 ? state != 0 : state == status) {
                    JSONObject shown = (JSONObject) coupon.clone();
                    shown.put("status", state);
                    // the chooser sends the amount and term: only coupons that fit them can be picked
                    shown.put("available", state == 0 && (r.s("bLoanDays") == null || fits(coupon, r.d("investMoney"), r.i("bLoanDays", 0))));
                    coupons.add(shown);
                }
            }
            JSONArray page = new JSONArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(pageNum * pageSize, coupons.size()); i++) {
                page.add(coupons.get(i));
            }
            return page;
        });
        b.on("/tss/invest/apply", r -> {
            CardApi.checkPayPassword(r.user(), r.need("payPassword"));
            return invest(r, r.need("bidCode"), r.d("investMoney"), 0);
        });
        b.on("/tss/invest/merge", r -> {
            double recharge = CardApi.order(r).getDoubleValue("chargeMoney");
            return new Backend.Reply(1201, "投资成功", invest(r, r.need("borrowId"), r.d("investMoney") + recharge, recharge));
        });
    }

    /**
     * Invests money in the product after the rules (amount, product left, newcomer once, balance,
     * coupon); recharge > 0 first pays the pending card order of the request into the balance.
     * Returns what the success screen shows (InvestedInfoBean).
     */
    private static JSONObject invest(Request r, String bidCode, double money, double recharge) throws Backend.Fail {
        User user = r.user();
        JSONObject product = r.store.product(bidCode);
        double left = product.getDoubleValue("balance");
        double min = product.getDoubleValue("minInvest");
        double max = product.getDoubleValue("maxInvest");
        boolean newcomer = product.getIntValue("isForNewComer") == 0;
        if (product.getIntValue("statusType") != 1 || left <= 0) {
            throw new Backend.Fail(-1302, "该标的已结束募集");
        }
        if (money <= 0 || money < Math.min(min, left)) {
            throw new Backend.Fail(-1303, "投资金额不能低于起投金额" + min + "元");
        }
        if (max > 0 && money > max) {
            throw new Backend.Fail(-1304, "投资金额不能超过" + max + "元");
        }
        if (money > left) {
            throw new Backend.Fail(-1305, "超过标的剩余可投金额");
        }
        if (newcomer && !user.investments.isEmpty()) {
            throw new Backend.Fail(-1306, "新手标仅限新手购买");
        }
        if (money > user.availableMoney + recharge) {
            throw new Backend.Fail(-1307, "可用余额不足");
        }
        JSONObject coupon = null;
        String couponId = r.s("couponRecordId");
        if (couponId != null && !couponId.isEmpty()) {
            for (JSONObject c : user.coupons) {
                if (couponId.equals(c.getString("couponId")) && !newcomer && fits(c, money, product.getIntValue("deadLine"))) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                throw new Backend.Fail(-1308, "该优惠券不可用");
            }
        }
        if (recharge > 0) {
            PayApi.pay(r);
            user.availableMoney += recharge;
            user.record("14", recharge, "快捷充值", false);
        }
        int days = product.getIntValue("deadLine");
        double rate = product.getDoubleValue("investRate");
        int couponType = coupon == null ? 0 : coupon.getIntValue("type");
        double couponRate = couponType == 2 ? coupon.getDoubleValue("rate") : 0;
        double couponMoney = couponType == 1 ? coupon.getDoubleValue("money") : 0;
        product.put("balance", left - money);
        user.availableMoney -= money;
        user.record("11", money, "投资" + product.getString("productName"), false);
        if (coupon != null) {
            coupon.put("status", 1);
        }
        JSONObject invest = new JSONObject();
        invest.put("investId", r.store.users.values().stream().mapToInt(u -> u.investments.size()).sum() + 1);
        invest.put("bidCode", bidCode);
        invest.put("productName", product.getString("productName"));
        invest.put("userCode", user.userCode);
        invest.put("userPhone", user.phone);
        invest.put("investMoney", money);
        invest.put("investRate", rate);
        invest.put("investDays", days);
        invest.put("investTime", Store.now());
        invest.put("repayTime", Store.format(repayTime(r.store, product)));
        invest.put("productStatus", 1);
        invest.put("couponType", couponType);
        invest.put("couponCost", couponMoney);
        invest.put("couponRate", couponRate);
        user.investments.add(invest);

        JSONObject terms = r.store.seed.getJSONObject("investTerms");
        JSONObject data = new JSONObject();
        data.put("bidCode", bidCode);
        data.put("investMoney", money);
        data.put("expectRevenue", interest(rate + couponRate, money, days));
        data.put("dueTime", invest.getString("repayTime"));
        data.put("couponType", couponType);
        data.put("couponMoney", couponMoney);
        data.put("couponRate", couponRate);
        // the success screen reads 1 as a newcomer (the product's own flag is 0 for one)
        data.put("isForNewComer", newcomer ? 1 : 0);
        data.put("newsPhoto", terms.getString("newsPhoto"));
        data.put("invitedPhoto", terms.getString("invitedPhoto"));
        data.put("newRemark", "");
        data.put("newCouponMoney", 0);
        return data;
    }

    /** A newly registered user's coupons: the seed's welcomeCoupons. */
    static void welcomeCoupons(Store store, User user) {
        JSONArray templates = store.seed.getJSONArray("welcomeCoupons");
        for (int i = 0; i < templates.size(); i++) {
            giveCoupon(user, templates.getJSONObject(i));
        }
    }

    /** Gives the user a coupon made from a seed template (name, money, rate, type, limits, validDays, desc). */
    static JSONObject giveCoupon(User user, JSONObject template) {
        JSONObject coupon = (JSONObject) template.clone();
        coupon.remove("validDays");
        coupon.put("couponId", user.userCode + "-" + (user.coupons.size() + 1));
        coupon.put("status", 0);
        coupon.put("startTime", Store.now());
        coupon.put("expireTime", Store.format(new Date(System.currentTimeMillis() + template.getIntValue("validDays") * DAY)));
        user.coupons.add(coupon);
        return coupon;
    }

    /** Not used and not expired. */
    static boolean usable(JSONObject coupon) {
        String expire = coupon.getString("expireTime");
        return coupon.getIntValue("status") == 0 && (expire == null || expire.compareTo(Store.now()) > 0);
    }

    /** Usable for this amount and term (the coupon's lower and upper limits). */
    private static boolean fits(JSONObject coupon, double money, int days) {
        Double investUpper = coupon.getDouble("investUpperLimit");
        Double periodUpper = coupon.getDouble("periodUpperLimit");
        return usable(coupon) && money >= coupon.getDoubleValue("investLowerLimit") && days >= coupon.getDoubleValue("periodLowerLimit")
                && (investUpper == null || money <= investUpper) && (periodUpper == null || days <= periodUpper);
    }

    /** What the coupon brings on this investment: a red packet's money, a rate coupon's extra interest. */
    private static double worth(JSONObject coupon, double money, int days) {
        return coupon.getIntValue("type") == 1 ? coupon.getDoubleValue("money")
                : coupon.getDoubleValue("rate") / 100 * money * days / 360;
    }

    /** Interest at this yearly rate (%) over these days, to the cent below. */
    static double interest(double rate, double money, int days) {
        return Math.floor(rate / 100 * money * days / 360 * 100) / 100;
    }

    /** The end of the product's raising: set the first time it is asked for, the seed's raiseDays ahead. */
    private static Date overTime(Store store, JSONObject product) throws Backend.Fail {
        if (product.getString("overTime") == null) {
            int raiseDays = store.seed.getJSONObject("investTerms").getIntValue("raiseDays");
            product.put("overTime", Store.format(new Date(System.currentTimeMillis() + raiseDays * DAY)));
        }
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(product.getString("overTime"));
        } catch (ParseException e) {
            throw new Backend.Fail(-1, "overTime: " + e.getMessage());
        }
    }

    /** Repayment: the product's term after its raising ends. */
    static Date repayTime(Store store, JSONObject product) throws Backend.Fail {
        return new Date(overTime(store, product).getTime() + product.getIntValue("deadLine") * DAY);
    }
}
