package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** In-memory state of the backend stand-in, seeded from backend-seed.json. */
public class Store {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] SEED_PARTS = {"", "-account", "-card", "-invest", "-coupon", "-xyb", "-asset", "-web"};

    /** The seed data as loaded: home rates, products, banners, advert, version, data keys... */
    public JSONObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Set<String> replacedTokens = new HashSet<>();
    /** The last SMS code sent to each phone (they are logged, and tests read them here). */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<JSONObject> products = new ArrayList<>();
    /** Orders waiting for their SMS code (card binds, card payments), by orderNo. */
    public final Map<String, JSONObject> orders = new HashMap<>();
    /** The last day (epoch day) whose close has run: XybApi.closeDays. */
    public long xybClosedDay;

    Store() {
        reset();
    }

    /** Back to the seed: no users, fresh products. */
    public synchronized void reset() {
        seed = new JSONObject();
        // each part of the app keeps its seed data in its own file
        for (String part : SEED_PARTS) {
            try (InputStream in = Store.class.getResourceAsStream("/backend-seed" + part + ".json")) {
                if (in != null) {
                    seed.putAll(JSON.parseObject(Backend.readBody(in)));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        users.clear();
        replacedTokens.clear();
        smsCodes.clear();
        products.clear();
        orders.clear();
        xybClosedDay = java.time.LocalDate.now().toEpochDay();
        JSONArray seeded = seed.getJSONArray("products");
        for (int i = 0; i < seeded.size(); i++) {
            products.add(seeded.getJSONObject(i));
        }
    }

    /** Registers a user with this login password (its MD5, as the app sends it). */
    public User newUser(String phone, String loginPassword) {
        User user = new User();
        user.phone = phone;
        user.loginPassword = loginPassword;
        user.userCode = String.format("xy%08d", users.size() + 1);
        user.loginId = String.valueOf(100000 + users.size() + 1);
        user.nickName = phone.substring(0, 3) + "****" + phone.substring(7);
        user.usableExpMoney = seed.getJSONObject("home").getDoubleValue("expMoney");
        user.expRecord(1, user.usableExpMoney);
        users.put(phone, user);
        return user;
    }

    public User byToken(String token) {
        for (User user : users.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    public User byCode(String userCode) {
        for (User user : users.values()) {
            if (userCode.equals(user.userCode)) {
                return user;
            }
        }
        return null;
    }

    public JSONObject product(String bidCode) throws Backend.Fail {
        for (JSONObject product : products) {
            if (product.getString("bidCode").equals(bidCode)) {
                return product;
            }
        }
        throw new Backend.Fail(-1301, "标的不存在");
    }

    /** A new six-digit code for this phone, logged as an SMS gateway would send it. */
    public String newSmsCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": " + code);
        return code;
    }

    public void checkSmsCode(String phone, String code) throws Backend.Fail {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new Backend.Fail(-1102, "验证码错误");
        }
    }

    public static String token() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    /** Dates go out as yyyy/MM/dd HH:mm:ss: the app parses them with new Date(String). */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);
    }

    public static String now() {
        return format(new Date());
    }
}
