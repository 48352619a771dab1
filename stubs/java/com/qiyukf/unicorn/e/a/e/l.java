/*
 * Stand-in for the qiyukf customer-service SDK (not available here): the request that sends the
 * user's feedback text on a robot answer (its message's uuid), through com.qiyukf.unicorn.g.b.
 */
package com.qiyukf.unicorn.e.a.e;

public class l {

    public String uuid;
    public String content;

    public void a(String uuid) {
        this.uuid = uuid;
    }

    public void b(String content) {
        this.content = content;
    }
}
