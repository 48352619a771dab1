/*
 * Holds the typed password for a six-box panel. Digit keys append, the delete key removes the last
 * digit, and the boxes are redrawn after every change. When the sixth digit lands, it calls onFull
 * with the whole string. Further digits are ignored until delete or clear shortens it. Owners set
 * the package-private locked flag to freeze all input.
 */
package com.obvonix.xylc.widget.keyboard;

import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.R;

/**
 * 两个支付密码视图共用的6个密码框和数字键盘：输满6位时回调 onFull，之后不再接收数字，等调用方 clear。
 */
class PasswordKeypad implements View.OnClickListener {
    private static final int PASSWORD_LENGTH = 6;
    /**
     * A key's index in this array is the digit it types, so pay_key_7 appends 7.
     */
    private static final int[] KEY_IDS = {R.id.pay_key_0, R.id.pay_key_1, R.id.pay_key_2, R.id.pay_key_3,
            R.id.pay_key_4, R.id.pay_key_5, R.id.pay_key_6, R.id.pay_key_7, R.id.pay_key_8, R.id.pay_key_9};
    private static final int[] BOX_IDS = {R.id.pay_pwd_1, R.id.pay_pwd_2, R.id.pay_pwd_3,
            R.id.pay_pwd_4, R.id.pay_pwd_5, R.id.pay_pwd_6};

    /**
     * Box i shows a dot when at least i+1 digits are held, and is blank otherwise.
     */
    private TextView[] boxes = new TextView[PASSWORD_LENGTH];
    private StringBuilder password = new StringBuilder();
    private OnFullListener listener;
    /** 为true时键盘不接收输入 */
    boolean locked;

    PasswordKeypad(View root, OnFullListener listener) {
        this.listener = listener;
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            boxes[i] = root.findViewById(BOX_IDS[i]);
        }
        for (int id : KEY_IDS) {
            root.findViewById(id).setOnClickListener(this);
        }
        root.findViewById(R.id.pay_key_del).setOnClickListener(this);
    }

    void clear() {
        password.setLength(0);
        showPassword();
    }

    @Override
    public void onClick(View v) {
        // Locked drops every press, delete included.
        if (locked) {
            return;
        }
        int id = v.getId();
        if (id == R.id.pay_key_del) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                showPassword();
            }
        } else if (password.length() < PASSWORD_LENGTH) {
            // Only the digit keys and delete get this listener, so the lookup always finds a match
            // here.
            for (int i = 0; i < KEY_IDS.length; i++) {
                if (KEY_IDS[i] == id) {
                    password.append(i);
                    break;
                }
            }
            showPassword();
            // onFull fires each time the length reaches six, so deleting and retyping the last
            // digit reports again. The listener is called without a null check, so owners pass a
            // non-null one.
            if (password.length() == PASSWORD_LENGTH) {
                listener.onFull(password.toString());
            }
        }
    }

    private void showPassword() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            boxes[i].setText(i < password.length() ? "●" : "");
        }
    }

    interface OnFullListener {
        void onFull(String password);
    }
}
