/*
 * Digits-only field with a Done action. It can refuse leading zeros and reports completion through
 * InputDoneListener. The zero rule is an InputFilter appended after any XML filters. It reads
 * firstInputZero on every edit, so flipping the public flag takes effect immediately. Completion
 * fires from both the Done key and focus loss, so one entry can notify more than once.
 */
package com.obvonix.xylc.widget.keyboard.input;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 整数输入框（验证码、手机号、卡号、投资金额），用系统数字键盘
 */
public class EditTextInteger extends EditText {
    /** 第一位是否允许输入0，投资金额设为false */
    public boolean firstInputZero = true;
    private InputDoneListener inputDoneListener;

    public EditTextInteger(Context context) {
        super(context);
        init();
    }

    public EditTextInteger(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextInteger(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        // 保留XML里的maxLength等过滤器，再加上首位0的限制
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null keeps the inserted text as is. Inserts after position 0 are never
                // changed.
                if (firstInputZero || dstart != 0) {
                    return null;
                }
                int i = start;
                // Example: pasting 007 at the start skips two zeros and inserts 7. Typing a lone 0
                // at the start leaves an empty insertion, so nothing is added.
                while (i < end && source.charAt(i) == '0') {
                    i++;
                }
                return i == start ? null : source.subSequence(i, end);
            }
        };
        setFilters(filters);
    }

    public void setInputDoneListener(InputDoneListener inputDoneListener) {
        this.inputDoneListener = inputDoneListener;
    }

    @Override
    public void onEditorAction(int actionCode) {
        // super runs the default Done handling first. The listener then fires only for
        // IME_ACTION_DONE, not other actions.
        super.onEditorAction(actionCode);
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            notifyInputDone();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // This fires on every focus loss, even when the text did not change.
        if (!focused) {
            notifyInputDone();
        }
    }

    private void notifyInputDone() {
        if (inputDoneListener != null) {
            inputDoneListener.onInputDone();
        }
    }

    /**
     * 收起键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * 输入完成（键盘上点完成或输入框失去焦点）
     */
    public interface InputDoneListener {
        void onInputDone();
    }
}
