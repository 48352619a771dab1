/*
 * Stand-in for the qiyukf customer-service SDK (not available here): a listed question the user
 * taps, sent as a message (its id and text).
 */
package com.qiyukf.unicorn.e.a.e;

import com.qiyukf.nimlib.sdk.msg.model.MsgAttachment;

public class m implements MsgAttachment {

    private long id;
    private String text;

    public void a(long id) {
        this.id = id;
    }

    public void a(String text) {
        this.text = text;
    }
}
