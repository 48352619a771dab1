/*
 * Builds the customer service menu, where each row's click starts a screen, opens a web page with
 * a URL and title, or calls the hotline once the CALL_PHONE permission is granted. onClick
 * collects an Intent in one variable and starts it once at the end, so branches that start nothing
 * leave it null. Permission results are forwarded to PermissionsManager, which holds the hotline's
 * granted and denied callbacks.
 */
package com.obvonix.xylc.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.L;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.PhoneUtil;
import com.obvonix.xylc.widget.grant.PermissionsManager;
import com.obvonix.xylc.widget.grant.PermissionsResultAction;

public class ServiceActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton imgBtnBack;
	private TextView tvTitleName;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_service);
		start();

	}

	/**
	 * Every permission result is handed to PermissionsManager, which the hotline click relies on
	 * to reach its granted or denied callback.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// 系统调用Activity的requestPermissions方法后的回调，会进入这里
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void findViewById() {
		tvTitleName = findViewById(R.id.tv_title_name);
		imgBtnBack = findViewById(R.id.imgBtn_back);
	}

	@Override
	public void setListener() {

		imgBtnBack.setOnClickListener(this);
		findViewById(R.id.layout_common_problems).setOnClickListener(this);// 常见问题
		findViewById(R.id.layout_user_feedback).setOnClickListener(this);// 用户反馈
		findViewById(R.id.layout_about_us).setOnClickListener(this);// 关于我们
		findViewById(R.id.layout_hot_line).setOnClickListener(this);// 拨打热线
		findViewById(R.id.layout_official_website).setOnClickListener(this);
	}

	@Override
	public void setTitle() {
		imgBtnBack.setVisibility(View.VISIBLE);

		tvTitleName.setText(R.string.service_name);
	}

	@Override
	public void initData() {
		// Formats a fixed 15000 with formatW and only logs the result; nothing on screen depends
		// on it.
		int wan = 15000;
		String formatW = MoneyFormatUtil.formatW(wan);
		L.hintD("formatW=======" + formatW);
	}

	@Override
	public void onClick(View v) {
		// Stays null for back, the hotline and unknown ids, so the check at the end starts nothing
		// for them.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
		case R.id.layout_common_problems:// 常见问题
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", Constant.H5_FQA);
			intent.putExtra("title", "常见问题");
			break;
		case R.id.layout_user_feedback:// 用户反馈
			intent = new Intent(this, UserFeedBackActivity.class);
			break;
		case R.id.layout_about_us:// 关于我们
			intent = new Intent(this, AboutUsActivity.class);
			break;
		case R.id.layout_official_website:// 官网
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", getResources().getString(R.string.website_url));
			intent.putExtra("title", "示例平台官网");
			break;
		case R.id.layout_hot_line:// 拨打热线
			// When granted, the official number from resources goes to
			// PhoneUtil.openSystemActivity; when denied, a prompt asks the user to allow calls.
			PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CALL_PHONE},
					new PermissionsResultAction() {
						@Override
						public void onGranted() {
							PhoneUtil.openSystemActivity(ServiceActivity.this, 0, ServiceActivity.this.getResources().getString(R.string.offical_phone));
						}

						@Override
						public void onDenied(String permission) {
							DialogUtil.promptDialog(ServiceActivity.this, 4, "请先设置允许拨打电话的权限");
						}
					});
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

}
