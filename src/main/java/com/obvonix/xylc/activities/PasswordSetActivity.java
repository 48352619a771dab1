package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.basecommonly.BaseActivity;

public class PasswordSetActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitleName;
    private ImageButton imgBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_amend_password);
        start();
    }

    @Override
    public void findViewById() {
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        imgBtnBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListener() {
        imgBtnBack.setOnClickListener(this);
    }

    @Override
    public void setTitle() {
        tvTitleName.setText(R.string.user_amend_password_name);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgBtn_back:
                finish();
                break;
            default:
                break;
        }
    }

}
