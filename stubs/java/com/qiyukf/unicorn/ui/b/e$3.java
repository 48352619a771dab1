/*
 * Stand-in for the qiyukf customer-service SDK (not available here): the reply to an evaluation
 * the robot-answer holder (ui.b.e) sends. On 200 the answer keeps the evaluation and the chat
 * shows it; otherwise the row shows the evaluation it had again, with a toast.
 */
package com.qiyukf.unicorn.ui.b;

import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.e.a.d.g;

final class e$3 extends RequestCallbackWrapper {

    private final e holder;
    private final g attachment;
    private final int type;

    e$3(e holder, g attachment, int type) {
        this.holder = holder;
        this.attachment = attachment;
        this.type = type;
    }

    @Override
    public void onResult(int code, Object result, Throwable exception) {
        if (code == 200) {
            attachment.a(type);
            NIMClient.getService(MsgService.class).updateIMMessageStatus(holder.e_3, true);
            return;
        }
        holder.f();
        com.qiyukf.basesdk.c.d.g.a(R.string.ysf_network_error);
    }
}
