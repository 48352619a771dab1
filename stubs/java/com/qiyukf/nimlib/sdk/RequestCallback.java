/*
 * Stand-in for the qiyukf SDK's IM layer (not available here): the reply to a request the SDK
 * sends (com.qiyukf.unicorn.g.b); code 200 is success.
 */
package com.qiyukf.nimlib.sdk;

public interface RequestCallback {

    void onResult(int code, Object result, Throwable exception);
}
