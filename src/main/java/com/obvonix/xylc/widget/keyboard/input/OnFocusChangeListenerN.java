/*
 * On losing focus, hides the custom keyboard of one EditText or of each in an array, acting only
 * on EditTextInteger and EditTextIDCard instances and ignoring other types. Subclasses can
 * override onFocusChange and call super first, as PhoneView does.
 */
package com.obvonix.xylc.widget.keyboard.input;

import android.view.View;
import android.widget.EditText;

public class OnFocusChangeListenerN implements View.OnFocusChangeListener {
    private EditText editText;
    private EditText[] editTexts;

    public OnFocusChangeListenerN(EditText editText) {
        this.editText = editText;
    }

    /**
     * A call with exactly one EditText picks the other constructor, so editTexts stays null there.
     */
    public OnFocusChangeListenerN(EditText... editText) {
        this.editTexts = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus){
            if (editText!=null) {
                hideKeyboard(editText);
            } else {
                if (editTexts != null && editTexts.length > 0){
                    for (EditText  text : editTexts) {
                        hideKeyboard(text);
                    }
                }
            }
        }
    }

    private void hideKeyboard(EditText editText){
        if (editText instanceof EditTextInteger){
            ((EditTextInteger) editText).hideKeyboard();
        }
        if (editText instanceof EditTextIDCard){
            ((EditTextIDCard) editText).hideKeyboard();
        }
    }
}
