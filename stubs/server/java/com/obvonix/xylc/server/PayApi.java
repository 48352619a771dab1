package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONObject;

/** The backend stand-in's card payments: the card's limits and quick pay with an SMS code. */
class PayApi {

    static void register(Backend b) {
        b.on("/pay/limit/query", r -> {
            User user = CardApi.card(r.user());
            JSONObject data = (JSONObject) r.store.seed.getJSONObject("payLimit").clone();
            data.put("bankCode", user.bankCode);
            return data;
        });
        b.on("/pay/protocol/sms", r -> {
            User user = CardApi.card(r.user());
            double money = r.d("chargeMoney");
            checkLimits(r.store, user, money);
            JSONObject order = new JSONObject();
            order.put("phone", user.phone);
            order.put("reservedPhone", user.reservedPhone);
            order.put("chargeMoney", money);
            order.put("orderType", r.s("orderType"));
            String orderNo = "P" + System.currentTimeMillis() + r.store.orders.size();
            r.store.orders.put(orderNo, order);
            r.store.newSmsCode(user.reservedPhone);
            JSONObject data = new JSONObject();
            data.put("orderNo", orderNo);
            data.put("bankBindChannel", "1");
            data.put("phone", user.reservedPhone);
            return data;
        });
        b.on("/pay/protocol/ressms", r -> {
            r.store.newSmsCode(CardApi.order(r).getString("reservedPhone"));
            return "";
        });
        b.on("/pay/protocol/pay", r -> {
            JSONObject order = pay(r);
            User user = r.user();
            double money = order.getDoubleValue("chargeMoney");
            user.availableMoney += money;
            user.record("14", money, "快捷充值", false);
            return "";
        });
    }

    /** Checks the pending card payment's SMS code and closes the order; the caller moves the money. */
    static JSONObject pay(Request r) throws Backend.Fail {
        JSONObject order = CardApi.order(r);
        r.store.checkSmsCode(order.getString("reservedPhone"), r.s("chargeCode"));
        r.store.smsCodes.remove(order.getString("reservedPhone"));
        r.store.orders.remove(r.s("orderNo"));
        return order;
    }

    /** A card payment within the single and daily limits and above the minimum. */
    static void checkLimits(Store store, User user, double money) throws Backend.Fail {
        JSONObject limit = store.seed.getJSONObject("payLimit");
        if (money < limit.getDoubleValue("minChargeMoney")) {
            throw new Backend.Fail(-1251, "充值金额不能低于" + limit.getString("minChargeMoney") + "元");
        }
        if (money > limit.getDoubleValue("singleLimitation")) {
            throw new Backend.Fail(-1252, "超过银行卡单笔限额");
        }
        double today = money;
        String day = Store.now().substring(0, 10);
        for (JSONObject record : user.records) {
            if ("14".equals(record.getString("type")) && record.getString("time").startsWith(day)) {
                today += record.getDoubleValue("money");
            }
        }
        if (today > limit.getDoubleValue("dayLimitation")) {
            throw new Backend.Fail(-1253, "超过银行卡单日限额");
        }
    }
}
