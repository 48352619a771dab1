/*
 * Edits the user's nickname. initData prefills the field from mAccountData, and the save button
 * trims the text and sends it. onSuccess writes the sent value into mAccountData, stores it and
 * finishes. A blank or whitespace-only entry stops at a prompt dialog without any request.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.ToastUtil;

import java.util.Map;

/**
 * 昵称设置：提交成功后把新昵称存入本地 AccountData(个人中心 onResume 时重新读取)
 */
public class NickNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitleName;
    private ImageButton imgBtnBack;
    private EditText etNickName;
    /**
     * Holds the value actually sent, so onSuccess stores what the server accepted even if the
     * field is edited while the request is pending.
     */
    private String mNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        start();
    }

    @Override
    public void findViewById() {
        tvTitleName = findViewById(R.id.tv_title_name);
        imgBtnBack = findViewById(R.id.imgBtn_back);
        etNickName = findViewById(R.id.et_nick_name);
    }

    @Override
    public void setListener() {
        super.setListener();
        imgBtnBack.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void setTitle() {
        imgBtnBack.setVisibility(View.VISIBLE);
        tvTitleName.setText("昵称设置");
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(mAccountData.nickName)) {
            etNickName.setText(mAccountData.nickName);
            // Puts the cursor at the end of the prefilled name so typing appends.
            etNickName.setSelection(etNickName.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtn_back:
                finish();
                break;
            case R.id.btn_save:
                // The keyboard is hidden before the request, so it does not cover the loading view
                // or the result dialog.
                hideSysInput(etNickName);
                sendNickNameRequest();
                break;
            default:
                break;
        }
    }

    private void sendNickNameRequest() {
        // Trimmed before the check: "  Tom " is sent as "Tom", and "   " becomes empty and
        // triggers the dialog.
        mNickName = etNickName.getText().toString().trim();
        if (TextUtils.isEmpty(mNickName)) {
            DialogUtil.promptDialog(this, DialogUtil.HEAD_REGISTER, "请输入昵称");
            return;
        }
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.SETTINGUP_SETNICKNAME);
        map.put("nickName", mNickName);
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        if (Constant.SETTINGUP_SETNICKNAME.equals(url)) {
            // The local copy is updated only after the server accepts the name, so a failed
            // request leaves the stored nickname unchanged.
            mAccountData.nickName = mNickName;
            // 存入本地 AccountData(AppPreferences)
            updateData(mAccountData);
            ToastUtil.showToastShort(this, "修改成功");
            finish();
        }
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        // Shows the server message and keeps the screen open with the typed name.
        DialogUtil.promptDialog(this, DialogUtil.HEAD_SERVICE, response.msg);
    }
}
