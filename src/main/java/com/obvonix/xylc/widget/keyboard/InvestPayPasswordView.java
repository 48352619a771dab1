package com.obvonix.xylc.widget.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.widget.keyboard.statusview.StatusEnum;

/**
 * 输入支付密码用的视图（投资、提现、转入转出、修改支付密码）：关闭、标题、6个密码框、忘记密码、数字键盘。
 * 输满6位时回调 onSurePay。忘记密码 forget_pwd_tv 在布局里用 android:onClick="onClick"，
 * 所以要用 Activity 作 context 加载，点击交给该 Activity 的 onClick(View)。
 */
public class InvestPayPasswordView implements View.OnClickListener {
    private static final int PASSWORD_LENGTH = 6;
    private static final int[] KEY_IDS = {R.id.pay_key_0, R.id.pay_key_1, R.id.pay_key_2, R.id.pay_key_3,
            R.id.pay_key_4, R.id.pay_key_5, R.id.pay_key_6, R.id.pay_key_7, R.id.pay_key_8, R.id.pay_key_9};
    private static final int[] BOX_IDS = {R.id.pay_pwd_1, R.id.pay_pwd_2, R.id.pay_pwd_3,
            R.id.pay_pwd_4, R.id.pay_pwd_5, R.id.pay_pwd_6};

    private View mView;
    private TextView titleTV;
    private View keyboardView;
    private View loadingView;
    private TextView[] boxes = new TextView[PASSWORD_LENGTH];
    private StringBuilder password = new StringBuilder();
    private OnPayListener listener;
    /** 为 Loading 时键盘不接收输入 */
    private StatusEnum status;

    public static InvestPayPasswordView getInstance(Context context, OnPayListener listener) {
        return new InvestPayPasswordView(context, listener);
    }

    private InvestPayPasswordView(Context context, OnPayListener listener) {
        this.listener = listener;
        mView = LayoutInflater.from(context).inflate(R.layout.layout_invest_pay_password_view, null, false);
        titleTV = (TextView) mView.findViewById(R.id.pay_title_tv);
        keyboardView = mView.findViewById(R.id.pay_keyboard);
        loadingView = mView.findViewById(R.id.pay_loading_layout);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            boxes[i] = (TextView) mView.findViewById(BOX_IDS[i]);
        }
        for (int id : KEY_IDS) {
            mView.findViewById(id).setOnClickListener(this);
        }
        mView.findViewById(R.id.pay_key_del).setOnClickListener(this);
        mView.findViewById(R.id.invest_pay_close).setOnClickListener(this);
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
        status = null;
        loadingView.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        clearPassword();
    }

    /**
     * 等待状态：键盘换成加载提示
     */
    public void showLoading() {
        status = StatusEnum.Loading;
        keyboardView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void clearPassword() {
        password.setLength(0);
        showPassword();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.invest_pay_close) {
            if (listener != null) {
                listener.onCancelPay();
            }
            return;
        }
        if (status == StatusEnum.Loading) {
            return;
        }
        if (id == R.id.pay_key_del) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                showPassword();
            }
        } else {
            // 已输满6位时不再接收数字，等调用方清空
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
