/*
 * Watches one or more EditTexts and, after each change, updates a button, an IEnabled callback and
 * a clear icon according to whether the fields are filled. Each constructor sets only some of
 * these outputs; the ones left null are skipped. When formatting is on, it also parses the text as
 * an amount. If that amount exceeds the configured maximum, it rewrites currentEditText with the
 * formatted maximum.
 */
package com.obvonix.xylc.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 按钮可编辑
 */
public class ButtonEnableListener implements TextWatcher {
    private EditText[] editTexts;
    private View      btnView;
    private IEnabled  iEnabled;
    private ImageView clearImg;
    /**
     * When true, afterTextChanged parses the content as a number; only one constructor can turn
     * this off.
     */
    private boolean textFormat = true;
    /**
     * Upper limit for the entered amount; it is effectively unlimited until setInputMaxMoney is
     * called.
     */
    private double  mMaxMoney  = Double.MAX_VALUE;
    /**
     * Field that gets rewritten when the cap is exceeded. Only the constructor taking it sets it,
     * so the other constructors never clamp.
     */
    private EditText currentEditText;

    public ButtonEnableListener(View btnView, EditText... editTexts) {
        this.editTexts = editTexts;
        this.btnView = btnView;
    }

    public ButtonEnableListener(EditText currentEditText, IEnabled iEnabled, EditText...editTexts) {
        this.editTexts = editTexts;
        this.iEnabled = iEnabled;
        this.currentEditText = currentEditText;
    }

    public ButtonEnableListener(IEnabled iEnabled, ImageView clearImg, EditText... editTexts) {
        this.editTexts = editTexts;
        this.clearImg = clearImg;
        this.iEnabled = iEnabled;
    }

    public ButtonEnableListener(IEnabled iEnabled, boolean textFormat, EditText... editTexts) {
        this.editTexts = editTexts;
        this.iEnabled = iEnabled;
        this.textFormat = textFormat;
    }

    public ButtonEnableListener(IEnabled iEnabled, EditText... editTexts) {
        this.editTexts = editTexts;
        this.iEnabled = iEnabled;
    }

    public void setInputMaxMoney(double money) {
        this.mMaxMoney = money;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The loop stops at the first empty field. content therefore ends up empty if any field is
        // empty, and otherwise holds the last field's text. With no fields it stays null, which
        // counts as empty.
        String content = null;
        for (int i = 0; i < editTexts.length; i++) {
            content = editTexts[i].getText().toString();
            if (TextUtils.isEmpty(content))
                break;
        }

        if (!TextUtils.isEmpty(content)) {
            if (btnView != null)
                btnView.setEnabled(true);
            if (iEnabled != null)
                iEnabled.onEnabled(true);
            if (clearImg != null) {
                clearImg.setVisibility(View.VISIBLE);
            }
        } else {
            if (btnView != null)
                btnView.setEnabled(false);
            if (iEnabled != null)
                iEnabled.onEnabled(false);
            if (clearImg != null) {
                clearImg.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(content) && textFormat) {
            double money;
            // Commas are stripped, so "1,234.5" parses as 1234.5. Text that is not numeric makes
            // parseDouble throw NumberFormatException.
            if (content.contains(","))
                money = Double.parseDouble(content.replace(",", ""));
            else
                money = Double.parseDouble(content);
            // Example: with a cap of 500 and an input of 800, the field is set to
            // MoneyFormatUtil.formatInt2(500) and the cursor moves to its end. If this watcher is
            // attached to that field, setText triggers it again.
            if (money > mMaxMoney && currentEditText != null) {
                String moneyT = MoneyFormatUtil.formatInt2(mMaxMoney);
                currentEditText.setText(moneyT);
                currentEditText.setSelection(moneyT.length());
            }
        }
    }

    /**
     * Receives true when every watched field has text, and false otherwise.
     */
    public interface IEnabled {
        void onEnabled(boolean enabled);
    }
}
