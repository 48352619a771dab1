/*
 * Serves as the shared base for the app's screens. onCreate registers the activity with
 * BaseAppManager and loads login state, uid, phone and account data from stored preferences.
 * start() then runs the setup hooks that subclasses fill in; onCreate never calls start(), so a
 * subclass must call it itself. setListener creates the HttpUtilNew helper with this activity as
 * its listener, and the base onSuccess and onFailure only hide the loading dialog. onStop and
 * onResume share the stoppedInBackground flag to show GestureCoverActivity when the app comes back
 * from the background. The remaining members are helpers for loading and confirmation dialogs,
 * toasts, bank-card prompts, account-refresh broadcasts, and intents built from key-value extras
 * with custom transition animations.
 */
package com.obvonix.xylc.basecommonly;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.BindBankCardActivity;
import com.obvonix.xylc.activities.GestureCoverActivity;
import com.obvonix.xylc.activities.LaunchActivity;
import com.obvonix.xylc.activities.XylcApplication;
import com.obvonix.xylc.base.AccountData;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.enums.RechargeType;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.sharedpreferences.SaveCurrentPhoneUtil;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.sharedpreferences.SaveGesturePasswordUtil;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;
import com.obvonix.xylc.sharedpreferences.ToggleGesturePasswordState;
import com.obvonix.xylc.utils.AppPreferences;
import com.obvonix.xylc.utils.ButtonEnableListener;
import com.obvonix.xylc.utils.DataManageUtil;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.L;
import com.obvonix.xylc.utils.NetworkUtil;
import com.obvonix.xylc.utils.request.HttpUtilNew;
import com.obvonix.xylc.widget.Topbar;
import com.obvonix.xylc.widget.pullRefresh.PullableExpandableListView;
import com.obvonix.xylc.widget.pullRefresh.PullableListView;
import com.obvonix.xylc.widget.toast.JToast;

import java.io.Serializable;
import java.util.List;

import org.xutils.x;

/**
 * Implements the IBaseListener lifecycle hooks, Topbar button callbacks, the next-button enable
 * callback and the HttpUtilNew request callbacks. Most hooks are empty defaults for subclasses to
 * override.
 */
public abstract class BaseActivity extends FragmentActivity implements IBaseListener, Topbar.IButtonClick, ButtonEnableListener.IEnabled,HttpUtilNew.RequestListener{

    /**
     * Created in setListener and closed in onDestroy. It stays null until setListener runs, which
     * is why onDestroy checks it first.
     */
    protected HttpUtilNew httpUtilNew;//请求接口
    /**
     * Static, so every BaseActivity instance shares one reference. Each onCreate assigns it before
     * updateUserState passes it to the preference helpers.
     */
    public static XylcApplication app;
    protected Topbar topbar;
    protected Button nextBtn;
    /**
     * Refreshed from SaveLoginState by updateUserState; stays false until onCreate has run.
     */
    public boolean isLogin = false;
    /**
     * Built lazily by showDataLoading and set to null by dismissDataLoading and onDestroy, so a
     * later show builds a fresh dialog.
     */
    protected Dialog loadingDailog;
    /**
     * Not null once onCreate has run, because updateUserState substitutes an empty AccountData.
     * The checkBindBankcard variants read bankNum from it, and updateData replaces it.
     */
    protected AccountData mAccountData;
    /**
     * Holds the confirmation dialog shown most recently. Each show method overwrites it, and the
     * default button listeners dismiss whatever it refers to at click time.
     */
    protected Dialog confirmDialog;

    /**
     * When this is RefreshPull, showDataLoading shows nothing.
     */
    protected RefreshType mRefreshType = RefreshType.RefreshNoPull;
    public String mUid;//保存当前用户uid
    public String mCurrentPhone;//保存当前用户手机号码
    /**
     * Only the short toast is stored here, so onDestroy can remove it. Long toasts are not
     * tracked.
     */
    private JToast jToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //将每一个activity添加到栈里面
        BaseAppManager.getAppManager().addActivity(this);
        // Must be assigned before updateUserState, which hands app to the preference readers.
        app = (XylcApplication) x.app();
        updateUserState();
    }

    //全屏状态栏
    protected void fullScreen(){
        // Three cases by API level. From API 21 content is laid out under a transparent status
        // bar. API 19 and 20 only get the translucent-status flag. Below 19 the window is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                //两个属性
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                // LAYOUT_FULLSCREEN lets content extend behind the status bar. LAYOUT_STABLE keeps
                // the reported insets constant while system bars show and hide.
                decorView.setSystemUiVisibility(option);
                // setStatusBarColor only takes effect when the window draws the system bar
                // backgrounds, so this flag comes first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

            }else {
                Window window = getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    /** 读取用户信息 */
    protected void updateUserState() {
        // Can be called again to reload the cached fields, for example after login state changes.
        isLogin = SaveLoginState.getLoginState(app);
        mUid = SaveCurrentUidUtil.getCurrentUid(app);
        mCurrentPhone = SaveCurrentPhoneUtil.getCurrentPhone(app);
        mAccountData = DataManageUtil.getAccountData(getApplicationContext());
        // A null result from DataManageUtil becomes an empty object, so callers can read fields
        // such as bankNum without a null check.
        if (mAccountData == null) {
            mAccountData = new AccountData();
        }
    }

    @Override
    public void start() {
        // The order matters. Intent extras are read first, and views are bound before listeners
        // and the title are set. Data loading runs last, after the base setListener has created
        // httpUtilNew. An override of setListener that skips super leaves httpUtilNew null for
        // initData.
        initIntent();
        findViewById();
        setListener();
        setTitle();
        initData();
    }

    @Override
    public void start(View v) {

    }

    @Override
    public void initIntent() {

    }
    @Override
    public void findViewById(View v) {

    }
    @Override
    public void findViewById() {
        topbar = findViewByIdJ(R.id.topbar);
        if(topbar != null){
            // Routes the topbar's button presses to leftBtnClick and rightBtnClick below.
            topbar.setButtonClick(this);
        }
    }

    /**
     * Used by findViewById() and onEnabled so callers get a typed view without writing a cast.
     */
    protected <T extends View> T findViewByIdJ(int id) {
        // A negative id yields null. The result is cast unchecked, so a wrong T fails where it is
        // assigned.
        return (id < 0) ? null : super.findViewById(id);
    }

    @Override
    public void setListener() {
        // Each call builds a new request helper and registers this activity for its onSuccess and
        // onFailure callbacks.
        httpUtilNew = new HttpUtilNew();
        httpUtilNew.setHttpRequesListener(this);
    }

    /**
     * This is not an override here. It finishes the activity only when the clicked view is
     * back_img and ignores every other id. Subclasses handling their own views can call super to
     * keep back handling.
     */
    public void onClick(View v) {
        if(v.getId() == R.id.back_img){
            finish();
        }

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

    @Override
    public void goActivity() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String className = this.getClass().getName();

        //取消所有请求
        if (httpUtilNew != null) {
            httpUtilNew.closeRequest();
        }

        //非启动页时关闭全局dialog
        if (DialogUtil.customDialog != null && className != LaunchActivity.class.getName()) {
            DialogUtil.customDialog.dismiss();
        }

        // Pairs with the addActivity call made in onCreate.
        BaseAppManager.getAppManager().finishActivity(this);
        if(loadingDailog!=null){
            loadingDailog.dismiss();
        }
        // Set to null even when no dialog existed, so the field never holds a dismissed dialog
        // past destruction.
        loadingDailog = null;

        if(jToast!=null){
            jToast.remove();
        }
        // Calls openGestureState on every destroy. isApplicationBroughtToBackgroundByTask makes
        // the same call when it reports the background.
        SaveGesturePasswordUtil.openGestureState(this);
    }

    /**
     * 加载出错后通用的处理方法
     * @param activity
     * @param errorMsg 错误信息
     * @param obj 集合或实体类
     */
    public <T, E> void noNetAndData(Activity activity, E errorMsg, T obj) {
        // Either lookup can return null. In both show-no-data branches below, the expandable list
        // is used whenever the plain list is absent.
        PullableListView pullableListView = findViewById(R.id.pullable_listView);
        PullableExpandableListView pullableExpandableListView = findViewById(R.id.pullable_Expandable_ListView);
        // Only a String message is shown, through DialogUtil.promptDialog with type 4. Any other E
        // is ignored.
        if (errorMsg instanceof String) {
            DialogUtil.promptDialog(activity, 4, (String) errorMsg);
        }
        // The no-data view shows for a null obj or an empty List. A non-empty List or any non-List
        // object leaves the lists unchanged. For example, new ArrayList() shows it, and a single
        // bean does not.
        if (obj != null) {
            if (obj instanceof List) {
                if (((List) obj).size() == 0) {
                    if (pullableListView != null) {
                        pullableListView.showNoData(activity);
                    } else {
                        pullableExpandableListView.showNoData(activity);
                    }
                }
            }
        } else {
            if (pullableListView != null) {
                pullableListView.showNoData(activity);
            } else {
                pullableExpandableListView.showNoData(activity);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These resume calls pair with the JPushInterface and MobclickAgent pause calls in
        // onPause.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        // Evaluated on every resume, before the flag check. When it reports background, it also
        // calls openGestureState as a side effect.
        boolean inBackground = isApplicationBroughtToBackgroundByTask();
        // stoppedInBackground is set only by onStop when the app was found in the background. The
        // lock screen is shown once, on the next resume where this app is on top again, and only
        // if both the gesture password switch and the login state are on.
        if (stoppedInBackground) {
            stoppedInBackground = false;

            boolean gesturePassword = ToggleGesturePasswordState.getGesturePassword(this);
            boolean loginState = SaveLoginState.getLoginState();
            // The flag has already been cleared by this point. If the app still is not on top, for
            // example with the screen off, no cover is shown on this resume.
            if (!inBackground) {
                if (gesturePassword && loginState) {
                    // The cover is started on top of this activity, which stays in the stack
                    // beneath it.
                    Intent intent = new Intent(this, GestureCoverActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Per-instance flag. onStop sets it and the next onResume consumes it, so each activity tracks
     * only its own stops.
     */
    private boolean stoppedInBackground = false;

    /**
     * Returns true when the screen is off or when the top activity of the first returned task
     * belongs to another package. In that case it also calls openGestureState. An empty task list
     * counts as foreground, even with the screen off.
     */
    public boolean isApplicationBroughtToBackgroundByTask() {

        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A stop while the screen is off therefore counts as background, which covers locking the
        // device.
        boolean screenOn = pm.isScreenOn();

        List<ActivityManager.RunningTaskInfo> tasksInfo = ((ActivityManager) this
                .getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);

        if (!tasksInfo.isEmpty()) {
            ComponentName topActivity = tasksInfo.get(0).topActivity;
            if (!topActivity.getPackageName().equals(this.getPackageName()) || !screenOn) {
                Log.d("hcy", "后台");
                SaveGesturePasswordUtil.openGestureState(this);
                return true;
            }
        }
        Log.d("hcy", "前台");
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Evaluated at stop time. Pressing Home puts another package on top, and locking turns the
        // screen off, so both set the flag. Opening another screen of this app keeps this package
        // on top, so the flag stays false.
        if (isApplicationBroughtToBackgroundByTask()) {
            stoppedInBackground = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }


    /**
     * Returns false and shows a prompt when mAccountData has an empty bankNum. If the activity is
     * finishing, it returns true and shows no dialog, even without a card.
     */
    protected boolean checkBindBankcard() {
        boolean isBindBankcard = true;
        if (TextUtils.isEmpty(mAccountData.bankNum)) {
            if (!isFinishing()) {
                isBindBankcard = false;
                // Goes to the private title dialog with color -1, which gives two buttons. The
                // left button only dismisses; the right one dismisses and opens
                // BindBankCardActivity.
                showTwoConfirmTitleDialog("您还未绑定银行卡", "充值、提现、投资都需要绑卡哦", "去绑定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        gotoBindBankcarkActivity();
                    }
                });
            }
        }
        return isBindBankcard;
    }

    /**
     * Same check, but the bind button passes finish to gotoBindBankcarkActivityFinish, which
     * closes this screen first when finish is true.
     */
    protected boolean checkBindBankcardClose(final boolean finish) {
        boolean isBindBankcard = true;
        if (TextUtils.isEmpty(mAccountData.bankNum)) {
            if (!isFinishing()) {
                isBindBankcard = false;
                showTwoConfirmTitleDialog("您还未绑定银行卡", "充值、提现、投资都需要绑卡哦", "去绑定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        gotoBindBankcarkActivityFinish(finish);
                    }
                });
            }
        }
        return isBindBankcard;
    }

    /**
     * Same check, but jump is forwarded to the bind screen as the jumpto_bind_done extra.
     */
    protected boolean checkBindBankcard(final boolean jump) {
        boolean isBindBankcard = true;
        if (TextUtils.isEmpty(mAccountData.bankNum)) {
            if (!isFinishing()) {
                isBindBankcard = false;
                showTwoConfirmTitleDialog("您还未绑定银行卡", "充值、提现、投资都需要绑卡哦", "去绑定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        gotoBindBankcarkActivity(jump);
                    }
                });
            }
        }
        return isBindBankcard;
    }

    protected void gotoBindBankcarkActivity() {
        // Adds two extras: recharge_money_for_bind_bankcard set to "2", and the RechargeType class
        // name as a key holding RechargeType.Balance. Balance is an enum value, so produceIntent
        // stores it through its Serializable branch. The result comes back to onActivityResult
        // under BIND_BANKCARD_REQUESTCODE.
        startActivityForResultJ(BindBankCardActivity.class, XylcFragment.BIND_BANKCARD_REQUESTCODE,
                        "recharge_money_for_bind_bankcard",
                        "2",RechargeType.class.getName(),
                        RechargeType.Balance);
    }

    protected void gotoBindBankcarkActivityFinish(boolean finish) {
        // When finish is true, this activity finishes before BindBankCardActivity is started with
        // the bind request code.
        if(finish)
            finish();
        startActivityForResultJ(BindBankCardActivity.class, XylcFragment.BIND_BANKCARD_REQUESTCODE,
                "recharge_money_for_bind_bankcard",
                "2",RechargeType.class.getName(),
                RechargeType.Balance);
    }

    protected void gotoBindBankcarkActivity(boolean jump) {
        // jump is boxed to Boolean in the varargs, so produceIntent stores it as a boolean extra
        // under jumpto_bind_done.
        startActivityForResultJ(BindBankCardActivity.class, XylcFragment.BIND_BANKCARD_REQUESTCODE,
                "recharge_money_for_bind_bankcard",
                "2",RechargeType.class.getName(),
                RechargeType.Balance,"jumpto_bind_done",jump);
    }

    /**
     * 更新数据
     */
    protected synchronized <T> void updateData(T t) {
        L.hintI("Application"+"---updateData更新数据");
        if(t!=null){
            // Only an AccountData is kept: it replaces mAccountData and is written through
            // AppPreferences. Null and any other type are ignored. The method is synchronized on
            // this activity, so two callers cannot interleave the assignment and the write.
            if(t instanceof AccountData){
                mAccountData = (AccountData)t;
                AppPreferences.instance(getApplicationContext()).putObject(mAccountData);
            }
        }
    }

    /**
     * 自定义dialog
     *
     * @param context
     * @param contentView 布局
     * @param styleId
     * @param scaleP      相对屏幕宽度比例
     * @param scaleAlpha  设置透明度
     * @param cancelable
     * @return
     */
    protected Dialog dialog(Context context, View contentView,
                          int styleId, float scaleP, float scaleAlpha, boolean cancelable) {
        // A styleId of 0 or less falls back to R.style.dialog.
        Dialog dialog = new Dialog(context, styleId <= 0 ? R.style.dialog
                : styleId);
        // Touching outside never closes the dialog; cancelable only decides whether the back key
        // can dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // scaleP is a fraction of the screen width. For example, 0.8 on a 1080-pixel-wide screen
        // gives a width of 864. Zero or less keeps the width from the style.
        if (scaleP > 0) {
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * scaleP);
        }
        // A negative alpha leaves the window alpha unchanged; 1 is fully opaque.
        if (scaleAlpha >= 0)
            lp.alpha = scaleAlpha;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**显示圈圈加载数据
     * @param isFinish 点击返回键能否销毁该界面
     * isFinish true 可销毁
     *          false 不可销毁 */
    protected void showDataLoading(boolean isFinish) {
        // Nothing is shown for RefreshPull or when no network is available.
        if(mRefreshType != RefreshType.RefreshPull){
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                // The dialog is reused while the field is set. Its frame animation is started
                // once, when the view is first built.
                if(loadingDailog == null){
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_loading, null,false);
                    ImageView iv = view.findViewById(R.id.animation_iv);
                    iv.setImageResource(R.drawable.loading);
                    AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
                    animationDrawable.start();
                    // isFinish becomes the dialog's cancelable flag, so true lets the back key
                    // close the dialog. Scale 0 keeps the style width, and alpha 1 is opaque.
                    loadingDailog = dialog(this,view, R.style.TransparentDialog, 0, 1,isFinish);
                }
                // Dismiss-then-show on the same instance, so repeated calls still leave a single
                // loading dialog on screen.
                loadingDailog.dismiss();
                loadingDailog.show();
            }
        }
    }

    protected void dismissDataLoading() {
        // Setting the field to null makes the next showDataLoading inflate a new view and restart
        // the animation.
        if (loadingDailog != null) {
            loadingDailog.dismiss();
        }
        loadingDailog = null;
    }

	/**
	 * 只有确定按钮的对话框
	 *
	 * @param content 对话框内容
	 * @param color     中间按钮字体显示颜色 0-灰色 1-蓝色
	 */
	protected void showOneConfirmDialog(String content,  int color) {
		// A color of 0 or more makes showConfirmDialog hide the right button. The one remaining
		// button is labelled 确定 and only dismisses.
		showConfirmDialog(content, "确定", null, false, color, null,null);
	}

    /**
     * 只有确定按钮的对话框
     *
     * @param content 对话框内容
     * @param confirm 居中文字
     * @param color   中间按钮字体显示颜色 0-灰色 1-蓝色
     */
    protected void showOneConfirmDialog(String content, String confirm, int color) {
        showConfirmDialog(content, confirm, null, false, color, null,null);
    }

    /**
     * 只有确定按钮的对话框
     *
     * @param content 对话框内容
     * @param confirm 居中文字
     * @param color   中间按钮字体显示颜色 0-灰色 1-蓝色
     */
    protected void showOneConfirmDialog(String content, String confirm, int color, final OnClickListener l) {
        // l replaces the default dismiss on the single button, so l must dismiss confirmDialog
        // itself when that is wanted.
        showConfirmDialog(content, confirm, null, false, color, l,null);
    }

    /**
     * 带有取消和确定按钮的对话框
     *
     * @param content 对话框内容
     * @param l       左边按钮的操作
     */
    protected void showTwoConfirmDialog(String content,final OnClickListener l) {
        // Color -1 keeps both buttons with their layout labels. l goes on the left button, and the
        // right one only dismisses.
        showConfirmDialog(content, null, null, false, -1, l,null);
    }

    /**
     * 带有取消和确定按钮的对话框
     *
     * @param content     对话框内容
     * @param leftTitle   左边按钮的文字
     * @param rightTitle  右边按钮的文字
     * @param leftOnclick 左边按钮的操作
     * @param rightOnclick 右边按钮的操作
     */
    protected void showTwoConfirmDialog(String content, String leftTitle,
                                      String rightTitle, final OnClickListener leftOnclick,
                                      final OnClickListener rightOnclick) {
        // Either listener may be null; a null side gets a listener that only dismisses.
        showConfirmDialog(content, leftTitle, rightTitle, false, -1, leftOnclick,rightOnclick);
    }
    /** 关闭对话框 */
    protected void dissTwoConfirmDialog() {
        // Skipped while finishing. The field keeps its reference after the dismiss.
        if(confirmDialog != null && !isFinishing()){
            confirmDialog.dismiss();
        }

    }
    /**
     * 只有确定按钮的对话框
     *
     * @param title   对话框标题
     * @param content 对话框内容
     * @param color   中间按钮字体显示颜色 0-灰色 1-蓝色
     */
    protected void showOneConfirmTitleDialog(String title, String content, int color) {
        // leftTitle is null here, so the single button keeps its label from layout_dialog_title.
        showConfirmTitleDialog(title, content, null, null, false, color,null);
    }

    /**
     * 只有确定按钮的对话框
     *
     * @param title   对话框标题
     * @param content 对话框内容
     * @param confirm 中间文字
     * @param color   中间按钮字体显示颜色 0-灰色 1-蓝色
     */
    protected void showOneConfirmTitleDialog(String title, String content, String confirm, int color) {
        showConfirmTitleDialog(title, content, confirm, null, false, color,null);
    }

    /**
     * 带有取消和确定按钮的对话框
     *
     * @param title 对话框标题
     * @param content 对话框内容
     */
    protected void showTwoConfirmTitleDialog(String title, String content) {
        // Both buttons only dismiss.
        showConfirmTitleDialog(title, content, null, null, false, -1,null);
    }

    /**
     * 带有取消和确定按钮的对话框
     *
     * @param title   对话框标题
     * @param content 对话框内容
     * @param l       右边按钮的操作
     */
    protected void showTwoConfirmTitleDialog(String title, String content,final OnClickListener l) {
        // l is attached to the right button; the left button only dismisses.
        showConfirmTitleDialog(title, content, null, null, false, -1,l);
    }
    /**
     * 带有取消和确定按钮的对话框
     *
     * @param title 对话框标题
     * @param content 对话框内容
     * @param confirm 右边按钮文字
     * @param l       右边按钮操作
     */
    protected void showTwoConfirmTitleDialog(String title, String content,String confirm,final OnClickListener l) {
        // confirm becomes the right button's text, because it is passed in the rightTitle
        // position.
        showConfirmTitleDialog(title, content, null, confirm, false, -1,l);
    }
    /**
     * 自定义dialog
     *
     * @param content      内容
     * @param leftTitle    左侧按钮文字描述
     * @param rightTitle   右侧按钮文字描述
     * @param cancelable   是否可以取消
     * @param color        0-灰色 1-蓝色
     */
    private void showConfirmDialog(String content, String leftTitle,
                                 String rightTitle, boolean cancelable, int color, final OnClickListener leftOnclick, final OnClickListener rightOnclick) {
        // Nothing is shown while the activity is finishing, since adding a dialog window to a
        // finishing activity can fail.
        if (!isFinishing()) {
            View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog, null, false);
            if (!TextUtils.isEmpty(content)) {
                TextView contentTv = dialogView
                        .findViewById(R.id.content_tv);
                contentTv.setText(content);
            }
            final Button btnNo = dialogView.findViewById(R.id.btn_noSend);
            if (!TextUtils.isEmpty(leftTitle)) {
                btnNo.setText(leftTitle);
            }
            final Button btnYes = dialogView
                    .findViewById(R.id.btn_yesSend);
            if (!TextUtils.isEmpty(rightTitle)) {
                btnYes.setText(rightTitle);
            }
            // A color of 0 or more gives a one-button dialog, with the right button and divider
            // hidden. Only 0 and 1 change the text colour, so a value such as 2 still hides the
            // right button but keeps the layout colour.
            if (color >= 0) {
                btnYes.setVisibility(View.GONE);
                dialogView.findViewById(R.id.vertical_line).setVisibility(View.GONE);
                if (color == 0) { // 黑色
                    btnNo.setTextColor(getResources().getColor(R.color.color_333333));
                } else if (color == 1) {
                    btnNo.setTextColor(getResources().getColor(R.color.color_389bff));
                }
                if(leftOnclick != null){
                    btnNo.setOnClickListener(leftOnclick);
                }else{
                    // The default listeners read confirmDialog when clicked, not when created. It
                    // is assigned below before the dialog is shown, so they dismiss this dialog.
                    btnNo.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                }
            } else {
                if(leftOnclick != null){
                    btnNo.setOnClickListener(leftOnclick);
                }else{
                    btnNo.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                }
                if(rightOnclick != null){
                    btnYes.setOnClickListener(rightOnclick);
                }else{
                    btnYes.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                }

            }
            // 0.8 of the screen width and opaque. The field's previous value is replaced by the
            // new dialog.
            confirmDialog = dialog(this, dialogView, R.style.dialog, 0.8f, 1,
                    cancelable);
            confirmDialog.dismiss();

            confirmDialog.show();
        }
    }

    /**
     * 自定义dialog
     *
     * @param title        标题
     * @param leftTitle    左侧按钮文字描述
     * @param rightTitle   右侧按钮文字描述
     * @param cancelable   是否可以取消
     * @param color        0-灰色 1-蓝色
     */
    private void showConfirmTitleDialog(String title, String content, String leftTitle,
                              String rightTitle, boolean cancelable, int color, final OnClickListener rightOnclick) {
        // Works like showConfirmDialog with an added title. The left button always gets the
        // default dismiss, and only the right button takes the caller's listener.
        if (!isFinishing()) {
            View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_title, null, false);
            if (!TextUtils.isEmpty(title)) {
            TextView titleTv = dialogView
                    .findViewById(R.id.title_tv);
            titleTv.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                TextView contentTv = dialogView
                        .findViewById(R.id.content_tv);
                contentTv.setText(content);
            }
            final Button btnNo = dialogView.findViewById(R.id.btn_noSend);
            if (!TextUtils.isEmpty(leftTitle)) {
                btnNo.setText(leftTitle);
            }
            final Button btnYes = dialogView
                    .findViewById(R.id.btn_yesSend);
            if (!TextUtils.isEmpty(rightTitle)) {
                btnYes.setText(rightTitle);
            }
            // In one-button mode, rightOnclick is never attached, because btnYes is hidden.
            if (color >= 0) {
                btnYes.setVisibility(View.GONE);
                dialogView.findViewById(R.id.vertical_line).setVisibility(View.GONE);
                if (color == 0) { // 黑色
                    btnNo.setTextColor(getResources().getColor(R.color.color_333333));
                } else if (color == 1) {
                    btnNo.setTextColor(getResources().getColor(R.color.color_389bff));
                }
                btnNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
            } else {
                btnNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                if(rightOnclick != null){
                    btnYes.setOnClickListener(rightOnclick);
                }else{
                    btnYes.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                }

            }
            confirmDialog = dialog(this, dialogView, R.style.dialog, 0.8f, 1,
                    cancelable);
            confirmDialog.dismiss();

            confirmDialog.show();
        }
    }


	/* Toast 提示， 已经使用了 模块化的 JToast */

    /**
     * Toast提示，短显示
     * @param hint 提示文字
     */
    protected void showShortToast(String hint) {
        // The durations passed to JToast.create are 2000 here and 3500 in showLongToast. Only this
        // short toast is stored for removal in onDestroy.
        jToast=JToast.create(this,hint,2000);
        jToast.show();
    }

    /**
     * Toast提示，长显示
     * @param hint 提示文字
     */
    protected void showLongToast(String hint) {
        JToast.create(this,hint,3500).show();
    }

    @Override
    public void leftBtnClick() {
        // The topbar's left button finishes through the overridden finish(), so the exit animation
        // plays.
        finish();
    }

    @Override
    public void rightBtnClick() {

    }

    @Override
    public void onEnabled(boolean enable) {
        // Looked up on every call instead of cached, and nothing happens when the current layout
        // has no next_btn.
        nextBtn = findViewByIdJ(R.id.next_btn);
        if(nextBtn != null){
            nextBtn.setEnabled(enable);
            // Enabled buttons get color_915b28 text and disabled ones white text.
            if(enable){
                nextBtn.setTextColor(getResources().getColor(R.color.color_915b28));
            }else{
                nextBtn.setTextColor(getResources().getColor(android.R.color.white));
            }
        }
    }
    /*
     * 隐藏系统键盘
     */
    protected void hideSysInput(EditText editText) {
        // A null window token means the field is not attached to a window, so there is nothing to
        // hide from.
        if(editText.getWindowToken()!=null){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     发广播通知更新用户信息(可指定跳到某个Fragment)<br>
     */
    protected void receiverToUpdateData(int... showPosition) {
        // Only the first varargs value is used. For example, receiverToUpdateData(2, 3) puts 2
        // under ShowFragmentLocation, and receiverToUpdateData() adds no extra.
        Intent mIntent = new Intent("Update.AccountData.XylcData");
        if (showPosition != null && showPosition.length > 0) {
            mIntent.putExtra("ShowFragmentLocation", showPosition[0]);
        }
        // Only receivers that hold the com.obvonix.xylc.receiver_permission permission receive
        // this broadcast.
        sendBroadcast(mIntent, "com.obvonix.xylc.receiver_permission");
    }

    /**
     发广播通知更新用户信息(可指定跳到某个Fragment)<br>
     */
    protected void receiverToUpdateData(String action,int... showPosition) {
        // Same as the overload above, but with a caller-chosen action.
        Intent mIntent = new Intent(action);
        if (showPosition != null && showPosition.length > 0) {
            mIntent.putExtra("ShowFragmentLocation", showPosition[0]);
        }
        sendBroadcast(mIntent, "com.obvonix.xylc.receiver_permission");
    }

    private Intent produceIntentWithAction(Class<?> clazz, String action, Object... keys_values) {
        // The action is set after the extras; the explicit class still decides which activity
        // starts.
        Intent intent = produceIntent(clazz,keys_values);
        intent.setAction(action);
        return intent;
    }


    /**
     键值对依次传入，值支持 String, Boolean, Double, Serializable, Parcelable<br>
     */
    private Intent produceIntent(Class<?> clazz, Object... keys_values) {
        // keys_values alternates key and value. Each key is converted with toString, and each
        // value takes the first matching branch. For example, ("id", "7", "on", true, "rate", 1.5)
        // adds String id=7, boolean on=true and double rate=1.5.
        Intent intent = new Intent(this, clazz);
        if (keys_values != null && keys_values.length > 0) {
            // The count must be even, because keys_values[i+1] is read for every key. An odd count
            // throws ArrayIndexOutOfBoundsException at the last key.
            for (int i = 0; i < keys_values.length; i = i + 2) {

                // Branch order matters: String, Boolean and Double are also Serializable, so they
                // are tested first. Other Serializable values, such as Integer or an enum, take
                // the Serializable branch. A null value, or one that matches no branch, is
                // silently dropped.
                if (keys_values[i+1] instanceof String) {
                    intent.putExtra(keys_values[i].toString(), keys_values[i+1].toString());
                } else if (keys_values[i+1] instanceof Boolean) {
                    intent.putExtra(keys_values[i].toString(), (Boolean)keys_values[i+1]);
                } else if (keys_values[i+1] instanceof Double) {
                    intent.putExtra(keys_values[i].toString(), ((Double)keys_values[i+1]).doubleValue());
                } else if (keys_values[i+1] instanceof Serializable) {
                    intent.putExtra(keys_values[i].toString(), (Serializable) keys_values[i + 1]);
                } else if (keys_values[i+1] instanceof Parcelable) {
                    intent.putExtra(keys_values[i].toString(), (Parcelable) keys_values[i + 1]);
                }
            }
        }
        return intent;
    }

    /**
     (String key1, Object value1,...)<br>
     */
    protected void startActivityJ (Class<?> clazz,Object... keys_values) {
        // The enter animation is applied right after startActivity; finish() plays the matching
        // exit pair.
        startActivity(produceIntent(clazz,keys_values));
        overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
    }

    protected void startActivityWithActionJ (Class<?> clazz,String action,Object... keys_values) {
        startActivity(produceIntentWithAction(clazz,action,keys_values));
        overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
    }

    /**
     (String key1, Object value1,...)<br>
     */
    protected void startActivityForResultJ(Class<?> clazz, int reuestCode, Object... keys_values) {
        // reuestCode comes back with the result in this activity's onActivityResult.
        startActivityForResult(produceIntent(clazz,keys_values),reuestCode);
        overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
    }

    @Override
    public void finish() {
        // Every finish, including leftBtnClick and the back_img click, plays the exit animation.
        super.finish();
        overridePendingTransition(R.anim.anim_activity_out_bg, R.anim.anim_activity_out);
    }


    @Override
    public void onFailure(String url, BaseBean response) {
        // The base versions only hide the loading dialog. Overrides should call super to keep that
        // behaviour.
        dismissDataLoading();
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        dismissDataLoading();
    }

    /**
     * 带有取消和确定按钮的对话框
     *
     * @param title   对话框标题
     * @param content 对话框内容
     * @param l       左边按钮的操作
     * @param r       右边按钮的操作
     */
    public void showTwoConfirmTitleDialog(String title, String content, final OnClickListener l, final OnClickListener r) {
        // With two listeners, this resolves to the public eight-argument showConfirmTitleDialog.
        // The right button is labelled 去绑定, l goes on the left and r on the right.
        showConfirmTitleDialog(title, content, null, "去绑定", false, -1, l, r);
    }

    /**
     * 自定义dialog
     *
     * @param title        标题
     * @param leftTitle    左侧按钮文字描述
     * @param rightTitle   右侧按钮文字描述
     * @param cancelable   是否可以取消
     * @param color        0-灰色 1-蓝色
     */
    public void showConfirmTitleDialog(String title, String content, String leftTitle,
                                        String rightTitle, boolean cancelable, int color, final OnClickListener leftOnclick,
                                        final OnClickListener rightOnclick) {
        // Unlike the private seven-argument version, both listeners are attached even in
        // one-button mode. The default listeners also set confirmDialog to null after dismissing
        // it.
        if (!isFinishing()) {
            View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_title, null, false);
            if (!TextUtils.isEmpty(title)) {
                TextView titleTv = dialogView
                        .findViewById(R.id.title_tv);
                titleTv.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                TextView contentTv = dialogView
                        .findViewById(R.id.content_tv);
                contentTv.setText(content);
            }
            final Button btnNo = dialogView.findViewById(R.id.btn_noSend);
            if (!TextUtils.isEmpty(leftTitle)) {
                btnNo.setText(leftTitle);
            }
            final Button btnYes = dialogView
                    .findViewById(R.id.btn_yesSend);
            if (!TextUtils.isEmpty(rightTitle)) {
                btnYes.setText(rightTitle);
            }
            // Both listeners are still wired below when color is 0 or more, but btnYes is hidden,
            // so only btnNo can be tapped.
            if (color >= 0) {
                btnYes.setVisibility(View.GONE);
                dialogView.findViewById(R.id.vertical_line).setVisibility(View.GONE);
                if (color == 0) { // 黑色
                    btnNo.setTextColor(getResources().getColor(R.color.color_333333));
                } else if (color == 1) {
                    btnNo.setTextColor(getResources().getColor(R.color.color_389bff));
                }
            }
            if (leftOnclick != null) {
                btnNo.setOnClickListener(leftOnclick);
            }else {
                btnNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        // After this, dissTwoConfirmDialog finds null and does nothing. A
                        // caller-supplied listener leaves the field set.
                        confirmDialog = null;
                    }
                });
            }
            if (rightOnclick != null) {
                btnYes.setOnClickListener(rightOnclick);
            }else {
                btnYes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        confirmDialog = null;
                    }
                });
            }

            confirmDialog = dialog(this, dialogView, R.style.dialog, 0.8f, 1,
                    cancelable);
            confirmDialog.dismiss();

            confirmDialog.show();
        }
    }

    /**
     * 自定义dialog
     *
     * @param content        内容
     * @param leftTitle    左侧按钮文字描述
     * @param rightTitle   右侧按钮文字描述
     * @param cancelable   是否可以取消
     * @param color        0-灰色 1-蓝色
     */
    protected void showConfirmDialog(String content, String leftTitle, String rightTitle, boolean cancelable, int color, final OnClickListener rightOnclick) {
        // The left button always only dismisses. The right button gets rightOnclick, and when that
        // is null it has no listener at all, so tapping it does nothing.
        if (!this.isFinishing()) {
            View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog, null,false);

            if (!TextUtils.isEmpty(content)) {
                TextView contentTv = dialogView.findViewById(R.id.content_tv);
                contentTv.setText(content);
            }

            final Button btnNo = dialogView.findViewById(R.id.btn_noSend);
            if (!TextUtils.isEmpty(leftTitle)) {
                btnNo.setText(leftTitle);
            }
            final Button btnYes = dialogView.findViewById(R.id.btn_yesSend);
            if (!TextUtils.isEmpty(rightTitle)) {
                btnYes.setText(rightTitle);
            }
            if (color >= 0) {
                btnYes.setVisibility(View.GONE);
                dialogView.findViewById(R.id.vertical_line).setVisibility(View.GONE);
                if (color == 0) { // 黑色
                    btnNo.setTextColor(getResources().getColor(R.color.color_333333));
                } else if (color == 1) {
                    btnNo.setTextColor(getResources().getColor(R.color.color_389bff));
                }
            }

            btnNo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();

                }
            });
            if (rightOnclick != null) {
                btnYes.setOnClickListener(rightOnclick);
            }

            // 0.75 of the screen width, narrower than the 0.8 used by the other confirmation
            // dialogs.
            confirmDialog = dialog(this, dialogView, R.style.dialog, 0.75f, 1,cancelable);
            confirmDialog.dismiss();
            confirmDialog.show();
        }
    }
}
