/*
 * Login password field built from layout_password: an EditText, an icon, an underline and an eye
 * checkbox. Every text change tints the parts blue when text exists and gray when empty, enables
 * the eye only with text, and, if a caller has set btnNext, stores in that button's pwd_tag
 * whether the password has at least six characters and enables or disables it. The button's tags
 * are shared with PhoneView, which writes phone_tag, so both fields can gate the same button. The
 * eye checkbox switches between plain and masked text.
 */
package com.obvonix.xylc.widget.login;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvonix.xylc.R;

/**
 * 输入密码框
 */
public class PasswordView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    public EditText pwdET;
    private ImageView pwdImg;
    private View lineView;
    private CheckBox eyeCheckbox;
    /**
     * Optional and assigned by the caller; while it is null no button state is touched.
     */
    public View btnNext;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflated with no parent, so addView below gives the root default LinearLayout params
        // rather than its XML ones.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_password, null, false);
        pwdET = view.findViewById(R.id.pwd_et);
        pwdImg = view.findViewById(R.id.pwd_img);
        lineView = view.findViewById(R.id.line_view);
        eyeCheckbox = view.findViewById(R.id.checkbox_eye);
        // Starts disabled because the field starts empty.
        eyeCheckbox.setEnabled(false);
        addView(view);
        pwdET.addTextChangedListener(this);
        eyeCheckbox.setOnCheckedChangeListener(this);

    }

    public String getPasswordText() {
        return pwdET.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(pwdET.getText().toString())) {
            eyeCheckbox.setEnabled(true);
            setViewLighten();
        } else {
            eyeCheckbox.setEnabled(false);
            setViewDark();
        }
        enableBtnNext();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {// 输入框显示文本
            pwdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else { // 输入框隐藏文本
            pwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end after the text display is switched.
        pwdET.setSelection(pwdET.getText().length());
    }

    /**
     * 设置组件状态--明亮
     */
    private void setViewLighten() {
        pwdImg.setImageResource(R.drawable.mima_p);
        eyeCheckbox.setBackgroundResource(R.drawable.selector_pwd_eye_blue);
        lineView.setBackgroundColor(mContext.getResources().getColor(R.color.color_3399ed));
    }

    /**
     * 设置组件状态--灰暗
     */
    private void setViewDark() {
        pwdImg.setImageResource(R.drawable.mima_n);
        eyeCheckbox.setBackgroundResource(R.drawable.selector_pwd_eye_gray);
        lineView.setBackgroundColor(mContext.getResources().getColor(R.color.color_dddddd));
    }

    /**
     * 跟随输入字符变化-按钮登录是否激活
     */
    private void enableBtnNext() {
        if (btnNext != null) {
            // Example: "123456" sets pwd_tag to 1, "12345" sets 0.
            if (pwdET.getText().toString().length() >= 6) {
                btnNext.setTag(R.id.pwd_tag, 1);
            } else {
                btnNext.setTag(R.id.pwd_tag, 0);
            }
            Object phoneTag = btnNext.getTag(R.id.phone_tag);
            // When no phone_tag was ever set, a qualifying password alone enables the button; with
            // phone_tag 0 the enabled state is left as it was.
            if ((int) btnNext.getTag(R.id.pwd_tag) == 1) {
                if (phoneTag != null) {
                    if ((int) phoneTag == 1) {
                        btnNext.setEnabled(true);// 没有手机号标记或手机号已有效->登录按钮激活
                    }
                }else {
                    btnNext.setEnabled(true);
                }
            } else {
                btnNext.setEnabled(false);// 否则登录按钮不激活
            }
        }
    }

    public void clearContent(){
        // Empty text reaches afterTextChanged, which grays the view, disables the eye and sets
        // pwd_tag to 0.
        pwdET.setText("");
    }

    public void setHintText(String text){
        pwdET.setHint(text);
    }
}
