package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;

/** The backend stand-in's personal-centre paths: nickname and avatar. */
class PersonApi {

    static void register(Backend b) {
        b.on("/user/nickname/update", r -> {
            r.user().nickName = r.need("nickName");
            return "";
        });
        b.on("/user/portrait/set", r -> {
            User user = r.user();
            String image = r.s("headPortraitImg");
            if (image != null && !image.isEmpty()) {
                // an own photo: kept and served back by Pages under this path
                user.portrait = Base64.getDecoder().decode(image);
                user.headPortraitUrl = "/img/portrait/" + user.userCode + "-" + System.currentTimeMillis() + ".jpg";
            } else {
                int index = r.i("headPortraitUrl", -1);
                if (index < 0 || index > 17) {
                    throw new Backend.Fail(-1001, "参数错误：headPortraitUrl");
                }
                user.headPortraitUrl = String.valueOf(index);
                user.portrait = null;
            }
            JSONObject data = new JSONObject();
            data.put("headPortraitUrl", user.headPortraitUrl);
            return data;
        });
    }
}
