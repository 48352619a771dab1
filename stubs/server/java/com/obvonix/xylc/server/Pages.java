package com.obvonix.xylc.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** GETs of the backend stand-in: plain H5 pages under /html/ and placeholder images and uploaded avatars under /img/. */
class Pages {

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
        } else if (path.startsWith("/img/")) {
            try (InputStream in = Pages.class.getResourceAsStream("/backend-img/" + path.substring(5))) {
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
        } else if (path.startsWith("/html/") || path.equals("/")) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head>"
                    + "<body><h3>" + path + "</h3></body></html>";
            Backend.send(exchange, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Backend.send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }
}
