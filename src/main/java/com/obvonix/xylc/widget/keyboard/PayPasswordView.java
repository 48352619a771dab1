/*
 * Builds the set-password panel with a title, a hint text and the shared PasswordKeypad. It
 * reports a six-digit entry through onSurePay and the close button through onCancelPay. Unlike
 * InvestPayPasswordView, it has no loading state, so input is never locked here. clearPassword is
 * the only way to reset the boxes.
 */
package com.obvonix.xylc.widget.keyboard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.R;

/**
 * 设置支付密码用的输入视图：标题、提示、6个密码框和数字键盘。输满6位时回调 onSurePay。
 * 每次 getInstance 都新建一个视图，因为每个 PayDialog 都要把它加进自己的窗口。
 */
public class PayPasswordView {
    private View mView;
    private TextView titleTV;
    private TextView contentTV;
    private PasswordKeypad keypad;

    public static PayPasswordView getInstance(Activity activity, OnPayListener listener) {
        return new PayPasswordView(activity, listener);
    }

    private PayPasswordView(Activity activity, final OnPayListener listener) {
        // The view is inflated with no parent, so the owner adds the returned view to its own
        // window.
        mView = LayoutInflater.from(activity).inflate(R.layout.layout_pay_password_view, null, false);
        titleTV = mView.findViewById(R.id.pay_title_tv);
        contentTV = mView.findViewById(R.id.pay_content_tv);
        keypad = new PasswordKeypad(mView, new PasswordKeypad.OnFullListener() {
            @Override
            public void onFull(String password) {
                if (listener != null) {
                    listener.onSurePay(password);
                }
            }
        });
        // PayDialog 会把关闭按钮换成自己的 dismiss
        mView.findViewById(R.id.bt_closePayment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any later setOnClickListener on this button replaces this callback, and
                // onCancelPay then no longer fires.
                if (listener != null) {
                    listener.onCancelPay();
                }
            }
        });
    }

    public View getView() {
        return mView;
    }

    public void setTitle(String title) {
        titleTV.setText(title);
    }

    public void setContentText(String contentText) {
        contentTV.setText(contentText);
    }

    /**
     * Empties the held digits and redraws all six boxes blank.
     */
    public void clearPassword() {
        keypad.clear();
    }

    public interface OnPayListener {
        void onCancelPay();

        void onSurePay(String password);
    }
}
