/*
 * Stand-in for the qiyukf SDK's IM layer (not available here): hands out its services; the
 * stand-in has one, MsgService.
 */
package com.qiyukf.nimlib.sdk;

import com.qiyukf.nimlib.sdk.msg.MsgService;

public class NIMClient {

    private static final MsgService msgService = new MsgService();

    public static <T> T getService(Class<T> service) {
        return service.cast(msgService);
    }
}
