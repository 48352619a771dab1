/*
 * Enables a button only while every watched field has text other than commas, and forwards the
 * edited text. The same instance can be added to each field, since any change rechecks all fields,
 * not just the edited one.
 */
package com.obvonix.xylc.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框都有内容时按钮才可点击，并把输入内容回调出去
 */
public class ButtonEnabledListener implements TextWatcher {
    private View btnView;
    private EditText[] editTexts;
    private OnTextChangeListener onTextChangeListener;

    public ButtonEnabledListener(View btnView, EditText... editTexts) {
        this.btnView = btnView;
        this.editTexts = editTexts;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean enabled = true;
        for (EditText editText : editTexts) {
            // 千分位的逗号不算内容
            String content = editText.getText().toString().replace(",", "");
            if (TextUtils.isEmpty(content)) {
                // One empty field is enough, so the loop stops there; with no fields passed, the
                // button is enabled.
                enabled = false;
                break;
            }
        }
        if (btnView != null) {
            btnView.setEnabled(enabled);
        }
        if (onTextChangeListener != null) {
            // Passes the edited field's raw text, commas included.
            onTextChangeListener.setTextChange(s.toString());
        }
    }

    public interface OnTextChangeListener {
        void setTextChange(String text);
    }
}
