package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The backend stand-in's home, product-list, advert, version and device paths. */
class HomeApi {

    static void register(Backend b) {
        b.on("/user/index/nologin", r -> {
            JSONObject home = (JSONObject) r.store.seed.getJSONObject("home").clone();
            home.put("couponCount", "-1");
            home.put("product", productCard(r.store, true));
            return home;
        });
        b.on("/user/index/refresh", r -> accountData(r.store, r.user()));
        b.on("/user/index/reddot", r -> {
            int unread = 0;
            for (JSONObject message : r.user().messages) {
                if (!message.getBooleanValue("read")) {
                    unread = 1;
                }
            }
            JSONObject data = new JSONObject();
            data.put("isMsgRead", unread);
            return data;
        });
        b.on("/tss/bid/page/query", r -> {
            int pageNum = r.i("pageNum", 1);
            int pageSize = r.i("pageSize", 10);
            JSONArray page = new JSONArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(pageNum * pageSize, r.store.products.size()); i++) {
                page.add(r.store.products.get(i));
            }
            JSONObject data = new JSONObject();
            data.put("topImage", absolute(r.store.seed.getJSONArray("banners"), "url"));
            data.put("product", page);
            return data;
        });
        b.on("/bss/advert/query", r -> absolute(r.store.seed.getJSONArray("adverts"), "advertUrl"));
        b.on("/pub/version/query", r -> r.store.seed.getJSONObject("version"));
        b.on("/user/pushstatus/update", r -> {
            r.user().pushStatus = r.need("pushStatus");
            return "";
        });
        b.on("/user/regid/update", r -> {
            r.user().regId = r.need("userRegId");
            return "";
        });
        b.on("/pub/datakey/query", r -> {
            String key = r.need("dataKey");
            String value = r.store.seed.getJSONObject("dataKeys").getString(key);
            if (value == null) {
                throw new Backend.Fail(-1003, "无此配置");
            }
            JSONObject data = new JSONObject();
            data.put("dataKey", key);
            data.put("dataValue", value);
            return data;
        });
    }

    /** The items with their page address made absolute on this stand-in (the app opens it as it is). */
    static JSONArray absolute(JSONArray items, String key) {
        JSONArray copy = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = (JSONObject) items.getJSONObject(i).clone();
            if (item.getString(key).startsWith("/")) {
                item.put(key, Backend.host() + item.getString(key));
            }
            copy.add(item);
        }
        return copy;
    }

    /** The product the home page shows: the newcomer one for a newcomer, else the first other open one. */
    static JSONObject productCard(Store store, boolean newcomer) {
        for (JSONObject product : store.products) {
            if ((product.getIntValue("isForNewComer") == 0) == newcomer && product.getIntValue("statusType") == 1) {
                JSONObject card = new JSONObject();
                card.put("bidCode", product.getString("bidCode"));
                card.put("investRate", product.getString("investRate"));
                card.put("deadline", product.getString("deadLine"));
                card.put("isForNewcomer", newcomer ? 0 : 1);
                card.put("productType", product.getString("bidType"));
                return card;
            }
        }
        return new JSONObject();
    }

    /** user/index/refresh: the user's whole account as the app's AccountData reads it. */
    static JSONObject accountData(Store store, User user) {
        JSONObject home = store.seed.getJSONObject("home");
        double investment = 0;
        for (JSONObject invest : user.investments) {
            if (invest.getIntValue("productStatus") == 1) {
                investment += invest.getDoubleValue("investMoney");
            }
        }
        double totalIncome = 0;
        for (JSONObject record : user.records) {
            if (record.getBooleanValue("income")) {
                totalIncome += record.getDoubleValue("money");
            }
        }
        int couponCount = 0;
        for (JSONObject coupon : user.coupons) {
            if (InvestApi.usable(coupon)) {
                couponCount++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("userCode", user.userCode);
        data.put("loginId", user.loginId);
        data.put("phone", user.phone);
        data.put("nickName", user.nickName);
        data.put("headPortraitUrl", user.headPortraitUrl);
        data.put("availableMoney", user.availableMoney);
        data.put("xybMoney", user.xybMoney);
        data.put("investment", (int) investment);
        data.put("total", user.availableMoney + user.xybMoney + investment);
        data.put("totalIncome", totalIncome);
        data.put("usableExpMoney", (int) user.usableExpMoney);
        data.put("couponCount", couponCount);
        data.put("bankNum", user.bankNum);
        data.put("bankName", user.bankName);
        data.put("bankCode", user.bankCode);
        data.put("riskLevel", user.riskLevel);
        data.put("isInvested", user.investments.isEmpty() ? 0 : 1);
        data.put("showTyjTask", user.usableExpMoney > 0);
        for (String key : new String[]{"bindTyjMoney", "riskTyjMoney", "riskAssessment", "xybRate",
                "maxXybRate", "isInActivtyTime", "serviceTime", "lcsRate"}) {
            data.put(key, home.get(key));
        }
        data.put("riskUrl", Backend.host() + home.getString("riskUrl"));
        data.put("product", productCard(store, user.investments.isEmpty()));
        return data;
    }
}
