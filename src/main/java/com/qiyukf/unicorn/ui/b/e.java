/*
 * Message view that adds a useful/useless evaluation bar under a robot answer, reading all its
 * data from e_3's attachment cast to the d.g type. e() inflates the bar once into l, f() binds it
 * for each message, and s(), t(), u() and w() return text, a list and a flag taken from the
 * attachment. Tapping a button runs evaluate, which marks the choice and sends a k request;
 * choosing useless can reveal the p line, whose dialog sends an l request with the user's text.
 * Each action first checks a(attachment), and otherwise shows the ysf_robot_evaluate_disable
 * string.
 */
package com.qiyukf.unicorn.ui.b;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.nimlib.sdk.msg.MessageBuilder;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.msg.MsgStatusEnum;
import com.qiyukf.unicorn.d_2;
import com.qiyukf.unicorn.e.a.e.k;
import com.qiyukf.unicorn.e.a.e.l;
import com.qiyukf.unicorn.e.a.e.m;

import java.util.List;

public class e extends a_2 {

    /**
     * m is the inflated bar, n and o its useful and useless buttons, and p the feedback line; all
     * are set in e() and reused by every later bind.
     */
    private View m;
    private View n;
    private View o;
    TextView p;

    @Override
    protected final void a(TextView textView, Object itemData) {
        textView.setText(((com.qiyukf.unicorn.d.e) itemData).b);
    }

    @Override
    protected final void b(Object bindData) {
        // When d_2.g().d for this session returns 1, the chosen item goes out as a custom message
        // whose m attachment carries the item's a and b; otherwise it goes out as a text message
        // of b, already marked success.
        com.qiyukf.unicorn.d.e evaluateItem = (com.qiyukf.unicorn.d.e) bindData;
        if (d_2.g().d(e_3.getSessionId()) == 1) {
            m attachment = new m();
            attachment.a(evaluateItem.a);
            attachment.a(evaluateItem.b);
            IMMessage customMessage = MessageBuilder.createCustomMessage(e_3.getSessionId(), e_3.getSessionType(), attachment);
            n().b().c(customMessage);
            return;
        }
        IMMessage textMessage = MessageBuilder.createTextMessage(e_3.getSessionId(), e_3.getSessionType(), evaluateItem.b);
        textMessage.setStatus(MsgStatusEnum.success);
        n().b().c(textMessage);
    }

    @Override
    protected final void e() {
        super.e();

        // Inflating with l as parent but attachToRoot false gives the bar l's layout parameters
        // without attaching it; it is added by hand below.
        m = LayoutInflater.from(a_3).inflate(R.layout.ysf_message_item_robot_evaluation, l, false);
        n = m.findViewById(R.id.ysf_robot_evaluate_useful);
        o = m.findViewById(R.id.ysf_robot_evaluate_useless);
        p = m.findViewById(R.id.ysf_robot_evaluation_content);
        l.addView(m);
    }

    @Override
    protected final void f() {
        super.f();

        final com.qiyukf.unicorn.e.a.d.g attachment = (com.qiyukf.unicorn.e.a.d.g) e_3.getAttachment();
        // Attachment f() holds the stored choice: 2 selects useful, 3 selects useless, and any
        // other positive value shows the bar with neither selected. A value of 0 or less, or a
        // failed a(attachment), hides the bar.
        if (attachment.f() > 0 && a(attachment)) {
            m.setVisibility(View.VISIBLE);
            n.setSelected(attachment.f() == 2);
            o.setSelected(attachment.f() == 3);
            c(attachment.f());

            n.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // A tap on an already selected button is ignored, and a(attachment) is checked
                    // again at tap time instead of reusing the bind-time result.
                    if (!n.isSelected()) {
                        if (a(attachment)) {
                            evaluate(2);
                        } else {
                            com.qiyukf.basesdk.c.d.g.a(R.string.ysf_robot_evaluate_disable);
                        }
                    }
                }
            });

            o.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (!o.isSelected()) {
                        if (a(attachment)) {
                            evaluate(3);
                        } else {
                            com.qiyukf.basesdk.c.d.g.a(R.string.ysf_robot_evaluate_disable);
                        }
                    }
                }
            });
        } else {
            m.setVisibility(View.GONE);
        }
    }

    @Override
    protected final String s() {
        com.qiyukf.unicorn.e.a.d.g attachment = (com.qiyukf.unicorn.e.a.d.g) e_3.getAttachment();
        List<com.qiyukf.unicorn.d.e> list = attachment.e();
        // With an empty b and exactly one item whose c is not empty, that c is returned; for
        // example, an empty b and one item with c "OK" gives "OK". Otherwise b is returned, or
        // null when b is empty.
        if (TextUtils.isEmpty(attachment.b()) && list != null && list.size() == 1 && !TextUtils.isEmpty(list.get(0).c)) {
            return list.get(0).c;
        }
        if (!TextUtils.isEmpty(attachment.b())) {
            return attachment.b();
        }
        return null;
    }

    @Override
    protected final String t() {
        return ((com.qiyukf.unicorn.e.a.d.g) e_3.getAttachment()).d();
    }

    @Override
    protected final List<com.qiyukf.unicorn.d.e> u() {
        com.qiyukf.unicorn.e.a.d.g attachment = (com.qiyukf.unicorn.e.a.d.g) e_3.getAttachment();
        List<com.qiyukf.unicorn.d.e> list = attachment.e();
        // The same single-item case returns null here, so the item whose c s() already returned is
        // not listed as well.
        if (TextUtils.isEmpty(attachment.b()) && list != null && list.size() == 1 && !TextUtils.isEmpty(list.get(0).c)) {
            return null;
        }
        return list;
    }

    @Override
    protected final boolean w() {
        return ((com.qiyukf.unicorn.e.a.d.g) e_3.getAttachment()).c();
    }

    @Override
    protected final boolean v() {
        e_3.getAttachment();
        return true;
    }

    private void evaluate(int evaluateType) {
        // Both buttons are marked before the request is sent, so the bar changes at once; the e$3
        // callback receives the attachment and the chosen type.
        n.setSelected(evaluateType == 2);
        o.setSelected(evaluateType == 3);
        com.qiyukf.unicorn.e.a.d.g attachment = (com.qiyukf.unicorn.e.a.d.g) e_3.getAttachment();
        k evaluateRequest = new k();
        evaluateRequest.a(e_3.getUuid());
        evaluateRequest.a(evaluateType);
        com.qiyukf.unicorn.g.b.a(evaluateRequest, e_3.getSessionId(), false).setCallback(new e$3(this, attachment, evaluateType));
        c(evaluateType);
        if (evaluateType == 3) {
            n().b().c();
        }
    }

    // Only messages from the session's current robots may be evaluated
    private boolean a(com.qiyukf.unicorn.e.a.d.g attachment) {
        // An h() of 0 never matches; otherwise it must equal one of the two ids that d_2.g() gives
        // for this session.
        if (attachment.h() == 0L) {
            return false;
        }
        String sessionId = e_3.getSessionId();
        if (attachment.h() == d_2.g().c(sessionId)
                || attachment.h() == d_2.g().e(sessionId)) {
            return true;
        }
        return false;
    }

    private void c(int evaluateType) {
        final com.qiyukf.unicorn.e.a.d.g attachment = (com.qiyukf.unicorn.e.a.d.g) e_3.getAttachment();
        // The line shows only for useless (3) when attachment i() is true, and the hint from
        // b(a_3) appears only while the text is empty.
        if (evaluateType == 3 && attachment.i()) {
            p.setVisibility(View.VISIBLE);
            p.setText(attachment.g());
            p.setHint(p.length() == 0 ? attachment.b(a_3) : null);
            p.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (a(attachment)) {
                        showFeedbackDialog();
                    } else {
                        com.qiyukf.basesdk.c.d.g.a(R.string.ysf_robot_evaluate_disable);
                    }
                }
            });
            return;
        }
        p.setVisibility(View.GONE);
    }

    private void showFeedbackDialog() {
        com.qiyukf.unicorn.e.a.d.g attachment = (com.qiyukf.unicorn.e.a.d.g) e_3.getAttachment();
        // The dialog opens with the saved g() text and the same hint.
        new com.qiyukf.unicorn.widget.a.d(a_3).a(attachment.g(), attachment.b(a_3)).a(new FeedbackListener(this, attachment)).show();
    }

    private static final class FeedbackListener implements com.qiyukf.unicorn.widget.a.d.a {
        private final e holder;
        private final com.qiyukf.unicorn.e.a.d.g attachment;

        FeedbackListener(e holder, com.qiyukf.unicorn.e.a.d.g attachment) {
            this.holder = holder;
            this.attachment = attachment;
        }

        @Override
        public final void a(final String content) {
            // The line shows the typed text at once, before any reply. Only code 200 stores the
            // text in the attachment and updates the message status through MsgService; any other
            // code shows the network error string and leaves the attachment unchanged.
            if (holder.a(attachment)) {
                holder.p.setText(content);
                holder.p.setHint(holder.p.length() == 0 ? attachment.b(holder.a_3) : null);
                l evaluateContentRequest = new l();
                evaluateContentRequest.a(holder.e_3.getUuid());
                evaluateContentRequest.b(content);

                com.qiyukf.unicorn.g.b.a(evaluateContentRequest, holder.e_3.getSessionId(), false).setCallback(new RequestCallbackWrapper() {
                    @Override
                    public final void onResult(int code, Object result, Throwable throwable) {
                        if (code == 200) {
                            com.qiyukf.basesdk.c.d.g.a("感谢您的反馈");
                            attachment.a(content);
                            NIMClient.getService(MsgService.class).updateIMMessageStatus(holder.e_3, true);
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
}
