/*
 * Lets the user enter a new login password twice and sends it to the server. Extras read in
 * initIntent pick the request: with no message code, the old and new passwords go to the
 * edit-password endpoint; otherwise the message code and new password go to the reset-by-code
 * endpoint. Results come back through onSuccess or onFailure. On success, a dialog leads either to
 * logout or back to a new login screen, depending on the entry type. Two check boxes toggle
 * whether each password field shows its text.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.ForgetLoginPasswordType;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.JMD5Kit;
import com.obvonix.xylc.utils.LoginOrExitUtils;
import com.obvonix.xylc.utils.StringUtil;

import java.util.Map;

public class PasswordResetActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private TextView tvTitleName;
	private ImageButton imgBtnBack;

	private EditText etPassword, etPassword2;
	private String mMessageCode, mOldPassword;
	/**
	 * Entry type: chooses what happens after a successful reset and, for
	 * ForgetLoginPasswordNotLogin2, whether the phone number is taken from the intent.
	 */
	private ForgetLoginPasswordType mForgetLoginPasswordType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_reset);
		start();
	}

	@Override
	public void initIntent() {
		mMessageCode = getIntent().getStringExtra("MessageCode");
		mOldPassword = getIntent().getStringExtra("OldPassword");
		mForgetLoginPasswordType = (ForgetLoginPasswordType) getIntent().getSerializableExtra(ForgetLoginPasswordType.class.getName());// 判断是在登录页面进入还是在已经登录进入
		// Only ForgetLoginPasswordNotLogin2 replaces mCurrentPhone with the "Phone" extra; the
		// other types keep the value that mCurrentPhone already holds.
		if (mForgetLoginPasswordType == ForgetLoginPasswordType.ForgetLoginPasswordNotLogin2) {
			mCurrentPhone = getIntent().getStringExtra("Phone");
		}
	}

	@Override
	public void findViewById() {
		tvTitleName = findViewById(R.id.tv_title_name);
		imgBtnBack = findViewById(R.id.imgBtn_back);
		etPassword = findViewById(R.id.et_password);
		etPassword2 = findViewById(R.id.et_password2);
		// The tags "1" and "2" are how onCheckedChanged tells which field a toggle belongs to.
		CheckBox checkBoxPwd1 = findViewByIdJ(R.id.checkbox_pwd);
		checkBoxPwd1.setTag("1");
		checkBoxPwd1.setOnCheckedChangeListener(this);
		CheckBox checkBoxPwd2 = findViewByIdJ(R.id.checkbox_confirm_pwd);
		checkBoxPwd2.setTag("2");
		checkBoxPwd2.setOnCheckedChangeListener(this);
	}

	@Override
	public void setListener() {
		super.setListener();
		imgBtnBack.setOnClickListener(this);
	}

	@Override
	public void setTitle() {
		imgBtnBack.setVisibility(View.VISIBLE);
		tvTitleName.setText(R.string.user_password_rese_name);
	}

	private void setPromptDialog(String msg) {

		DialogUtil.promptDialog(PasswordResetActivity.this, 2, msg, null);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_determine:// 确定
				sendResetPasswordRequest(RefreshType.RefreshNoPull);
				break;
			case R.id.imgBtn_back:
				finish();
				break;
			default:
				break;

		}
	}

	/**
	 * Checks run in order and stop at the first failure: empty fields, then the
	 * StringUtil.isPassword format check, then equality. For example, "abc1234" and "abc1235" that
	 * both pass the format check are still rejected as not matching. The mRefreshType argument is
	 * not read.
	 */
	public void sendResetPasswordRequest(RefreshType mRefreshType) {
		String newPassword = etPassword.getText().toString();
		String repeatPassword = etPassword2.getText().toString();
		if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(repeatPassword)) {
			setPromptDialog("请输入密码");
		} else if (!StringUtil.isPassword(newPassword) || !StringUtil.isPassword(repeatPassword)) {
			setPromptDialog(getString(R.string.password_format_error));
		} else if (!newPassword.equals(repeatPassword)) {
			setPromptDialog("两次输入密码不匹配");
		} else {
			Map<String, String> mMap;
			// 在修改密码界面进入此界面修改密码
			if (TextUtils.isEmpty(mMessageCode)) {
				mMap = httpUtilNew.commonHeadData();
				mMap.put("url", Constant.USERINFO_EDITUSERPASSWORD);
				mMap.put("phone", mCurrentPhone);
				mMap.put("loginPassword", JMD5Kit.MD5(mOldPassword));
				mMap.put("newLoginPassword", JMD5Kit.MD5(newPassword));
			} else {//通过验证码方式修改密码
				mMap = httpUtilNew.commonHeadData();
				mMap.put("url", Constant.RESET_LOGINPWD_BYCODE);
				mMap.put("phone", mCurrentPhone);
				mMap.put("messageCode", mMessageCode);
				mMap.put("newLoginPassword", JMD5Kit.MD5(newPassword));
			}
			// The loading indicator is shown right after the request is sent; the outcome arrives
			// later through onSuccess or onFailure.
			httpUtilNew.sendRequest(mMap);
			showDataLoading(false);
		}
	}

	@Override
	public void onFailure(String method, BaseBean object) {
		super.onFailure(method, object);
		// Shows the msg text carried by the failed response.
		DialogUtil.promptDialog(this, 5, object.msg);
	}

	@Override
	public void onSuccess(String method, BaseBean result) {
		super.onSuccess(method, result);
		DialogUtil.promptDialog(PasswordResetActivity.this, "修改密码成功,请重新登录!", new DialogUtil.OnClickYesListener() {
			@Override
			public void onClickYes() {
				Intent intent = null;
				// ForgetLoginPasswordHaveLogin logs out through LoginOrExitUtils and leaves intent
				// null. Both not-logged-in types build an intent to LoginActivityNew. Any other
				// type also leaves intent null, so the dialog only closes.
				switch (mForgetLoginPasswordType) {
					case ForgetLoginPasswordHaveLogin:// 修改密码时选择忘记密码进入,返回时应该登出。
						LoginOrExitUtils.exitSuccessTologin(PasswordResetActivity.this);
						break;
					//未登录状态下进入的页面应该重新登录干掉相关界面
					case ForgetLoginPasswordNotLogin1:
						intent = new Intent(PasswordResetActivity.this, LoginActivityNew.class);
						break;
					case ForgetLoginPasswordNotLogin2:
						intent = new Intent(PasswordResetActivity.this, LoginActivityNew.class);
						break;
					default:
						break;
				}
				if (intent != null) {
					// The login, forget-password and verification-code screens are asked to finish
					// before the new login screen starts, so the user does not come back to them
					// from it.
					BaseAppManager.getAppManager().finishActivity(LoginActivityNew.class);
					BaseAppManager.getAppManager().finishActivity(PasswordForgetActivity.class);
					BaseAppManager.getAppManager().finishActivity(PasswordVerificationCodeActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
					finish();
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Any tag other than "1" is treated as the confirm field. Checked shows plain text;
		// unchecked restores the masked text input type.
		if ("1".equals(buttonView.getTag().toString())) {
			if (isChecked) {
				etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}

		}  else {
			if (isChecked) {
				etPassword2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				etPassword2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}

		}
	}
}
