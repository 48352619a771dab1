/*
 * Money entry field that checks every edit in afterTextChanged. Digits beyond two decimal places
 * are cut off, and amounts above the configured maximum are replaced by the maximum. Only an
 * accepted value is mirrored to an optional TextView and reported to the listener. Corrections go
 * through setMoneyText, whose setText re-enters the watcher, so the corrected text is checked
 * again and that second pass does the notifying. Commas are stripped before parsing, so grouped
 * text such as 1,000.5 is accepted.
 */
package com.obvonix.xylc.widget.keyboard.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obvonix.xylc.utils.MoneyFormatUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额输入框：最多两位小数，可设上限，可把金额同步显示到另一个TextView
 */
public class EditTextDecimal extends EditText {
    /**
     * Double.MAX_VALUE means there is no limit until setInputMaxMoney is called.
     */
    private double maxMoney = Double.MAX_VALUE;
    private TextView mirrorTextView;
    private OnTextChangeListener onTextChangeListener;

    public EditTextDecimal(Context context) {
        super(context);
        init();
    }

    public EditTextDecimal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextDecimal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onMoneyChanged(s.toString());
            }
        });
    }

    private void onMoneyChanged(String text) {
        String plain = text.replace(",", "");
        // 最多两位小数
        int dot = plain.indexOf('.');
        // Example: 12.345 has the dot at index 2 and three fraction digits (6-2-1), so the text
        // becomes 12.34.
        if (dot >= 0 && plain.length() - dot - 1 > 2) {
            // This cuts the original text, commas included, two places after its own dot. It
            // returns early because setText triggers a fresh pass.
            setMoneyText(text.substring(0, text.indexOf('.') + 3));
            return;
        }
        // Empty or unparsable text, such as a lone dot, counts as 0. It therefore never exceeds
        // the limit, and the mirror shows the placeholder.
        double money = parse(plain);
        // 超过上限时改成上限
        if (money > maxMoney) {
            // Example: a limit of 1000.5 scales to 1000.50 rounding down, then strips to 1000.5.
            // Going through String.valueOf avoids the exact binary expansion of the double.
            setMoneyText(new BigDecimal(String.valueOf(maxMoney)).setScale(2, RoundingMode.DOWN)
                    .stripTrailingZeros().toPlainString());
            return;
        }
        if (mirrorTextView != null) {
            mirrorTextView.setText(money == 0 ? "金额" : MoneyFormatUtil.format2(plain));
        }
        if (onTextChangeListener != null) {
            // The listener receives the text as typed, commas included, not the parsed number.
            onTextChangeListener.setTextChange(text);
        }
    }

    private void setMoneyText(String text) {
        setText(text);
        setSelection(getText().length());
    }

    private double parse(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return 0;
        }
        try {
            return Double.parseDouble(plain);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 输入金额上限
     */
    public void setInputMaxMoney(double maxMoney) {
        this.maxMoney = maxMoney;
        // This only reformats when the current amount already exceeds the new limit. Lower amounts
        // are left untouched and are not reported again.
        if (parse(getText().toString().replace(",", "")) > maxMoney) {
            onMoneyChanged(getText().toString());
        }
    }

    /**
     * 输入的金额同步显示到textView（0或空时显示"金额"）
     */
    public void setTextView(TextView textView) {
        this.mirrorTextView = textView;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    /**
     * 收起键盘
     */
    public void hideKeyboard() {
        // The null check covers a missing input method service. Otherwise the keyboard attached to
        // this view's window is hidden.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * 输入内容变化（每次变化都回调）
     */
    public interface OnTextChangeListener {
        void setTextChange(String text);
    }
}
