/*
 * Phone-number field on an EditTextInteger that keeps input grouped 3-4-4 with spaces at indexes 3
 * and 8, so eleven digits appear as "123 4567 8901" (13 characters). onTextChanged brightens or
 * grays the icon and underline, updates the shared btnNext tags, then regroups the text for three
 * cases: one character typed, several pasted or set at once, and one character deleted, restoring
 * the cursor each time. Each regrouping setText runs the watcher again. Losing focus hides the
 * custom keyboard and grays the underline; getPhoneText returns the digits without spaces.
 */
package com.obvonix.xylc.widget.login;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvonix.xylc.R;
import com.obvonix.xylc.widget.keyboard.input.EditTextInteger;
import com.obvonix.xylc.widget.keyboard.input.OnFocusChangeListenerN;

import org.xutils.common.util.LogUtil;

/**
 * 输入手机号码框
 */
public class PhoneView extends LinearLayout implements TextWatcher {
    private Context mContext;
    private EditTextInteger phoneET;
    private ImageView phoneImg;
    private View lineView;
    public View btnNext;

    int beforeLen = 0;
    int afterLen = 0;

    /**
     * When false, enableBtnNext still writes phone_tag but never changes the button's enabled
     * state.
     */
    public boolean protocolCheck = true;

    public PhoneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public PhoneView(Context context) {
        this(context, null);
    }

    public PhoneView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_phone, null, false);
        phoneET = view.findViewById(R.id.phone_et);
        phoneImg = view.findViewById(R.id.phone_img);
        lineView = view.findViewById(R.id.line_view);
        addView(view);
        phoneET.addTextChangedListener(this);
        // super.onFocusChange hides the EditTextInteger keyboard before the colours are adjusted.
        phoneET.setOnFocusChangeListener(new OnFocusChangeListenerN(phoneET) {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);

                if (!hasFocus) {
                    // Empty: icon and line go gray; non-empty: the icon stays bright and only the
                    // line grays.
                    if (TextUtils.isEmpty(phoneET.getText().toString())) {
                        setViewDark();
                    } else {
                        lineView.setBackgroundColor(mContext.getResources().getColor(R.color.color_dddddd));// 灰色线
                    }
                }
            }
        });

    }

    /**
     * 获取输入框文本（去掉空格）
     */
    public String getPhoneText() {
        String phone = phoneET.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            // Example: "123 4567 8901" returns "12345678901".
            phone = phone.replaceAll(" ", "");// 获取纯数字不含空格
        }
        return phone;
    }

    public void setPhoneText(String phoneText) {
        phoneET.setText(phoneText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeLen = s.length();
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        LogUtil.e("s=" + s + "   start=" + start + " before=" + before + " count=" + count);
        // Each setText below re-enters this method. There before and count are the whole old and
        // new lengths, which normally skips the count==1, paste and before==1 branches.
        if (!TextUtils.isEmpty(s)) {
            setViewLighten();// 设置非空字符
        } else {
            setViewDark();// 设置空字符
        }

        enableBtnNext();

        String txt = phoneET.getText().toString();
        // Text containing '*' is emptied unless it is exactly 11 characters long.
        if (!TextUtils.isEmpty(txt) && txt.contains("*") && txt.length() != 11) {
            phoneET.setText("");
        }
        afterLen = txt.length();

        //判断为新增还是删除(新增时 before==0,count==1 ,删除时before==1,count==0)改变
        //当新增或删除个number长度时，利用StringBuffer在第4位和第8位分别添加空格。
        if (count == 1) {//新增
            if (!TextUtils.isEmpty(txt)) {
                String txtWithoutSpace = txt.replaceAll(" ", "");//全程将“ ”空格去掉处理
                // Typing the fourth digit: "1234" becomes "123 4".
                if (txt.length() == 4) { //3后边添加空格分割
                    String str = new StringBuffer(txtWithoutSpace).insert(3, " ").toString();
                    phoneET.setText(str);
                    phoneET.setSelection(phoneET.getText().length());//恢复光标在text字符串的末尾
                } else if (txt.length() == 9) { //8后边添加空格分割
                    String str = new StringBuffer(txtWithoutSpace).insert(3, " ").toString();
                    phoneET.setText(new StringBuffer(str).insert(8, " ").toString());
                    phoneET.setSelection(phoneET.getText().length());//恢复光标在text字符串的末尾
                } else {
                    // Otherwise a space away from index 3 or 8, as when a digit is typed in the
                    // middle, triggers a regroup; text without spaces is left as is. Example: '9'
                    // typed at 1 into "123 456" gives "1923 456", one space, so it becomes "192
                    // 3456" with the cursor at 2.
                    int firstSpaceIndex = txt.indexOf(" ");
                    int secondSpaceIndex = txt.indexOf(" ", firstSpaceIndex + 1);
                    if (!((firstSpaceIndex == -1 || firstSpaceIndex == 3) && (secondSpaceIndex == -1 || secondSpaceIndex == 8))) { //当位置不合理时，删除所有空格，再进行位置摆放（粘贴出现多个数字时）
                        // The number of spaces already present decides whether one or two
                        // separators are put back.
                        if (txt.length() - txtWithoutSpace.length() == 2) {
                            String str = new StringBuffer(txtWithoutSpace).insert(3, " ").toString();
                            phoneET.setText(new StringBuffer(str).insert(8, " ").toString());
                        } else if (txt.length() - txtWithoutSpace.length() == 1) {
                            String str = new StringBuffer(txtWithoutSpace).insert(3, " ").toString();
                            phoneET.setText(str);
                        }
                        phoneET.setSelection(start + 1);//光标置于新输入字符之后
                    }
                }
            }
        } else if (count > 1 && txt.length() > 3 && !txt.contains(" ") && !txt.contains("*")) {//粘贴或设置不含空格的多个数字时，在第4位和第8位添加空格
            String str = new StringBuffer(txt).insert(3, " ").toString();
            phoneET.setText(txt.length() > 7 ? new StringBuffer(str).insert(8, " ").toString() : str);
            phoneET.setSelection(phoneET.getText().length());//恢复光标在text字符串的末尾
        } else if (before == 1) {//删除
            String txtWithoutSpace = txt.replaceAll(" ", "");//全程将“ ”空格去掉处理
            // Example: deleting '4' from "123 4" leaves "123 ", which becomes "123" with the
            // cursor at 3.
            if (txtWithoutSpace.length() <= 3) {//当处理后长度小于等于3时，消除所有空格 恢复光标
                if (!TextUtils.isEmpty(txt) && txt.contains(" ")) {
                    phoneET.setText(txtWithoutSpace);
                    phoneET.setSelection(start > txtWithoutSpace.length() ? txtWithoutSpace.length() : start);//恢复光标位置
                }
            } else {//当处理后长度大于3时，针对每种形式
                // Deleting the first space: "1234567" is regrouped back to "123 4567" with the
                // cursor at 3, just before the restored space.
                if (start == 3) {//删除位置在第一个空格处时
                    if (txtWithoutSpace.length() >= 4 && txtWithoutSpace.length() < 8) {//当处理后长度大于等于4小于8时
                        String str = new StringBuffer(txtWithoutSpace).insert(3, " ").toString();
                        phoneET.setText(str);
                        phoneET.setSelection(start);//恢复光标位置
                    } else if (txtWithoutSpace.length() >= 8) {//当处理后长度大于等于8时
                        String str = new StringBuffer(txtWithoutSpace).insert(3, " ").toString();
                        phoneET.setText(new StringBuffer(str).insert(8, " ").toString());
                        phoneET.setSelection(start);//恢复光标位置
                    }
                } else if (start == 8) {//删除位置在第二个空格处时
                    if (txtWithoutSpace.length() >= 8) {
                        String str = new StringBuffer(txtWithoutSpace).insert(3, " ").toString();
                        phoneET.setText(new StringBuffer(str).insert(8, " ").toString());
                        phoneET.setSelection(start);//恢复光标位置
                    }
                } else {
                    // Example: deleting '5' at 5 from "123 4567 8" leaves "123 467 8" with seven
                    // digits, rebuilt as "123 4678" with the cursor at 5.
                    if (txt.length() - txtWithoutSpace.length() == 2) {//本身含有两个空格时
                        if (txtWithoutSpace.length() < 8) {
                            String str = new StringBuffer(txtWithoutSpace).insert(3, " ").toString();
                            phoneET.setText(str);
                            phoneET.setSelection(start > str.length() ? str.length() : start);//恢复光标位置
                        } else {
                            int firstSpaceIndex = txt.indexOf(" ");
                            int secondSpaceIndex = txt.indexOf(" ", firstSpaceIndex + 1);
                            // Example: deleting '2' from "123 4567 8901" leaves spaces at 2 and 7,
                            // so it becomes "134 5678 901" with the cursor at 1.
                            if (!((firstSpaceIndex == -1 || firstSpaceIndex == 3) && (secondSpaceIndex == -1 || secondSpaceIndex == 8))) { //当位置不合理时，删除所有空格，再进行位置摆放（本身含有两个空格时）
                                String str = new StringBuffer(txtWithoutSpace).insert(3, " ").toString();
                                phoneET.setText(new StringBuffer(str).insert(8, " ").toString());
                                phoneET.setSelection(start);//恢复光标位置
                            }
                        }
                    } else if (txt.length() - txtWithoutSpace.length() == 1) {//本身含有一个空格时
                        int firstSpaceIndex = txt.indexOf(" ");
                        // Example: deleting '1' from "123 4567" leaves "23 4567", regrouped as
                        // "234 567" with the cursor at 0.
                        if (firstSpaceIndex != -1 && firstSpaceIndex != 3) {
                            String str = new StringBuffer(txtWithoutSpace).insert(3, " ").toString();
                            phoneET.setText(str);
                            phoneET.setSelection(start);//恢复光标位置
                        }
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 设置组件状态--明亮
     */
    private void setViewLighten() {
        phoneImg.setImageResource(R.drawable.shoujihaoma_p);
        lineView.setBackgroundColor(mContext.getResources().getColor(R.color.color_3399ed));// 蓝色线
    }

    /**
     * 设置组件状态--灰暗
     */
    private void setViewDark() {
        phoneImg.setImageResource(R.drawable.shoujihaoma_n);
        lineView.setBackgroundColor(mContext.getResources().getColor(R.color.color_dddddd));// 灰色线
    }

    /**
     * 跟随输入字符变化-按钮登录是否激活
     */
    private void enableBtnNext() {
        if (btnNext != null) {
            // 13 characters means 11 digits plus both spaces; any other length marks the number as
            // not ready.
            if (phoneET.getText().toString().length() == 13) {
                btnNext.setTag(R.id.phone_tag, 1);
            } else {
                btnNext.setTag(R.id.phone_tag, 0);
            }
            if (protocolCheck) {
                Object verify = btnNext.getTag(R.id.verify_tag);
                Object pwd = btnNext.getTag(R.id.pwd_tag);
                if ((int) btnNext.getTag(R.id.phone_tag) == 1) {
                    // Either a verification tag or a password tag at 1 is enough; a missing tag
                    // counts as not ready.
                    if ((verify != null && (int) verify == 1) || (pwd != null && (int) pwd == 1)) {
                        btnNext.setEnabled(true);// 手机号有效且验证码或密码有效->登录按钮激活
                    } else {
                        btnNext.setEnabled(false);// 否则登录按钮不激活
                    }
                } else {
                    btnNext.setEnabled(false);// 否则登录按钮不激活
                }
            }
        }

    }

    /**
     * Lets callers close the EditTextInteger keyboard directly.
     */
    public void hideKeyboard() {
        phoneET.hideKeyboard();
    }
}
