/*
 * Stand-in for the qiyukf customer-service SDK (not available here): the dialog in which the user
 * writes feedback on a robot answer (the text so far, a hint); "提交" hands the text to a.
 */
package com.qiyukf.unicorn.widget.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.qiyukf.unicorn.R;

public class d extends AlertDialog {

    public interface a {
        void a(String content);
    }

    private final EditText input;

    public d(Context context) {
        super(context);
        input = new EditText(context);
        input.setId(R.id.ysf_feedback_input);
        setView(input);
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    public d a(String text, String hint) {
        input.setText(text);
        input.setHint(hint);
        return this;
    }

    public d a(final a listener) {
        setButton(BUTTON_POSITIVE, "提交", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.a(input.getText().toString());
            }
        });
        return this;
    }
}
