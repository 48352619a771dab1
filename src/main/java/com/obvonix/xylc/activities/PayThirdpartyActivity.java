/*
 * Shows a screen titled for third-party payment methods. Its only interaction is the back button,
 * which closes the screen, and initData sets up nothing.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.basecommonly.BaseActivity;

public class PayThirdpartyActivity extends BaseActivity implements View.OnClickListener {


	private TextView tvTitleName;
	private ImageButton imgBtnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_thirdparty);
		start();
	}
	
	/**
	 * 加载部件
	 */
	@Override
	public void findViewById() {
		tvTitleName = findViewById(R.id.tv_title_name);
		imgBtnBack = findViewById(R.id.imgBtn_back);
	}
	
	/**
	 * 初始化监听器
	 */
	@Override
	public void setListener() {
		// Only the back button gets this activity as listener, so onClick needs no other case.
		imgBtnBack.setOnClickListener(this);
	}
	
	/**
	 * 设置头部title
	 */
	@Override
	public void setTitle() {
		imgBtnBack.setVisibility(View.VISIBLE);
		// The title is a literal string here, not a string resource like the one
		// PayPasswordSetActivity uses.
		tvTitleName.setText("第三方支付方式");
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
			
		}
	}
	
}
