/*
 * Stand-in for the qiyukf SDK's IM layer (not available here): the message store. The session
 * (com.qiyukf.unicorn.d_2) keeps its messages in memory, so a changed message needs no saving;
 * with notify the open chat screen shows it again.
 */
package com.qiyukf.nimlib.sdk.msg;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.d_2;

public class MsgService {

    public void updateIMMessageStatus(IMMessage message, boolean notify) {
        if (notify) {
            d_2.g().changed();
        }
    }
}
