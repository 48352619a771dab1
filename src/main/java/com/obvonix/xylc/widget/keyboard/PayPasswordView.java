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
public class PayPasswordView implements View.OnClickListener {
    private static final int PASSWORD_LENGTH = 6;
    private static final int[] KEY_IDS = {R.id.pay_key_0, R.id.pay_key_1, R.id.pay_key_2, R.id.pay_key_3,
            R.id.pay_key_4, R.id.pay_key_5, R.id.pay_key_6, R.id.pay_key_7, R.id.pay_key_8, R.id.pay_key_9};
    private static final int[] BOX_IDS = {R.id.pay_pwd_1, R.id.pay_pwd_2, R.id.pay_pwd_3,
            R.id.pay_pwd_4, R.id.pay_pwd_5, R.id.pay_pwd_6};

    private View mView;
    private TextView titleTV;
    private TextView contentTV;
    private TextView[] boxes = new TextView[PASSWORD_LENGTH];
    private StringBuilder password = new StringBuilder();
    private OnPayListener listener;

    public static PayPasswordView getInstance(Activity activity, OnPayListener listener) {
        return new PayPasswordView(activity, listener);
    }

    private PayPasswordView(Activity activity, OnPayListener listener) {
        this.listener = listener;
        mView = LayoutInflater.from(activity).inflate(R.layout.layout_pay_password_view, null, false);
        titleTV = (TextView) mView.findViewById(R.id.pay_title_tv);
        contentTV = (TextView) mView.findViewById(R.id.pay_content_tv);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            boxes[i] = (TextView) mView.findViewById(BOX_IDS[i]);
        }
        for (int id : KEY_IDS) {
            mView.findViewById(id).setOnClickListener(this);
        }
        mView.findViewById(R.id.pay_key_del).setOnClickListener(this);
        // PayDialog 会把关闭按钮换成自己的 dismiss
        mView.findViewById(R.id.bt_closePayment).setOnClickListener(this);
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

    public void clearPassword() {
        password.setLength(0);
        showPassword();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_closePayment) {
            if (listener != null) {
                listener.onCancelPay();
            }
        } else if (id == R.id.pay_key_del) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                showPassword();
            }
        } else {
            // 已输满6位时不再接收数字，等调用方 clearPassword
            if (password.length() >= PASSWORD_LENGTH) {
                return;
            }
            for (int i = 0; i < KEY_IDS.length; i++) {
                if (KEY_IDS[i] == id) {
                    password.append(i);
                    break;
                }
            }
            showPassword();
            if (password.length() == PASSWORD_LENGTH && listener != null) {
                listener.onSurePay(password.toString());
            }
        }
    }

    private void showPassword() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            boxes[i].setText(i < password.length() ? "●" : "");
        }
    }

    public interface OnPayListener {
        void onCancelPay();

        void onSurePay(String password);
    }
}
