package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONObject;

/** The backend stand-in's registration, login and logout paths. */
public class AccountApi {

    static void register(Backend b) {
        b.on("/user/register/sendsms", r -> {
            String phone = r.need("phone");
            if (r.store.users.containsKey(phone)) {
                throw new Backend.Fail(-1101, "该手机号已注册");
            }
            r.store.newSmsCode(phone);
            return "";
        });
        b.on("/user/register/checksms", r -> {
            r.store.checkSmsCode(r.need("phone"), r.s("messageCode"));
            return "";
        });
        b.on("/user/register/submit", r -> {
            String phone = r.need("phone");
            if (r.store.users.containsKey(phone)) {
                throw new Backend.Fail(-1101, "该手机号已注册");
            }
            r.store.checkSmsCode(phone, r.s("messageCode"));
            r.store.smsCodes.remove(phone);
            User user = r.store.newUser(phone, r.need("loginPassword"));
            InvestApi.welcomeCoupons(r.store, user);
            return login(r.store, user);
        });
        b.on("/user/login", r -> {
            User user = r.store.users.get(r.need("phone"));
            if (user == null) {
                throw new Backend.Fail(-1104, "该手机号尚未注册");
            }
            if (!user.loginPassword.equalsIgnoreCase(r.need("loginPassword"))) {
                throw new Backend.Fail(-1105, "账号或密码错误");
            }
            return login(r.store, user);
        });
        b.on("/user/logout", r -> {
            r.user().token = null;
            return "";
        });
    }

    /** A new token for the user; an older one, held by another device, is answered -1117 from now on. */
    public static JSONObject login(Store store, User user) {
        if (user.token != null) {
            store.replacedTokens.add(user.token);
        }
        user.token = Store.token();
        JSONObject data = new JSONObject();
        data.put("token", user.token);
        data.put("userCode", user.userCode);
        data.put("loginId", user.loginId);
        return data;
    }
}
