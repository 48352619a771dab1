package com.obvonix.xylc.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * GETs of the backend stand-in: plain H5 pages under /html/ (holding the links the app handles), placeholder
 * images and uploaded avatars under /img/, agreement images under /protocol/ (one placeholder) and the latest
 * version's APK (a placeholder of APK_SIZE bytes).
 */
class Pages {

    static final int APK_SIZE = 64 * 1024;

    static void serve(Backend backend, HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/img/portrait/")) {
            synchronized (backend.store) {
                for (User user : backend.store.users.values()) {
                    if (path.equals(user.headPortraitUrl) && user.portrait != null) {
                        Backend.send(exchange, 200, "image/jpeg", user.portrait);
                        return;
                    }
                }
            }
        } else if (path.startsWith("/img/") || path.startsWith("/protocol/")) {
            String name = path.startsWith("/img/") ? path.substring(5) : "protocol.png";
            try (InputStream in = Pages.class.getResourceAsStream("/backend-img/" + name)) {
                if (in != null) {
                    byte[] bytes = new byte[in.available()];
                    int read = 0;
                    for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) {
                        read += n;
                    }
                    Backend.send(exchange, 200, "image/png", bytes);
                    return;
                }
            }
        } else if (path.equals(backend.store.seed.getJSONObject("version").getString("url"))) {
            Backend.send(exchange, 200, "application/vnd.android.package-archive", new byte[APK_SIZE]);
            return;
        } else if (path.startsWith("/html/") || path.equals("/")) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head>"
                    + "<body><h3>" + path + "</h3>" + links(backend.store, path) + "</body></html>";
            Backend.send(exchange, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Backend.send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** The links every page holds: the app's bridge (xylc://), the open products, the FAQ pages and the hotline. */
    private static String links(Store store, String path) {
        StringBuilder html = new StringBuilder("<ul>");
        String[] bridge = {"touzi", "去投资", "rollin", "转入咸鱼宝", "share", "邀请好友", "zhuce", "注册", "denglu", "登录", "close", "关闭"};
        for (int i = 0; i < bridge.length; i += 2) {
            link(html, BRIDGE + bridge[i], bridge[i + 1]);
        }
        synchronized (store) {
            for (JSONObject product : store.products) {
                if (product.getIntValue("statusType") == 1) {
                    link(html, BRIDGE + "investmentInfo/" + product.getString("bidCode"), product.getString("productName"));
                }
            }
        }
        if (path.equals(FAQ[0])) {
            for (int i = 2; i < FAQ.length; i += 2) {
                link(html, Backend.host() + FAQ[i], FAQ[i + 1]);
            }
        } else {
            link(html, Backend.host() + FAQ[0], FAQ[1]);
        }
        link(html, "tel:4000000000", "客服热线");
        return html.append("</ul>").toString();
    }

    private static final String BRIDGE = "xylc://com.obvonix.xylc/html/";
    /** The FAQ page and its question pages (Constant.H5_FQA, H5_RECHARGE, H5_BIND_BANKCARD, H5_TIXIAN), each with its name. */
    private static final String[] FAQ = {"/html/app/pages/fqa/index.html", "常见问题",
            "/html/app/pages/chongzhi_question/chongzhi_question.html", "充值问题",
            "/html/app/pages/bank_question/bank_question.html", "绑卡问题",
            "/html/app/pages/tixian_question/tixian_question.html", "提现问题"};

    private static void link(StringBuilder html, String href, String text) {
        html.append("<li><a href=\"").append(href).append("\">").append(text).append("</a></li>");
    }
}
