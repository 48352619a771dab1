package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

/** The backend stand-in's recharge and withdrawal paths: first-recharge gifts, offline transfer, withdrawal with its fee. */
class RechargeApi {

    static void register(Backend b) {
        b.on("/ba/experience/task/recharge", r -> {
            User user = r.user();
            boolean recharged = false;
            for (JSONObject record : user.records) {
                recharged |= "14".equals(record.getString("type"));
            }
            JSONObject data = new JSONObject();
            data.put("userTaskList", (recharged ? new JSONArray() : r.store.seed.getJSONArray("firstRechargeGifts")).toJSONString());
            return data;
        });
        b.on("/pay/offline/recharge", r -> {
            User user = r.user();
            double money = r.d("chargeMoney");
            if (money <= 0) {
                throw new Backend.Fail(-1001, "参数错误：chargeMoney");
            }
            if ("2".equals(r.s("type"))) {
                r.store.product(r.need("bidCode"));
            }
            // the platform's receiving account, and this transfer's serials and the code the user writes on it
            JSONObject data = (JSONObject) r.store.seed.getJSONObject("offlineAccount").clone();
            String serial = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + user.offlineRecharges.size();
            data.put("amt", String.format("%.2f", money));
            data.put("chgDt", serial.substring(0, 8));
            data.put("fySsn", "FY" + serial);
            data.put("chgCd", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
            data.put("mchntTxnSsn", user.userCode + serial);
            JSONObject record = (JSONObject) data.clone();
            record.put("type", r.s("type"));
            record.put("bidCode", r.s("bidCode"));
            record.put("time", Store.now());
            user.offlineRecharges.add(record);
            return data;
        });
        b.on("/pub/pound/able/query", r -> {
            User user = r.user();
            JSONObject rule = r.store.seed.getJSONObject("withdraw");
            JSONObject data = new JSONObject();
            data.put("maxWithDrawMoney", String.valueOf(user.availableMoney));
            data.put("minOutMoney", rule.getDoubleValue("minOutMoney"));
            data.put("bankBindChannel", "1");
            data.put("withPoundage", rule.getString("withPoundage"));
            data.put("freemoney", String.valueOf(freeWithdrawals(r.store, user)));
            return data;
        });
        b.on("/pay/withdraw/deposit", r -> {
            User user = CardApi.card(r.user());
            JSONObject rule = r.store.seed.getJSONObject("withdraw");
            double money = r.d("withdrawMoney");
            double fee = freeWithdrawals(r.store, user) > 0 ? 0 : rule.getDoubleValue("withPoundage");
            if (money < rule.getDoubleValue("minOutMoney")) {
                throw new Backend.Fail(-1261, "最小提现金额为" + rule.getString("minOutMoney") + "元");
            }
            if (money > user.availableMoney) {
                throw new Backend.Fail(-1262, "提现金额不可大于可用余额");
            }
            if (money <= fee) {
                throw new Backend.Fail(-1263, "提现金额需大于提现手续费");
            }
            CardApi.checkPayPassword(user, r.need("payPwd"));
            user.availableMoney -= money;
            user.record("18", money, fee > 0 ? "提现（手续费" + rule.getString("withPoundage") + "元）" : "提现", false);
            JSONObject data = new JSONObject();
            data.put("bankName", user.bankName);
            data.put("cardNo", user.bankNum);
            data.put("bankUserName", user.owner);
            data.put("withdrawMoney", money);
            data.put("withPoundage", fee);
            data.put("withToAccount", money - fee);
            return data;
        });
    }

    /** Withdrawals without a fee left this month. */
    private static int freeWithdrawals(Store store, User user) {
        int left = store.seed.getJSONObject("withdraw").getIntValue("freeTimes");
        String month = Store.now().substring(0, 8);
        for (JSONObject record : user.records) {
            if ("18".equals(record.getString("type")) && record.getString("time").startsWith(month)) {
                left--;
            }
        }
        return Math.max(0, left);
    }
}
