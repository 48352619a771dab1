/*
 * Bottom-anchored, full-width dialog that shows either a view passed in by the caller or, when
 * none was given, a default password keyboard from PayPasswordView whose close button dismisses
 * the dialog. The content is resolved in onCreate, which the first show() runs, so setView only
 * matters before that. setTitle, setContentText and clearPassword forward to that built keyboard
 * view, so they apply only to the default content. Touches outside never cancel; the back key
 * cancels only while isOutSideTouch is true.
 */
package com.obvonix.xylc.widget.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obvonix.xylc.R;

public class PayDialog extends Dialog {
    private View view;
    /**
     * Assigned only by initView when the default keyboard is built; a caller-supplied view leaves
     * it null.
     */
    private PayPasswordView payPasswordView;
    private PayPasswordView.OnPayListener listener;
    Activity activity;
    Context mContext;
    /**
     * Handed to setCancelable in onCreate, so it governs back-key cancelling; outside touches are
     * turned off regardless.
     */
    private boolean isOutSideTouch = true;

    public PayDialog(Activity context, View view) {
        super(context, R.style.PayKeyboardDialog1);
        activity = context;
        this.view = view;
    }

    public PayDialog(Activity context, View view, int theme) {
        super(context, theme);
        activity = context;
        this.view = view;
    }

    public PayDialog(Activity context, View view, int theme, boolean isOutSideTouch) {
        super(context, theme);
        activity = context;
        this.view = view;
        this.isOutSideTouch = isOutSideTouch;
    }

    /**
     * Leaves view null so that onCreate builds the default keyboard with this listener.
     */
    public PayDialog(Activity context, PayPasswordView.OnPayListener listener) {
        super(context, R.style.PayKeyboardDialog1);
        activity = context;
        this.listener = listener;
    }

    public PayDialog(Context context,int theme) {
        super(context,theme);
    }

    public PayDialog(Context context, View view) {
        super(context, R.style.PayKeyboardDialog1);
        mContext = context;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isOutSideTouch() {
        return isOutSideTouch;
    }

    public void setOutSideTouch(boolean outSideTouch) {
        isOutSideTouch = outSideTouch;
    }

    /**
     * Theme 0 lets Dialog fall back to the platform's default dialog theme.
     */
    public PayDialog(Context context) {
        this(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(isOutSideTouch);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setWindowAnimations(R.style.FromDownToUpStyleAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        // Spans the screen width and takes only its content's height, sitting at the bottom.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    private void initView() {
        if (view == null) {
            // No custom view supplied: build the default password keyboard view
            payPasswordView = PayPasswordView.getInstance(activity, listener);
            view = payPasswordView.getView();
            view.findViewById(R.id.bt_closePayment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; the content view must be set and hold the
     * bt_closePayment id.
     */
    public void showOrHiddenCloseBtn(int visibleOrHidden) {
        view.findViewById(R.id.bt_closePayment).setVisibility(visibleOrHidden);
    }


    public void setTitle(String title) {
        payPasswordView.setTitle(title);
    }

    public void setContentText(String contentText) {
        payPasswordView.setContentText(contentText);
    }

    public void clearPassword() {
        payPasswordView.clearPassword();
    }
}
