package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONObject;

/** One API request of the backend stand-in: the decrypted request map and the sender's token. */
public class Request {

    public final Backend backend;
    public final Store store;
    public final String path;
    public final String token;
    public final JSONObject fields;

    Request(Backend backend, String path, String token, JSONObject fields) {
        this.backend = backend;
        this.store = backend.store;
        this.path = path;
        this.token = token;
        this.fields = fields == null ? new JSONObject() : fields;
    }

    /** A field as sent, or null. */
    public String s(String key) {
        return fields.getString(key);
    }

    /** A field that must be present. */
    public String need(String key) throws Backend.Fail {
        String value = s(key);
        if (value == null || value.isEmpty()) {
            throw new Backend.Fail(-1001, "参数错误：" + key);
        }
        return value;
    }

    /** A numeric field (commas allowed), 0 when absent. */
    public double d(String key) throws Backend.Fail {
        String value = s(key);
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(value.replace(",", ""));
        } catch (NumberFormatException e) {
            throw new Backend.Fail(-1001, "参数错误：" + key);
        }
    }

    public int i(String key, int def) throws Backend.Fail {
        return s(key) == null || s(key).isEmpty() ? def : (int) d(key);
    }

    /** The logged-in sender; -1117 when its token was replaced by a login on another device. */
    public User user() throws Backend.Fail {
        User user = userOrNull();
        if (user == null) {
            if (token != null && store.replacedTokens.contains(token)) {
                throw new Backend.Fail(-1117, "您的账号已在其他设备登录，请重新登录");
            }
            throw new Backend.Fail(-1002, "请先登录");
        }
        return user;
    }

    public User userOrNull() {
        return token == null ? null : store.byToken(token);
    }
}
