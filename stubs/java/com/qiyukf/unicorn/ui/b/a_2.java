/*
 * Stand-in for the qiyukf customer-service SDK (not available here): the base of the chat's view
 * holders, as the first commit's robot-answer holder (ui.b.e) extends it. create() builds the row
 * (l, with the answer text) for the chat screen, bind() shows one message (e_3) in it. The
 * question-list hooks (a, b, t, u, w) are the holders' own; the stand-in's robot lists no
 * questions, so the row shows s() only, when v() allows.
 */
package com.qiyukf.unicorn.ui.b;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.ServiceChatActivity;

import java.util.List;

public abstract class a_2 {

    protected Context a_3;
    protected LinearLayout l;
    protected IMMessage e_3;
    private TextView text;

    public final View create(Context context) {
        a_3 = context;
        e();
        return l;
    }

    public final void bind(IMMessage message) {
        e_3 = message;
        f();
    }

    /** The chat screen the row is on. */
    protected final ServiceChatActivity n() {
        return (ServiceChatActivity) a_3;
    }

    protected void e() {
        l = new LinearLayout(a_3);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setBackgroundColor(Color.WHITE);
        text = new TextView(a_3);
        text.setTextColor(Color.parseColor("#333333"));
        text.setPadding(20, 20, 20, 0);
        l.addView(text);
    }

    protected void f() {
        String s = s();
        text.setText(s);
        text.setVisibility(v() && s != null ? View.VISIBLE : View.GONE);
    }

    protected abstract void a(TextView textView, Object itemData);

    protected abstract void b(Object bindData);

    protected abstract String s();

    protected abstract String t();

    protected abstract List<com.qiyukf.unicorn.d.e> u();

    protected abstract boolean w();

    protected abstract boolean v();
}
