/*
 * Abstract fragment base that loads the stored account and login state in onCreate, inflates the
 * subclass layout in onCreateView and then runs a fixed set-up sequence through start.
 * onCreateView does not inflate directly: it builds a join point and an OnCreateViewClosure and
 * hands them to the FragmentAspectj around advice, which proceeds into onCreateViewBody.
 * setListener creates the HttpUtilNew helper with this fragment as its listener, and onSuccess and
 * onFailure close the loading dialog that showDataLoading opens. It also offers login-gated
 * navigation, activity launches with extras and a transition, confirm dialogs, toasts and keyboard
 * hiding.
 */
package com.obvonix.xylc.basecommonly;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackFragmentAppViewScreen;
import com.obvonix.xylc.MainTabActivity;
import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.LoginActivityNew;
import com.obvonix.xylc.activities.XylcApplication;
import com.obvonix.xylc.base.AccountData;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.sharedpreferences.SaveCurrentPhoneUtil;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.sharedpreferences.SaveFirstInState;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;
import com.obvonix.xylc.utils.AppPreferences;
import com.obvonix.xylc.utils.DataManageUtil;
import com.obvonix.xylc.utils.L;
import com.obvonix.xylc.utils.NetworkUtil;
import com.obvonix.xylc.utils.request.HttpUtilNew;
import com.obvonix.xylc.widget.toast.JToast;

import java.io.Serializable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.xutils.x;

/**
 * Fragment基类
 */
@SensorsDataTrackFragmentAppViewScreen
public abstract class BaseFragment extends Fragment implements IBaseListener,
		HttpUtilNew.RequestListener {
	// 织入onCreateView统计切面所用的静态连接点
	private static JoinPoint.StaticPart onCreateViewStaticPart = null;
	/**
	 * Taken from x.app() and cast to XylcApplication; set in onCreate and fetched again in
	 * updateUserState if still null.
	 */
	public XylcApplication app;
	/**
	 * Created in setListener and closed in onDestroy, so it stays null until start has run.
	 */
	protected HttpUtilNew httpUtilNew;
	/**
	 * Never null after updateUserState, which substitutes an empty AccountData when nothing is
	 * stored.
	 */
	protected AccountData mAccountData;
	/**
	 * Root view set in onCreateViewBody; findViewByIdJ searches it, so lookups need onCreateView
	 * to have run.
	 */
	protected View mView;

	/**
	 * Set only when the host activity is a MainTabActivity; otherwise it stays null.
	 */
	public MainTabActivity mMainActivity;
	/**
	 * 对话框
	 */
	protected Dialog confirmDialog;
	/** 加载提示对话框 */
	protected Dialog loadingDailog;
	/**
	 * 是否已经登录
	 */
	public boolean isLogin = false;
	/**
	 * isLogin, mUid, mCurrentPhone and mFirstInState hold the values read from preferences by the
	 * last updateUserState call.
	 */
	public String mUid;
	public String mCurrentPhone;
	protected int requestCounts = 0;
	public boolean mFirstInState = true;// 首次进入状态

	static {
		// Builds the static join point part once, when the class loads, before any fragment
		// reaches onCreateView.
		initStaticParts();
	}

	private static void initStaticParts() {
		Factory factory = new Factory("BaseFragment.java", BaseFragment.class);
		// Describes the execution of onCreateView(LayoutInflater, ViewGroup, Bundle) returning
		// View; onCreateView combines it with the live arguments into a JoinPoint.
		onCreateViewStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onCreateView", "com.obvonix.xylc.basecommonly.BaseFragment",
						"android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
						"inflater:container:savedInstanceState", "", "android.view.View"), 98);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app is assigned before updateUserState so the preference reads there have a context.
		app = (XylcApplication) x.app();
		if (getActivity() instanceof MainTabActivity) {
			mMainActivity = (MainTabActivity) getActivity();
		}
		updateUserState();
	}

	/**
	 * 获取当前用户状态
	 */
	protected void updateUserState() {
		mAccountData = DataManageUtil.getAccountData(getActivity());
		if (mAccountData == null) {
			mAccountData = new AccountData();
		}
		// If this runs before onCreate has set app, it is fetched here so the preference reads
		// below get a context.
		if (app == null) {
			app = (XylcApplication) x.app();
		}
		isLogin = SaveLoginState.getLoginState(app);
		mUid = SaveCurrentUidUtil.getCurrentUid(app);
		mCurrentPhone = SaveCurrentPhoneUtil.getCurrentPhone(app);
		mFirstInState = SaveFirstInState.getFirstInState(app);
	}

	/**
	 * Body of onCreateView, reached through OnCreateViewClosure.run once the advice proceeds. It
	 * inflates without attaching to container, as fragments must, stores the result in mView
	 * before start so the subclass hooks can look views up, and returns it; savedInstanceState and
	 * joinPoint are not read here.
	 */
	static final View onCreateViewBody(BaseFragment instance,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, JoinPoint joinPoint) {
		int layoutId = instance.getContentViewLayoutId();
		// getContentViewLayoutId returns 0 unless overridden, so a subclass without a layout fails
		// here with IllegalArgumentException.
		if (layoutId <= 0) {
			throw new IllegalArgumentException("getContentViewLayoutId不正确");
		} else {
			instance.mView = inflater.inflate(layoutId, container, false);
		}
		instance.start(instance.mView);
		return instance.mView;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		try {
			// The state array order must match what OnCreateViewClosure.run reads: 0 fragment, 1
			// inflater, 2 container, 3 bundle, 4 join point.
			JoinPoint joinPoint = Factory.makeJP(onCreateViewStaticPart, this, this,
					new Object[]{inflater, container, savedInstanceState});
			FragmentAspectj aspectj = FragmentAspectj.aspectOf();
			Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
			// Whatever the advice returns is cast to View and becomes the fragment's root view.
			return (View) aspectj.fragmentOnCreateViewMethod(new OnCreateViewClosure(state)
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// The advice can throw any Throwable; rethrow passes it on unchanged without wrapping
			// it or declaring it.
			throw rethrow(throwable);
		}
	}

	protected int getContentViewLayoutId() {
		return 0;
	}

	/**
	 * Set-up runs in this order: intent data, view lookups, listeners and HTTP helper, title,
	 * data, then a pull refresh. Later hooks can use views found in findViewById and the
	 * httpUtilNew made in setListener, so an override of setListener that skips super leaves
	 * httpUtilNew null.
	 */
	@Override
	public void start(View view) {
		initIntent();
		findViewById(view);
		initDots();
		setListener();
		setTitle();
		initData();

		refreshData(RefreshType.RefreshPull);
	}

	/**
	 * 初始化小红点
	 */
	private void initDots() {

	}

	@Override
	public void start() {
	}

	@Override
	public void initIntent() {
	}

	@Override
	public void findViewById(View view) {

	}

	@Override
	public void findViewById() {

	}

	@Override
	public void setListener() {
		// Each call makes a new helper and registers this fragment for its onSuccess and onFailure
		// callbacks.
		httpUtilNew = new HttpUtilNew();
		httpUtilNew.setHttpRequesListener(this);
	}

	@Override
	public void setTitle() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void refreshData() {

	}

	/**
	 * Empty hook that start calls last with RefreshPull; subclasses override it to load their
	 * data.
	 */
	public void refreshData(RefreshType checkType) {
	}

	@Override
	public void goActivity() {

	}

	public void goActivity(Class<?> goActivity) {
		Intent intent = null;
		// Users who are not logged in go to LoginActivityNew instead; isLogin is the value from
		// the last updateUserState call.
		if (isLogin) {
			intent = new Intent(getActivity(), goActivity);
		} else {
			intent = new Intent(getActivity(), LoginActivityNew.class);
		}
		startActivity(intent);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the helper only if setListener created it; clearing loadingDailog makes the next
		// showDataLoading build a new dialog.
		if (httpUtilNew != null) {
			httpUtilNew.closeRequest();
		}
		if (loadingDailog != null) {
			loadingDailog.dismiss();
		}
		loadingDailog = null;
	}

	@SuppressWarnings("unchecked")
	synchronized protected <T> void updateData(T t) {
		L.hintI("Application---updateData更新数据");
		if (t != null && t instanceof AccountData) {
			mAccountData = (AccountData) t;
			AppPreferences.instance(getActivity()).putObject(mAccountData);
		}

	}

	protected <T extends View> T findViewByIdJ(int viewId) {
		if (viewId < 0) {
			return null;
		}
		// Searches mView, so it needs onCreateView to have run; negative ids return null.
		return mView.findViewById(viewId);
	}

	protected void startActivityJ(Class<?> clazz) {
		Intent intent = new Intent(getActivity(), clazz);
		startActivity(intent);
		// The animation pair is applied right after the launch so it plays for this transition.
		getActivity().overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
	}

	protected void startActivityJ(Class<?> clazz, Object... keyValues) {
		Intent intent = produceIntent(clazz, keyValues);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
	}

	protected void startActivityJ(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(getActivity(), clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
	}

	protected void startActivityForResultJ(Class<?> clazz, int requestCode, Object... keyValues) {
		Intent intent = produceIntent(clazz, keyValues);
		startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
	}

	protected void startActivityForResultJ(Class<?> clazz, int requestCode, Bundle bundle) {
		Intent intent = new Intent(getActivity(), clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
	}

	/**
	 * keyValues holds alternating key, value items, so callers must pass an even count; keys go
	 * through toString. For example ("id", "7", "vip", true, "n", 3) puts String id, boolean vip,
	 * and n as a Serializable extra, since Integer has no branch of its own; values of none of the
	 * four kinds are skipped.
	 */
	private Intent produceIntent(Class<?> clazz, Object... keyValues) {
		Intent intent = new Intent(getActivity(), clazz);
		if (null != keyValues && keyValues.length > 0) {
			for (int i = 0; i < keyValues.length; i += 2) {
				// String is checked before Serializable because String is also Serializable; the
				// earlier branch picks the String overload.
				if (keyValues[i + 1] instanceof String) {
					intent.putExtra(keyValues[i].toString(), keyValues[i + 1].toString());
				} else if (keyValues[i + 1] instanceof Boolean) {
					intent.putExtra(keyValues[i].toString(), (Boolean) keyValues[i + 1]);
				} else if (keyValues[i + 1] instanceof Double) {
					intent.putExtra(keyValues[i].toString(), (double) keyValues[i + 1]);
				} else if (keyValues[i + 1] instanceof Serializable) {
					intent.putExtra(keyValues[i].toString(), (Serializable) keyValues[i + 1]);
				}
			}
		}
		return intent;
	}

	/**
	 * Dialog that touches outside cannot close; isBack decides whether back can. themeRes of 0 or
	 * less falls back to R.style.dialog; widthPercent above 0 sets the width to that share of the
	 * screen, e.g. 0.8 on 1080 pixels gives 864; a negative alpha leaves window alpha unchanged.
	 */
	private Dialog dialog(Context context, View view, int themeRes, float widthPercent,
						  float alpha, boolean isBack) {
		Dialog dialog = new Dialog(context, themeRes <= 0 ? R.style.dialog : themeRes);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(isBack);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		if (widthPercent > 0) {
			lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthPercent);
		}
		if (alpha >= 0) {
			lp.alpha = alpha;
		}
		window.setGravity(Gravity.CENTER);
		// The edited lp only takes effect once it is set back on the window.
		window.setAttributes(lp);
		return dialog;
	}

	/**
	 * 加载数据的提示,转菊花
	 */
	protected void showDataLoading(boolean isBack) {
		// Shows nothing without a host activity or network.
		if (getActivity() == null
				|| !NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
			return;
		}
		// Built once and then reused, so the isBack from the first call stays in effect until
		// onDestroy clears the field.
		if (loadingDailog == null) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading, null, false);
			ImageView animationIv = view.findViewById(R.id.animation_iv);
			animationIv.setImageResource(R.drawable.loading);
			final AnimationDrawable animationDrawable = (AnimationDrawable) animationIv.getDrawable();
			animationDrawable.start();
			loadingDailog = dialog(getActivity(), view, R.style.TransparentDialog, 0.8f, 1f, isBack);
		}
		loadingDailog.show();
	}

	/**
	 * 隐藏数据加载提示
	 */
	protected void dismissDataLoading() {
		// Dismissal runs 500 ms later through a Handler on the calling thread's Looper; the check
		// inside skips it if the fragment has lost its activity by then.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (loadingDailog != null && getActivity() != null) {
					loadingDailog.dismiss();
				}
			}
		}, 500);
	}

	/**
	 * 一个按钮的提示
	 *
	 * @param color 0表示显示黑色,1表示蓝色
	 */
	protected void showOneConfirmDialog(String msg, int color) {
		showConfirmDialog(msg, "确定", null, false, color);
	}

	/**
	 * 一个按钮的提示
	 */
	protected void showOneConfirmDialog(String msg) {
		showConfirmDialog(msg, "确定", null, false, 0);
	}

	/**
	 * 有标题,只有一个按钮确定
	 */
	protected void showOneConfirmTitleDialog(String title, String content, int color) {
		showConfirmTitleDialog(title, content, null, null, false, color);
	}

	/**
	 * 有标题,两个个按钮
	 */
	protected void showTwoConfirmTitleDialog(String title, String content) {
		// Passing -1 keeps both buttons, because only a color of 0 or more hides the right one.
		showConfirmTitleDialog(title, content, null, null, false, -1);
	}

	/**
	 * @param color     0表示显示黑色,1表示蓝色
	 */
	private void showConfirmDialog(String msg, String leftText, String rightText, boolean isBack,
								   int color) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		View view = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog, null, false);
		if (!TextUtils.isEmpty(msg)) {
			((TextView) view.findViewById(R.id.content_tv)).setText(msg);
		}
		Button leftTv = view.findViewById(R.id.btn_noSend);
		if (!TextUtils.isEmpty(leftText)) {
			leftTv.setText(leftText);
		}
		Button rightTv = view.findViewById(R.id.btn_yesSend);
		if (!TextUtils.isEmpty(rightText)) {
			rightTv.setText(rightText);
		}
		// A color of 0 or more makes a one-button dialog by hiding the right button and divider; 0
		// and 1 pick the left button's text color, other values keep the layout's.
		if (color >= 0) {
			rightTv.setVisibility(View.GONE);
			view.findViewById(R.id.vertical_line).setVisibility(View.GONE);
			if (color == 0) {
				leftTv.setTextColor(getResources().getColor(R.color.color_333333));
			} else if (color == 1) {
				leftTv.setTextColor(getResources().getColor(R.color.color_389bff));
			}
		}
		// The listener reads confirmDialog when clicked, after the assignment below has set it.
		leftTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog = dialog(getActivity(), view, R.style.dialog, 0.8f, 1f, isBack);
		confirmDialog.dismiss();
		confirmDialog.show();
	}

	/**
	 * @param title  标题
	 * @param color  0表示显示黑色,1表示蓝色
	 */
	private void showConfirmTitleDialog(String title, String msg, String leftText, String rightText,
										boolean isBack, int color) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		View view = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_title, null, false);
		if (!TextUtils.isEmpty(title)) {
			((TextView) view.findViewById(R.id.title_tv)).setText(title);
		}
		if (!TextUtils.isEmpty(msg)) {
			((TextView) view.findViewById(R.id.content_tv)).setText(msg);
		}
		Button leftTv = view.findViewById(R.id.btn_noSend);
		if (!TextUtils.isEmpty(leftText)) {
			leftTv.setText(leftText);
		}
		Button rightTv = view.findViewById(R.id.btn_yesSend);
		if (!TextUtils.isEmpty(rightText)) {
			rightTv.setText(rightText);
		}
		if (color >= 0) {
			rightTv.setVisibility(View.GONE);
			view.findViewById(R.id.vertical_line).setVisibility(View.GONE);
			if (color == 0) {
				leftTv.setTextColor(getResources().getColor(R.color.color_333333));
			} else if (color == 1) {
				leftTv.setTextColor(getResources().getColor(R.color.color_389bff));
			}
		}
		// The new dialog replaces the one held in confirmDialog.
		confirmDialog = dialog(getActivity(), view, R.style.dialog, 0.8f, 1f, isBack);
		confirmDialog.dismiss();
		confirmDialog.show();
	}

	/**
	 * 短时提示
	 */
	protected void showShortToast(String content) {
		if (getActivity() == null) {
			return;
		}
		// 2000 is passed as the duration, against 3500 in showLongToast.
		JToast.create(getActivity(), content, 2000).show();
	}

	/**
	 * 长时提示
	 */
	protected void showLongToast(String content) {
		if (getActivity() == null) {
			return;
		}
		JToast.create(getActivity(), content, 3500).show();
	}

	/**
	 * 隐藏输入法
	 */
	protected void hideSysInput(EditText inputEt) {
		// A null window token means the field has no window, so there is no keyboard to hide.
		if (inputEt.getWindowToken() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) inputEt.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 调用http请求失败后返回
	 */
	@Override
	public void onFailure(String url, BaseBean response) {
		// Both callbacks close the loading dialog, so overrides should call super to keep that.
		dismissDataLoading();
	}

	@Override
	public void onSuccess(String url, BaseBean response) {
		dismissDataLoading();
	}

	// 不声明受检异常地重新抛出
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets the compiler infer an unchecked T at the call site, so the
		// original Throwable is thrown as is; the RuntimeException return type only lets callers
		// write throw rethrow(...).
		throw (T) thrown;
	}
}
