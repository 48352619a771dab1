package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


/** The backend stand-in's bank card binding, bank card and pay password paths. */
class CardApi {

    /** Wrong pay passwords in a row that lock the account, and for how long. */
    static final int PAY_PASSWORD_TRIES = 3;
    static final long LOCK_MILLIS = 3 * 60 * 60 * 1000L;

    static void register(Backend b) {
        b.on("/pay/bankinfo/query", r -> bank(r.store, r.need("bankNum")));
        b.on("/pay/first/bingsms", r -> {
            User user = r.user();
            if (!user.bankNum.isEmpty()) {
                throw new Backend.Fail(-1242, "您已绑定银行卡");
            }
            JSONObject bank = bank(r.store, r.need("cardNo"));
            if (!"01".equals(bank.getString("bankType"))) {
                throw new Backend.Fail(-1241, "仅支持储蓄卡");
            }
            JSONObject bind = new JSONObject();
            bind.putAll(bank);
            bind.put("phone", user.phone);
            bind.put("cardNo", r.need("cardNo"));
            bind.put("owner", r.need("owner"));
            bind.put("certNo", r.need("certNo"));
            bind.put("reservedPhone", r.need("reservedPhone"));
            bind.put("chargeMoney", r.d("chargeMoney"));
            String orderNo = "B" + System.currentTimeMillis() + r.store.orders.size();
            r.store.orders.put(orderNo, bind);
            r.store.newSmsCode(bind.getString("reservedPhone"));
            JSONObject data = new JSONObject();
            data.put("orderNo", orderNo);
            return data;
        });
        b.on("/pay/first/ressms", r -> {
            r.store.newSmsCode(order(r).getString("reservedPhone"));
            return "";
        });
        b.on("/pay/first/propay", r -> {
            JSONObject bind = order(r);
            r.store.checkSmsCode(bind.getString("reservedPhone"), r.s("chargeCode"));
            r.store.smsCodes.remove(bind.getString("reservedPhone"));
            r.store.orders.remove(r.s("orderNo"));
            User user = r.user();
            user.bankNum = bind.getString("cardNo");
            user.bankName = bind.getString("bankName");
            user.bankCode = bind.getString("bankCode");
            user.owner = bind.getString("owner");
            user.certNo = bind.getString("certNo");
            user.reservedPhone = bind.getString("reservedPhone");
            // binding charges the card the first recharge
            double money = bind.getDoubleValue("chargeMoney");
            if (money > 0) {
                user.availableMoney += money;
                user.record("14", money, "绑卡充值", false);
            }
            return "";
        });
        b.on("/user/bankcard/query", r -> {
            User user = card(r.user());
            JSONObject data = new JSONObject();
            data.put("bankCode", user.bankCode);
            data.put("bankName", user.bankName);
            data.put("cardNo", user.bankNum);
            data.put("bankUserName", user.owner);
            return data;
        });
        b.on("/user/paypwd/isexit", r -> {
            JSONObject data = new JSONObject();
            data.put("payPasswordisExist", r.user().payPassword != null);
            return data;
        });
        b.on("/user/paypwd/set", r -> {
            User user = r.user();
            String newPassword = r.need("newPayPassword");
            if (user.payPassword != null) {
                checkPayPassword(user, r.need("payPassword"));
            }
            user.payPassword = newPassword;
            return "";
        });
        b.on("/user/paypwd/check", r -> {
            checkPayPassword(r.user(), r.need("payPassword"));
            return "";
        });
        b.on("/user/paypwd/lock/query", r -> String.valueOf(lockSeconds(r.user())));
        b.on("/user/paypwd/sms", r -> {
            r.store.newSmsCode(card(r.user()).phone);
            return "";
        });
        b.on("/user/paypwd/checksms", r -> {
            checkIdentity(r);
            return "";
        });
        b.on("/user/paypwd/checkset", r -> {
            User user = checkIdentity(r);
            user.payPassword = r.need("newPayPassword");
            user.payPasswordErrors = 0;
            user.lockedUntil = 0;
            r.store.smsCodes.remove(user.phone);
            return "";
        });
    }

    /**
     * Checks a pay password (its MD5, as the app sends it) for every path that pays with it:
     * -1231 with the tries left when wrong, -1230 while locked (after PAY_PASSWORD_TRIES wrong ones).
     */
    static void checkPayPassword(User user, String md5) throws Backend.Fail {
        if (lockSeconds(user) > 0) {
            throw locked(user);
        }
        if (user.payPassword == null) {
            throw new Backend.Fail(-1232, "请先设置支付密码");
        }
        if (user.payPassword.equalsIgnoreCase(md5)) {
            user.payPasswordErrors = 0;
            return;
        }
        if (++user.payPasswordErrors >= PAY_PASSWORD_TRIES) {
            user.payPasswordErrors = 0;
            user.lockedUntil = System.currentTimeMillis() + LOCK_MILLIS;
            throw locked(user);
        }
        throw new Backend.Fail(-1231, "支付密码错误，您还可以输入" + (PAY_PASSWORD_TRIES - user.payPasswordErrors) + "次");
    }

    /** Seconds the pay password stays locked, 0 when it is not. */
    static long lockSeconds(User user) {
        return Math.max(0, (user.lockedUntil - System.currentTimeMillis() + 999) / 1000);
    }

    private static Backend.Fail locked(User user) {
        return new Backend.Fail(-1230, "支付密码错误次数过多，账户已锁定，请" + (lockSeconds(user) + 59) / 60
                + "分钟后再试或找回支付密码");
    }

    /** The bank of a card number, by the longest prefix in the seed's table. */
    private static JSONObject bank(Store store, String cardNo) throws Backend.Fail {
        JSONObject found = null;
        JSONArray bins = store.seed.getJSONArray("cardBins");
        for (int i = 0; i < bins.size(); i++) {
            JSONObject bin = bins.getJSONObject(i);
            if (cardNo.startsWith(bin.getString("prefix"))
                    && (found == null || bin.getString("prefix").length() > found.getString("prefix").length())) {
                found = bin;
            }
        }
        if (found == null) {
            throw new Backend.Fail(-1240, "暂不支持该银行卡");
        }
        JSONObject bank = new JSONObject();
        bank.put("bankType", found.getString("bankType"));
        bank.put("bankName", found.getString("bankName"));
        bank.put("bankCode", found.getString("bankCode"));
        return bank;
    }

    /** The sender's pending order (a bind, or a payment waiting for its SMS code). */
    static JSONObject order(Request r) throws Backend.Fail {
        JSONObject bind = r.store.orders.get(r.need("orderNo"));
        if (bind == null || !bind.getString("phone").equals(r.user().phone)) {
            throw new Backend.Fail(-1244, "订单不存在");
        }
        return bind;
    }

    /** The user, who must have a bound card. */
    static User card(User user) throws Backend.Fail {
        if (user.bankNum.isEmpty()) {
            throw new Backend.Fail(-1243, "您还未绑定银行卡");
        }
        return user;
    }

    /** Forgotten pay password: the SMS code sent to the user and the ID number of the bound card. */
    private static User checkIdentity(Request r) throws Backend.Fail {
        User user = card(r.user());
        r.store.checkSmsCode(user.phone, r.s("messageCode"));
        if (!r.need("certNo").equalsIgnoreCase(user.certNo)) {
            throw new Backend.Fail(-1245, "身份证号与绑卡信息不一致");
        }
        return user;
    }
}
