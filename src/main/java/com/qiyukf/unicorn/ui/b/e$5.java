package com.qiyukf.unicorn.ui.b;

import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.e.a.e.l;

/**
 * Handles the text submitted from the feedback dialog. Eligibility is checked again before
 * sending.
 */
final class e$5 implements com.qiyukf.unicorn.widget.a.d.a {
    final e val$b;
    final com.qiyukf.unicorn.e.a.d.g val$a;

    e$5(e holder, com.qiyukf.unicorn.e.a.d.g attachment) {
        this.val$b = holder;
        this.val$a = attachment;
    }

    @Override
    public final void a(final String content) {
        if (e.access$3000(val$b, val$a)) {
            // The field shows the new text before the request completes.
            val$b.p.setText(content);
            val$b.p.setHint(val$b.p.length() == 0 ? val$a.b(val$b.a_3) : null);
            l evaluateContentRequest = new l();
            evaluateContentRequest.a(val$b.e_3.getUuid());
            evaluateContentRequest.b(content);

            com.qiyukf.unicorn.g.b.a(evaluateContentRequest, val$b.e_3.getSessionId(), false).setCallback(new RequestCallbackWrapper() {
                @Override
                public final void onResult(int code, Object result, Throwable throwable) {
                    // Only a 200 reply stores the content in the attachment and persists the
                    // message. Other codes leave the attachment unchanged.
                    if (code == 200) {
                        com.qiyukf.basesdk.c.d.g.a("感谢您的反馈");
                        e$5.this.val$a.a(content);
                        NIMClient.getService(MsgService.class).updateIMMessageStatus(e$5.this.val$b.e_3, true);
                        return;
                    }
                    com.qiyukf.basesdk.c.d.g.a(R.string.ysf_network_error);
                }
            });
            return;
        }
        com.qiyukf.basesdk.c.d.g.a(R.string.ysf_robot_evaluate_disable);
    }
}
