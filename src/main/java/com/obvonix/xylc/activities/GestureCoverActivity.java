/*
 * Shows a gesture lock screen that checks the stored pattern. Depending on intent extras, it then
 * unlocks, switches the gesture password off, or leads on to resetting it. initIntent reads the
 * extras into fields, and setTitle, initData and the verify callbacks all branch on those fields.
 * initData builds a GestureContentView from the saved pattern and the track setting, and its
 * callback counts wrong patterns until a fifth miss brings up a logout dialog. The hardware back
 * key is swallowed, so the screen is left through a successful check, the title back button, or
 * goActivity.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.obvonix.xylc.MainTabActivity;
import com.obvonix.xylc.R;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.lock.widget.GestureContentView;
import com.obvonix.xylc.lock.widget.GestureDrawline;
import com.obvonix.xylc.sharedpreferences.SaveGesturePasswordUtil;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;
import com.obvonix.xylc.sharedpreferences.ToggleGesturePasswordState;
import com.obvonix.xylc.sharedpreferences.ToggleGestureTrackState;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.HeadChangeUtil;
import com.obvonix.xylc.utils.StringUtil;
import com.obvonix.xylc.utils.ToastUtil;
import com.obvonix.xylc.widget.CircleImageView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 手势密码登录
 * 
 */
public class GestureCoverActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

	private GestureContentView mGestureContentView;
	private TextView mTextTitle;

	private long mExitTime = 0;
	// 记录用户手势出错次数，达到5次将跳转到用户登录页面，让用户选择重新登录
	private int mErrorCount = 0;
	private TextView mTextPhoneNumber;
	private CircleImageView mCivHead;
	private FrameLayout mGestureContainer;
	private TextView mTextForget;
	private TextView mTextTip;
	private String mParamPhoneNumber;
	private int mParamIntentCode;
	/**
	 * True when opened to switch the gesture off or to reset it; it makes the title back button
	 * visible, which is otherwise left as the layout sets it.
	 */
	private boolean isCloseGesture = false;
	private ImageButton imgBtnBack;
	private TextView tvTitleName;
	private RelativeLayout mTopLayout;
	/**
	 * A value of 1 selects the reset flow: check the old pattern, then open GestureEditActivity.
	 * Any other value, including the default 0, does not.
	 */
	private int modifyPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_verify);
		start();
	}

	@Override
	public void initIntent() {
		mParamPhoneNumber = getIntent().getStringExtra(PARAM_PHONE_NUMBER);
		mParamIntentCode = getIntent().getIntExtra(PARAM_INTENT_CODE, 0);
		// These extra keys are plain strings that must match the ones GesturePwdActivity passes to
		// startActivityJ.
		isCloseGesture = getIntent().getBooleanExtra("CloseGesture", false);
		modifyPwd = getIntent().getIntExtra("modifyPwd", 0);
	}

	@Override
	public void findViewById() {
		tvTitleName = findViewById(R.id.tv_title_name);
		imgBtnBack = findViewById(R.id.imgBtn_back);
		mTopLayout = findViewById(R.id.top_layout);
		mTextTitle = findViewById(R.id.text_title);
		mCivHead = findViewById(R.id.civ_headPicture);
		mTextPhoneNumber = findViewById(R.id.text_phone_number);
		mTextTip = findViewById(R.id.text_tip);
		mGestureContainer = findViewById(R.id.gesture_container);
		mTextForget = findViewById(R.id.tv_forget_gesture);

	}

	@Override
	public void setListener() {
		imgBtnBack.setOnClickListener(this);
		mTextForget.setOnClickListener(this);

	}

	@Override
	public void setTitle() {
		if (isCloseGesture) {
			imgBtnBack.setVisibility(View.VISIBLE);
			tvTitleName.setText("关闭手势密码");
		} else {
			tvTitleName.setText("手势解锁");
		}
	}

	@Override
	public void initData() {
		if (modifyPwd == 1) {
			mTextTip.setText("绘制原手势密码图案");
			tvTitleName.setText("重置手势密码");
		}
		// The avatar and masked phone number are filled only for a logged-in user with account
		// data; otherwise these views keep their layout content.
		if (isLogin && mAccountData != null) {
			HeadChangeUtil.requestHeadImage(app, mCivHead);
			mTextPhoneNumber.setText(StringUtil.setBlurryPhone(mCurrentPhone));
		}
		if (isCloseGesture) {
			imgBtnBack.setVisibility(View.VISIBLE);
		}

		// Both values come from stored preferences. The pattern is handed to the content view,
		// whose callbacks report whether the input matched it.
		boolean mParamIsVerify = ToggleGestureTrackState.getGestureTrack(app);
		String mPattern = SaveGesturePasswordUtil.getGesturePas(app);

		mGestureContentView = new GestureContentView(this, true, mPattern,
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {

					}

					@Override
					public void checkedSuccess() {
						// Closing happens before the branch, so in both the close flow and the
						// reset flow the gesture is stored as off before the next screen opens.
						if (isCloseGesture) {
							ToggleGesturePasswordState.closeGesturePassword(app);
						}
						// The lines are cleared at once on success, while a wrong pattern below
						// waits 1000 ms so the user can see what was drawn.
						mGestureContentView.clearDrawlineState(0L);
						if (modifyPwd == 1) {
							startActivityJ(GestureEditActivity.class,
									"modify", 1);
						} else if (isCloseGesture) {
							ToastUtil.showToastShort(GestureCoverActivity.this,
									"关闭成功");
							startActivity(new Intent(GestureCoverActivity.this,
									MainTabActivity.class));
						}
						// A plain unlock, with neither extra set, only finishes and returns to the
						// screen underneath.
						finish();

					}

					@Override
					public void checkedFail(String inputCode) {
						// Patterns under four points are rejected without using up one of the five
						// tries. For example, a 3-point input shakes the red hint, and the
						// set-pattern prompt is restored when the shake ends.
						if (inputCode.length() < 4) {
							mTextTip.setText(Html
									.fromHtml("<font color='#c70c1e'>手势过短，至少连接4个点</font>"));
							Animation shakeAnimation = AnimationUtils
									.loadAnimation(GestureCoverActivity.this,
											R.anim.shake);
							mTextTip.startAnimation(shakeAnimation);

							shakeAnimation
									.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {

										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											mTextTip.setText(getString(R.string.set_gesture_pattern));
										}
									});
							mGestureContentView.clearDrawlineState(0L);
						} else {
							// Remaining tries are 5 minus the count: the second miss shows 3, and
							// the fifth shows 0 and also raises the dialog. Only confirming that
							// dialog leads to goActivity.
							mErrorCount++;
							mGestureContentView.clearDrawlineState(1000L);
							mTextTip.setVisibility(View.VISIBLE);
							mTextTip.setText(Html
									.fromHtml("<font color='#c70c1e'>手势密码错误，您还可以输入</font>"
											+ (5 - mErrorCount)
											+ "<font color='#c70c1e'> 次</font>"));
							Animation shakeAnimation = AnimationUtils
									.loadAnimation(GestureCoverActivity.this,
											R.anim.shake);
							mTextTip.startAnimation(shakeAnimation);
							if (mErrorCount > 4) {
								DialogUtil
										.promptDialog(
												GestureCoverActivity.this,
												DialogUtil.HEAD_BAND_BANK,
												"手势密码已失效,请重新登录",
												new DialogUtil.OnClickYesListener() {
													
													@Override
													public void onClickYes() {
														goActivity();
													}
												});
							}
						}
					}
				}, mParamIsVerify);

		mGestureContentView.setParentView(mGestureContainer);
	}

	/**
	 * Static descriptor of onClick, built once when the class loads and reused to create one join
	 * point per click.
	 */
	private static JoinPoint.StaticPart onClickJoinPoint = null;

	static {
		Factory factory = new Factory("GestureCoverActivity.java",
				GestureCoverActivity.class);
		onClickJoinPoint = factory
				.makeSJP(JoinPoint.METHOD_EXECUTION,
						factory.makeMethodSig("1", "onClick",
								"com.obvonix.xylc.activities.GestureCoverActivity",
								"android.view.View", "v", "", "void"), 233);
	}

	@Override
	public void onClick(View v) {
		try {
			// The join point carries this activity and the clicked view. The finally block passes
			// it to the Sensors Analytics click aspect even if the switch throws.
			JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
			try {
				switch (v.getId()) {
				case R.id.tv_forget_gesture:
					goActivity();
					break;
				case R.id.imgBtn_back:
					finish();
					break;
				default:
					break;
				}
			} finally {
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the back key stops the lock screen from being dismissed without a check;
			// all other keys get the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void goActivity() {
		// Used by the forget link and by the failure dialog. The gesture is switched off and the
		// login state cleared before the login screen starts.
		ToggleGesturePasswordState.closeGesturePassword(app);
		SaveLoginState.unLogin();
		startActivity(new Intent(this, LoginActivityNew.class));
		finish();

	}

	// 原样抛出任意异常，无需声明受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the cast is unchecked and the
		// caught object is thrown unwrapped. The return type only lets callers write throw
		// rethrow(...).
		throw (T) thrown;
	}

}
