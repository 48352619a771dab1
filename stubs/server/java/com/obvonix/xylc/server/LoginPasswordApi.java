package com.obvonix.xylc.server;

/** The backend stand-in's login-password paths: forgotten (SMS code) and changed (old password). */
class LoginPasswordApi {

    static void register(Backend b) {
        b.on("/user/loginpwd/sms", r -> {
            r.store.newSmsCode(registered(r).phone);
            return "";
        });
        b.on("/user/loginpwd/checksms", r -> {
            r.store.checkSmsCode(registered(r).phone, r.s("messageCode"));
            return "";
        });
        b.on("/user/loginpwd/codeedit", r -> {
            User user = registered(r);
            r.store.checkSmsCode(user.phone, r.s("messageCode"));
            r.store.smsCodes.remove(user.phone);
            user.loginPassword = r.need("newLoginPassword");
            return "";
        });
        b.on("/user/loginpwd/check", r -> {
            checkOld(r);
            return "";
        });
        b.on("/user/loginpwd/oldedit", r -> {
            checkOld(r).loginPassword = r.need("newLoginPassword");
            return "";
        });
    }

    private static User registered(Request r) throws Backend.Fail {
        User user = r.store.users.get(r.need("phone"));
        if (user == null) {
            throw new Backend.Fail(-1104, "该手机号尚未注册");
        }
        return user;
    }

    /** The logged-in user, when the old password sent is theirs. */
    private static User checkOld(Request r) throws Backend.Fail {
        User user = r.user();
        if (!user.loginPassword.equalsIgnoreCase(r.need("loginPassword"))) {
            throw new Backend.Fail(-1105, "原登录密码错误");
        }
        return user;
    }
}
