/*
 * Abstract base fragment that provides shared screen plumbing for its subclasses. In onAttach it
 * keeps the host activity as mContext. initData creates an HttpUtilNew with the fragment as its
 * listener, then calls the dataOnline hook only when the network is available. View creation
 * passes through an around-advice from FragmentAspectj, whose closure refreshes login and account
 * state before the parent builds the view; clicks are reported through ViewOnClickListenerAspectj.
 * Requests are paired with the loading dialog, which onSuccess and onFailure hide after a delay,
 * and every confirm dialog shares the confirmDialog field, so only the most recent one is
 * reachable through it.
 */
package com.obvonix.xylc.basecommonly;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.BindBankCardActivity;
import com.obvonix.xylc.base.AccountData;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.enums.RechargeType;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.sharedpreferences.SaveCurrentPhoneUtil;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;
import com.obvonix.xylc.utils.AppPreferences;
import com.obvonix.xylc.utils.DataManageUtil;
import com.obvonix.xylc.utils.L;
import com.obvonix.xylc.utils.NetworkUtil;
import com.obvonix.xylc.utils.request.HttpUtilNew;
import com.obvonix.xylc.widget.Toast;
import com.obvonix.xylc.widget.Topbar;
import com.obvonix.xylc.widget.statusbar.StatusBarUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public abstract class XylcFragment extends BaseFragmentNew implements View.OnClickListener,
        Topbar.IButtonClick ,HttpUtilNew.RequestListener {

    /**
     * Request code passed to startActivityForResultJ by both gotoBindBankcarkActivity overloads,
     * so results from the bind-card screen can be told apart by this value.
     */
    public static final int BIND_BANKCARD_REQUESTCODE = 11;

    /**
     * Built once by initJoinPoints from the static initializer; onCreateView and onClick hand them
     * to Factory.makeJP on every call to build a per-call join point.
     */
    private static JoinPoint.StaticPart onCreateViewPoint = null;
    private static JoinPoint.StaticPart onClickPoint = null;

    /**
     * Set in onAttach to the host activity rather than the context argument; addStatusShadingView
     * inflates with it.
     */
    protected Context mContext;

    /**
     * Created in initData, so it is null before that runs, which is why onDestroy checks it.
     */
    protected HttpUtilNew httpUtilNew;

    /**
     * updateUserState replaces a null result with an empty AccountData, so after it runs this is
     * non-null and checkBindBankcard can read bankNum directly.
     */
    protected AccountData mAccountData;

    //是否已登录
    protected boolean isLogin = false;
    /**
     * Filled by updateUserState from stored preferences only while the host activity is alive and
     * not finishing; otherwise they keep their previous values.
     */
    public String mUid;
    public String mCurrentPhone;

    /**
     * Built lazily by showDataLoading and reused while non-null; dismissDataLoading sets it back
     * to null so the next show builds a fresh dialog.
     */
    protected Dialog loadingDailog;
    /**
     * Overwritten by each confirm dialog; the default button listeners dismiss whatever this holds
     * at click time, not necessarily the dialog they belong to.
     */
    protected Dialog confirmDialog;//确认框

    //顶部导航
    protected Topbar topbar;
    //状态栏导航
    protected LinearLayout topbarStatusView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = getActivity();
    }

    @Override
    protected void initData() {
        // The listener is registered before dataOnline runs, so requests a subclass starts there
        // report back to onSuccess and onFailure.
        httpUtilNew = new HttpUtilNew();
        httpUtilNew.setHttpRequesListener(this);

        // When offline, dataOnline is not called at all and the user only sees the toast.
        if (NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
            dataOnline();
        } else {
            //提示网络断开
            showShortToast("当前网络不可用\n请检查你的网络设置");
        }
    }

    @Override
    protected void initView() {
        topbar = findViewByIdJ(R.id.topbar);
        // The topbar is optional; layouts without R.id.topbar skip the wiring, and the default
        // leftBtnClick and rightBtnClick do nothing.
        if (topbar != null) {
            topbar.setButtonClick(this);
        }
    }

    /**
     * Empty hook for subclasses to start their requests; initData calls it only when a network is
     * available.
     */
    protected void dataOnline() {
    }

    protected void updateUserState() {
        mAccountData = DataManageUtil.getAccountData(getActivity());
        if (mAccountData == null) {
            mAccountData = new AccountData();
        }
        // Preferences are read through the application context, and only when the activity is
        // still usable, to avoid work on a finishing screen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            isLogin = SaveLoginState.getLoginState(getActivity().getApplicationContext());
            mUid = SaveCurrentUidUtil.getCurrentUid(getActivity().getApplicationContext());
            mCurrentPhone= SaveCurrentPhoneUtil.getCurrentPhone(getActivity().getApplicationContext());
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return 0;
    }

    protected boolean checkBindBankcard(){
        // Returns true without showing anything when a card number exists or when the activity is
        // gone. Example: bankNum is empty and the activity is alive, so the dialog is shown and
        // the method returns false.
        if(!TextUtils.isEmpty(mAccountData.bankNum) || getActivity()==null || getActivity().isFinishing()){
            return true;
        }
        // In two-button mode the last listener ends up on the button labelled 去绑定; it dismisses
        // the dialog before opening the bind screen. The other button falls back to a plain
        // dismiss.
        showTwoConfirmTitleDialog("您还未绑定银行卡", "充值、提现、投资都需要绑卡哦", "取消", "去绑定", null,

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        gotoBindBankcarkActivity();
                    }
                });
        return false;
    }

    /**
     * Sends the same extras as the overload below, plus "jumpto_bind_done" carrying the jump flag.
     */
    protected void gotoBindBankcarkActivity(boolean jump) {
        startActivityForResultJ(BindBankCardActivity.class, BIND_BANKCARD_REQUESTCODE, "recharge_money_for_bind_bankcard","2", RechargeType.class.getName(), RechargeType.Balance,
                "jumpto_bind_done",jump);
    }

    protected void gotoBindBankcarkActivity() {
        startActivityForResultJ(BindBankCardActivity.class, BIND_BANKCARD_REQUESTCODE, "recharge_money_for_bind_bankcard", "2",RechargeType.class.getName(), RechargeType.Balance);
    }

    /**
     * textDP is a fraction of the screen width: 0.75 on a 1080 px wide screen gives 810 px, and 0
     * or less leaves the style's width. transparent below 0 leaves the window alpha untouched.
     */
    protected Dialog dialog(Context context, View view, int id, float textDP, float transparent, boolean cancleOutSide) {
        if (id <= 0)
            id = R.style.dialog;
        Dialog dialog = new Dialog(context, id);
        // Touching outside never closes the dialog; cancleOutSide only controls whether the back
        // key cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancleOutSide);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (textDP > 0)
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * textDP);
        if (transparent >= 0) {
            lp.alpha = transparent;
        }
        window.setGravity(Gravity.CENTER);// 居中位置
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * 显示加载数据对话框
     *
     * @param cancelOutSide
     */
    protected void showDataLoading(boolean cancelOutSide) {
        if (getActivity() != null) {
            if (NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
                // No dialog is shown when offline or during pull-to-refresh (mRefreshType is
                // RefreshPull).
                if (mRefreshType != RefreshType.RefreshPull) {
                    // Reusing the existing dialog keeps repeated calls from stacking several
                    // loading dialogs.
                    if (loadingDailog == null) {

                        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading, null, false);
                        ImageView loadingImg = loadingView.findViewById(R.id.animation_iv);
                        loadingImg.setImageResource(R.drawable.loading);
                        AnimationDrawable drawable = (AnimationDrawable)loadingImg.getDrawable();
                        drawable.start();
                        // A width fraction of 0 keeps the style's width, and alpha 1.0 keeps the
                        // window fully opaque; cancelOutSide becomes the back-key cancel flag.
                        loadingDailog = dialog(getActivity(), loadingView, R.style.TransparentDialog, 0, 1.0f, cancelOutSide);
                    }
                    loadingDailog.show();
                }
            }
        }
    }

    /**
     * 取消对话框显示
     */
    protected void dismissDataLoading() {
        // Dismissal is deferred by 500 ms on the looper of the calling thread. The field is
        // cleared so the next showDataLoading inflates a new view and restarts the animation.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (loadingDailog != null && getActivity() != null) {
                    loadingDailog.dismiss();
                    loadingDailog = null;
                }
            }
        }, 500);
    }

    protected void showOneConfirmDialog(String message,int type) {
        showConfirmDialog(message, "确定", null, false, type, null);
    }

    //type=-1 右边占主体颜色蓝色，type=0,左边占主要颜色黑色，type=1左边占主要颜色蓝色
    protected void showOneConfirmDialog(String message) {
        showConfirmDialog(message, "确定", null, false, 0, null);
    }

    protected void showOneConfirmTitleDialog(String title, String message,int type) {
        showConfirmTitleDialog(title, message, null, null, false, type, null, null);
    }


    /**
     * Type -1 keeps both buttons. The cancel button dismisses, and the confirm button gets only
     * the given listener, so a null listener leaves it with no click action.
     */
    protected void showTwoConfirmDialog(String message, View.OnClickListener confirm){
        showConfirmDialog(message, null, null, false, -1, confirm);
    }
    protected void showTwoConfirmTitleDialog(String title,String message, View.OnClickListener confirm,View.OnClickListener cancel){
        showConfirmTitleDialog(title, message, null, null, false, -1, confirm, cancel);

    }
    protected void showTwoConfirmTitleDialog(String title, String message, String cancelTitle, String confirmTitle,
                                             View.OnClickListener confirm,View.OnClickListener cancel){
        showConfirmTitleDialog(title, message, cancelTitle, confirmTitle, false, -1, confirm, cancel);

    }
    /**
     * 显示确认提示框
     *
     * @param message 显示内容
     * @param canCancel 可取消显示
     * @param confirmClick 自定义确认点击事件
     */
    protected void showConfirmDialog(String message, String cancelTitle, String confirmTitle,
                                     boolean canCancel, int type, View.OnClickListener confirmClick) {
        // Returns silently when the fragment is detached or the activity is finishing, so callers
        // need no guard of their own.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog, null, false);
        if (!TextUtils.isEmpty(message)) {
            TextView msgTv = view.findViewById(R.id.content_tv);
            msgTv.setText(message);
        }
        Button cancelBtn = view.findViewById(R.id.btn_noSend);
        if (!TextUtils.isEmpty(cancelTitle)) {
            cancelBtn.setText(cancelTitle);
        }
        Button confirmBtn = view.findViewById(R.id.btn_yesSend);
        if (!TextUtils.isEmpty(confirmTitle)) {
            confirmBtn.setText(confirmTitle);
        }
        // Any type of 0 or above switches to one-button mode by hiding the confirm button and its
        // divider. A type above 1 keeps the layout's default text colour.
        if(type>=0){
            confirmBtn.setVisibility(View.GONE);
            view.findViewById(R.id.vertical_line).setVisibility(View.GONE);
            if(type==0){
                cancelBtn.setTextColor(getResources().getColor(R.color.color_333333));
            }
            else if(type==1){
                cancelBtn.setTextColor(getResources().getColor(R.color.color_389bff));
            }
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        // The confirm button gets no default dismiss listener here, unlike the cancel button.
        if (confirmClick != null) {
            confirmBtn.setOnClickListener(confirmClick);
        }
        // The dialog is 0.75 of the screen width, e.g. 810 px on a 1080 px screen.
        confirmDialog = dialog(getActivity(), view, R.style.dialog, 0.75f, 1.0f, canCancel);
        confirmDialog.dismiss();
        confirmDialog.show();
    }
    private void showConfirmTitleDialog(String title, String message, String cancelTitle, String confirmTitle,boolean canCancel,
                                        int type, View.OnClickListener confirmClick,View.OnClickListener cancelClick){
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_title, null, false);
        if (!TextUtils.isEmpty(title)) {
            TextView msgTv = view.findViewById(R.id.title_tv);
            msgTv.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView msgTv = view.findViewById(R.id.content_tv);
            msgTv.setText(message);
        }
        Button cancelBtn = view.findViewById(R.id.btn_noSend);
        if (!TextUtils.isEmpty(cancelTitle)) {
            cancelBtn.setText(cancelTitle);
        }
        Button confirmBtn = view.findViewById(R.id.btn_yesSend);
        if (!TextUtils.isEmpty(confirmTitle)) {
            confirmBtn.setText(confirmTitle);
        }
        // In one-button mode the remaining button runs confirmClick if one is given, otherwise it
        // only dismisses; cancelClick is ignored.
        if(type>=0){

            confirmBtn.setVisibility(View.GONE);
            view.findViewById(R.id.vertical_line).setVisibility(View.GONE);
            if(type==0){
                cancelBtn.setTextColor(getResources().getColor(R.color.color_333333));
            }
            else if(type==1){
                cancelBtn.setTextColor(getResources().getColor(R.color.color_389bff));
            }
            if(confirmClick!=null){
                cancelBtn.setOnClickListener(confirmClick);
            }
            else{
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
            }
        }
        else{
            // In two-button mode each button falls back to a plain dismiss when its listener is
            // null. The listener passed as confirmClick goes on btn_noSend and the one passed as
            // cancelClick on btn_yesSend.
            if(confirmClick!=null){
                cancelBtn.setOnClickListener(confirmClick);
            }
            else{
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
            }
            if(cancelClick!=null){
                confirmBtn.setOnClickListener(cancelClick);
            }
            else{
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
            }
        }

        // This title variant is 0.8 of the screen width, slightly wider than the plain confirm
        // dialog.
        confirmDialog = dialog(getActivity(), view, R.style.dialog, 0.8f, 1.0f, canCancel);
        confirmDialog.dismiss();
        confirmDialog.show();
    }
    /**
     * 显示短时间Toast
     *
     * @param message
     */
    protected void showShortToast(String message) {
        // No toast is shown when the fragment is detached.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, 0).show();
        }
    }

    /**
     * 显示较长时间Toast
     *
     * @param message
     */
    protected void showLongToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, 1).show();
        }
    }

    /**
     * 隐藏输入框并取消编辑框焦点
     *
     * @param editText
     */
    protected void hideSysInput(EditText editText) {
        // A null window token means the field is not attached to a window, so there is nothing to
        // hide.
        if (editText.getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }
    @Override
    public void leftBtnClick() {

    }

    @Override
    public void rightBtnClick() {

    }

    /**
     * Synchronized on the fragment instance. Null and objects other than AccountData are ignored;
     * an AccountData replaces mAccountData and is persisted through AppPreferences.
     */
    protected synchronized <T> void updateData(T object) {
        L.hintI("Application---updateData更新数据");
        if (object == null)
            return;
        if (object instanceof AccountData) {
            mAccountData = (AccountData) object;
            AppPreferences.instance(getActivity()).putObject(mAccountData);
        }
    }
    @Override
    public void onSuccess(String url, BaseBean response) {
        // Every response, success or failure, schedules the loading dialog's dismissal; subclasses
        // that override these should call super to keep it.
        dismissDataLoading();
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        dismissDataLoading();
    }

    /**
     * 添加系统状态栏遮罩view,需要保证根布局有系统本身状态栏遮罩view
     */
    protected void addStatusShadingView(int statubarColor) {
        // Requires a FrameLayout with id layout_topest in the root layout. The overlay is added as
        // its last child, so it draws above the existing children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_status_nav, null, false);
        FrameLayout frameLayout = findViewByIdJ(R.id.layout_topest);
        frameLayout.addView(view, frameLayout.getChildCount());
        topbarStatusView = findViewByIdJ(R.id.layout_status_topbar);
        // The overlay starts fully transparent, so it is invisible until its alpha is raised.
        topbarStatusView.setAlpha(0.0f);
        // statubarColor is a colour resource id; 0 or below keeps the layout's own status bar
        // background.
        if(statubarColor>0){
            View statusView = findViewByIdJ(R.id.status_bar);
            statusView.setBackgroundColor(getResources().getColor(statubarColor));
        }
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 40, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initData ran.
        if (httpUtilNew != null) {
            httpUtilNew.closeRequest();
        }
    }

    private static void initJoinPoints(){
        Factory factory = new Factory("XylcFragment.java", XylcFragment.class);
        // Each static part records a method signature as strings: modifiers, name, declaring type,
        // parameter types and names, exceptions and return type.
        onCreateViewPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.obvonix.xylc.basecommonly.XylcFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 63);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obvonix.xylc.basecommonly.XylcFragment", "android.view.View", "v", "", "void"), 375);
    }
    static {
        initJoinPoints();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // The join point records this fragment as both caller and target, along with the three
            // arguments.
            JoinPoint point = Factory.makeJP(onCreateViewPoint, this, this, new Object[]{inflater, container, savedInstanceState});
            // The advice receives a closure holding the fragment, the arguments and the join
            // point. When the advice proceeds, the closure's run calls onCreateViewBody; anything
            // thrown is passed on unchanged by rethrow.
            return (View) FragmentAspectj.aspectOf().fragmentOnCreateViewMethod((new OnCreateViewBodyClosure(new Object[]{this, inflater, container, savedInstanceState, point})).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The base class does no click handling of its own; it only reports the click to the
            // analytics aspect.
            JoinPoint point = Factory.makeJP(onClickPoint, this, this, v);
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    final View onCreateViewBody(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint point){
        // User state is refreshed before the parent builds the view, so account data, the login
        // flag and the uid are current during view creation.
        updateUserState();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the state array in the order fragment, inflater, container, savedInstanceState, join
     * point. run ignores its args parameter and reads only this stored state.
     */
    private static class OnCreateViewBodyClosure extends AroundClosure {
        OnCreateViewBodyClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            XylcFragment fragment = (XylcFragment)state[0];
            LayoutInflater inflater = (LayoutInflater)state[1];
            ViewGroup container = (ViewGroup)state[2];
            Bundle savedInstanceState = (Bundle)state[3];
            return fragment.onCreateViewBody(inflater, container, savedInstanceState, (JoinPoint)state[4]);
        }
    }
}
