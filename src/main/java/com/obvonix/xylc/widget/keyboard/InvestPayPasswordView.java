/*
 * Builds the payment password panel: a close button, a title, six password boxes, a keyboard area
 * that can be swapped for a loading layout, and a shared PasswordKeypad that handles the keys.
 * When all six digits are entered, the caller gets them through OnPayListener.onSurePay. The close
 * button calls onCancelPay. showLoading locks the keypad and replaces the keyboard with the
 * loading layout. clearView reverses both and empties the boxes.
 */
package com.obvonix.xylc.widget.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.R;

/**
 * 输入支付密码用的视图（投资、提现、转入转出、修改支付密码）：关闭、标题、6个密码框、忘记密码、数字键盘。
 * 输满6位时回调 onSurePay。忘记密码 forget_pwd_tv 在布局里用 android:onClick="onClick"，
 * 所以要用 Activity 作 context 加载，点击交给该 Activity 的 onClick(View)。
 */
public class InvestPayPasswordView {
    private View mView;
    private TextView titleTV;
    private View keyboardView;
    private View loadingView;
    private PasswordKeypad keypad;

    /**
     * Each call inflates a separate view tree, and no instance is reused.
     */
    public static InvestPayPasswordView getInstance(Context context, OnPayListener listener) {
        return new InvestPayPasswordView(context, listener);
    }

    private InvestPayPasswordView(Context context, final OnPayListener listener) {
        // The view is inflated with a null parent, so the root's layout params are dropped until
        // the owner adds the returned view to a container.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_invest_pay_password_view, null, false);
        titleTV = mView.findViewById(R.id.pay_title_tv);
        keyboardView = mView.findViewById(R.id.pay_keyboard);
        loadingView = mView.findViewById(R.id.pay_loading_layout);
        keypad = new PasswordKeypad(mView, new PasswordKeypad.OnFullListener() {
            @Override
            public void onFull(String password) {
                // The listener may be null; then a full entry is ignored and the boxes stay filled
                // until clearPassword is called.
                if (listener != null) {
                    listener.onSurePay(password);
                }
            }
        });
        mView.findViewById(R.id.invest_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * 回到输入状态：清空密码，收起等待状态
     */
    public void clearView() {
        // This resets the flag that showLoading set. Without it, every key press after the waiting
        // state would be dropped by PasswordKeypad.onClick.
        keypad.locked = false;
        loadingView.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        clearPassword();
    }

    /**
     * 等待状态：键盘换成加载提示，不再接收输入
     */
    public void showLoading() {
        // The typed digits stay in the boxes while waiting. Locking makes every press return
        // early, including delete.
        keypad.locked = true;
        keyboardView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void clearPassword() {
        keypad.clear();
    }

    public interface OnPayListener {
        void onCancelPay();

        void onSurePay(String password);
    }
}
