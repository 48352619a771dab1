/*
 * Installs a text watcher that, after every edit, removes spaces, regroups the digits in blocks of
 * four and puts the caret back after the same number of digits. The watcher's formatting flag
 * stops its own replace call from being processed again.
 */
package com.obvonix.xylc.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 银行卡号输入时每4位加一个空格，如 "6222 0200 1234 5678"；读取时需去掉空格
 */
public class DecollatorUtil {

    public void decollatorNumber(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            // 自己改写文字时不再重复处理
            private boolean formatting = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String text = s.toString();
                String digits = text.replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // A space goes before indices 4, 8, 12 and so on, so nine digits "123456789"
                    // become "1234 5678 9".
                    if (i > 0 && i % 4 == 0) {
                        sb.append(' ');
                    }
                    sb.append(digits.charAt(i));
                }
                String grouped = sb.toString();
                // Returning when the text is already grouped ends the edit cycle and leaves the
                // caret where the user put it.
                if (grouped.equals(text)) {
                    return;
                }
                // 光标前的数字个数不变，分组后把光标放回这些数字之后
                int selection = editText.getSelectionEnd();
                // A negative or out-of-range selection falls back to the end of the old text.
                if (selection < 0 || selection > text.length()) {
                    selection = text.length();
                }
                int digitsBefore = text.substring(0, selection).replace(" ", "").length();

                formatting = true;
                s.replace(0, s.length(), grouped);
                formatting = false;

                // Each full block of four digits before the caret adds one space. digitsBefore 5
                // gives 5 + 4/4 = 6, just after "1234 5". digitsBefore 4 gives 4 + 0 = 4, before
                // the space.
                int position = digitsBefore + (digitsBefore > 0 ? (digitsBefore - 1) / 4 : 0);
                // Clamped so the caret never passes the end of the regrouped text.
                editText.setSelection(Math.min(position, editText.getText().length()));
            }
        });
    }
}
