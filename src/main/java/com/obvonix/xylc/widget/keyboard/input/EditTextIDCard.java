/*
 * ID number field that lets only digits and the letter X, in either case, be typed. It appends an
 * all-caps filter so a typed x is stored as X. Filters already present, such as an XML maxLength,
 * are kept because the new filter is added to a copy of the existing array.
 */
package com.obvonix.xylc.widget.keyboard.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 身份证号输入框：数字和X
 */
public class EditTextIDCard extends EditText {

    public EditTextIDCard(Context context) {
        super(context);
        init();
    }

    public EditTextIDCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextIDCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The key listener limits accepted characters, so letters other than X never reach the
        // text.
        setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
        // 末位x统一显示为大写X
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter.AllCaps();
        setFilters(filters);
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
}
