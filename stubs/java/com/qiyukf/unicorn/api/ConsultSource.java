/*
 * Stand-in for the qiyukf customer-service SDK (not available here): where a chat was opened
 * from (page address, page title, free custom text).
 */
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public String uri;
    public String title;
    public String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
