/*
 * Stand-in for the qiyukf customer-service SDK (not available here): the request that evaluates a
 * robot answer (its message's uuid; 2 useful, 3 useless), sent through com.qiyukf.unicorn.g.b.
 */
package com.qiyukf.unicorn.e.a.e;

public class k {

    public String uuid;
    public int type;

    public void a(String uuid) {
        this.uuid = uuid;
    }

    public void a(int type) {
        this.type = type;
    }
}
