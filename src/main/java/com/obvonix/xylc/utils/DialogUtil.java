/*
 * Builds and shows the app's dialogs in two ways. Static prompt and select overloads all funnel
 * into customDialog, which inflates one shared alert layout, fills its title, text and button
 * labels, and keeps the newest dialog in the static customDialog field. Instance methods, reached
 * through the lazily created singleton, hold one Dialog per kind in fields, so later calls reuse,
 * replace or re-show it. Those instance dialogs are built by the protected dialog() helper, which
 * applies the style, a width fraction of the screen, alpha and back-key behaviour. Each showX
 * method has a matching dismissX that closes the dialog and clears its field so the next show
 * builds it again.
 */
package com.obvonix.xylc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.PayPasswordIdCardVerifyActivity;
import com.obvonix.xylc.base.XybRaiseBean;
import com.obvonix.xylc.widget.CountDownView;

/**
 * 自定义弹窗
 */
public class DialogUtil {
    /**
     * Holder for the lazy singleton built in getInstance; its instance fields below are shared by
     * every caller that goes through it.
     */
    private static DialogUtil dialogUtil;
    //弹窗
    public static Dialog customDialog;
    /**
     * 弹窗按钮回调监听接口
     **/
    public interface OnClickYesListener {
        /**
         * Runs from the yes button's click, before the dialog is dismissed.
         */
        void onClickYes();
    }

    public interface OnClickNoListener {
        /**
         * Runs from the no button's click, before the dialog is dismissed.
         */
        void onClickNo();
    }


    //提示弹窗，仅有一个按钮
    public final static int PROMPT_DIALOG = 0X01;
    //选择弹窗，有两个按钮
    public final static int SELECT_DIALOG = 0X02;
    public final static int HEAD_LOGIN = 1;
    public final static int HEAD_REGISTER = 2;
    public final static int HEAD_TOP_UP = 3;
    public final static int HEAD_BAND_BANK = 4;
    public final static int HEAD_SERVICE = 5;
    //上一次弹窗所在的Activity类名
    public static String lastDialogActivityName = "";
    /**
     * Both buttons run their callback, if one is given, and then always dismiss the dialog, so a
     * null listener still gives a button that closes it. The callback runs first, so it can still
     * read the dialog's state before it goes away.
     */
    private static void myOnClickListener(final Dialog dialog, Button bt_yesSend, Button bt_noSend, final OnClickYesListener yesSendListener, final OnClickNoListener noSendListener){
        //设置监听事件
        bt_yesSend.setOnClickListener(new View.OnClickListener() {
            //点击确定键触发的事件
            @Override
            public void onClick(View v) {
                if(yesSendListener!=null)
                    yesSendListener.onClickYes();
                dialog.dismiss();
            }
        });

        bt_noSend.setOnClickListener(new View.OnClickListener() {
            //点击取消键触发的事件
            @Override
            public void onClick(View v) {
                if(noSendListener!=null)
                    noSendListener.onClickNo();
                dialog.dismiss();
            }
        });
    }

    //提示弹窗
    public static Dialog promptDialog(Context context,int dialogStyle,String title,String content,OnClickYesListener yesSendListener){
     // One-button dialog with a title; the button keeps the label from the layout because the sure
     // text is null.
     return   customDialog(context,PROMPT_DIALOG,HEAD_SERVICE,title,content,null,yesSendListener,null,null);
    }
    //提示弹窗
    public static Dialog promptDialog(Context context,int dialogStyle,String title,String content,String sure, OnClickYesListener listener){
        // A null or empty sure keeps the layout's button label; any other text replaces it.
        return customDialog(context,PROMPT_DIALOG,HEAD_SERVICE,title,content,sure,listener,null,null);
    }
    //提示弹窗
    public static Dialog promptDialog(Context context,int dialogStyle,String content,OnClickYesListener yesSendListener){
        // No title, so customDialog hides the title view.
        return  customDialog(context, PROMPT_DIALOG,dialogStyle,null,content,null,yesSendListener,null,null);
    }
    /**
     * With no listener the single button only dismisses the dialog.
     */
    public static Dialog promptDialog(Context context,int dialogStyle,String content){
        return  customDialog(context, PROMPT_DIALOG,dialogStyle,null,content,null,null,null,null);
    }
    public static Dialog promptDialog(Context context,String content,OnClickYesListener yesSendListener){
        return customDialog(context,PROMPT_DIALOG,HEAD_SERVICE,null, content,null,yesSendListener,null,null);
    }
    public static Dialog promptDialog(Context context,String content){
        return customDialog(context,PROMPT_DIALOG,HEAD_SERVICE,null, content,null,null,null,null);
    }

    /**
     * This overload shows two buttons: yesSendListener runs on the yes button and closeListener on
     * the no button.
     */
    public static Dialog promptDialog(Context context,String content,OnClickYesListener yesSendListener,OnClickNoListener closeListener){
        return customDialog(context,SELECT_DIALOG,HEAD_SERVICE,null, content,null,yesSendListener,null,closeListener);
    }
    //选择弹窗
    public static Dialog selectDialog(Context context,String content,int leftTitle,int rightTitle,OnClickYesListener yesSendListener,OnClickNoListener noSendListener){
        // A label is looked up only for a resource id above 0; 0 or a negative id leaves the
        // layout's own label on that button.
        String leftName=null;
        if(leftTitle>0)
            leftName = context.getResources().getString(leftTitle);
        String rightName=null;
        if(rightTitle>0)
            rightName = context.getResources().getString(rightTitle);
       // The right label goes on the yes button and the left label on the no button.
       return customDialog(context,SELECT_DIALOG,0,null,content,rightName,yesSendListener,leftName,noSendListener);
    }

    public static Dialog selectDialog(Context context, int dialogStyle, String title, String text, String sysSendName,
                                      OnClickYesListener yesSendListener, String noSendName, OnClickNoListener closeListener){


        // Two-button form with caller-given texts; null or empty names keep the layout labels.
        return customDialog(context,SELECT_DIALOG,dialogStyle,title,text,sysSendName,yesSendListener,noSendName,closeListener);
    }
    //自定义弹窗
    public static Dialog customDialog(Context context, int dialog_style, int headStyle, String title, String text, String sysSendName,
                                      OnClickYesListener yesSendListener, String noSendName, OnClickNoListener closeListener){
        // The view is inflated before any earlier dialog is closed, and a fresh Dialog is made on
        // every call, so the returned instance is always new.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_make,null);
        //同一页面再次弹出时，先关闭上一个弹窗
        String currentDialogActivityName = context.getClass().getName();
        // Only a dialog raised from the same Activity class and still showing is closed first.
        // Example: Activity A shows one and calls again, so the first is dismissed. If Activity B
        // calls while A's dialog is up, A's stays open and the static field now points at B's.
        if (currentDialogActivityName.equals(lastDialogActivityName) && customDialog != null  && customDialog.isShowing()){
            customDialog.dismiss();
            customDialog = null;
        }
        // Recorded before showing, so the next call compares against this context's class.
        lastDialogActivityName = currentDialogActivityName;
        customDialog = new Dialog(context, R.style.dialog);
        //实例化控件
        TextView tvmTitle = view.findViewById(R.id.tvm_title);
        TextView tvmContext = view.findViewById(R.id.tvm_context);
        Button btYesSend = view.findViewById(R.id.bt_yesSend);
        Button btmNoSend = view.findViewById(R.id.btm_noSend);

        // An empty title hides the view with GONE, so it takes no space in the layout.
        if(!TextUtils.isEmpty(title)){
            tvmTitle.setVisibility(View.VISIBLE);
            tvmTitle.setText(title);
        } else{
            tvmTitle.setVisibility(View.GONE);
        }
        // Empty text or labels leave whatever the layout already holds.
        if(!TextUtils.isEmpty(text))
            tvmContext.setText(text);
        if(!TextUtils.isEmpty(sysSendName))
            btYesSend.setText(sysSendName);
        if(!TextUtils.isEmpty(noSendName))
            btmNoSend.setText(noSendName);

        // Prompt mode hides the no button and the divider between the buttons; any other
        // dialog_style value shows both.
        if(dialog_style ==PROMPT_DIALOG){
            view.findViewById(R.id.vertical_line).setVisibility(View.GONE);
            btmNoSend.setVisibility(View.GONE);
        }
        else {
            btmNoSend.setVisibility(View.VISIBLE);
        }

        customDialog.setContentView(view);
        // The back key cannot close it; only the buttons dismiss it.
        customDialog.setCancelable(false);
        // A non-Activity context, or an Activity that is finishing, gets the dialog back unshown,
        // and the caller must show it.
        if (context instanceof Activity){
            Activity activity = (Activity)context;
            if (activity !=null && !activity.isFinishing()){
                customDialog.dismiss();
                customDialog.show();
            }
        }
        // Listeners are bound after show(); no click can arrive before this method returns.
        myOnClickListener(customDialog,btYesSend,btmNoSend,yesSendListener,closeListener);
        return customDialog;
    }

    /**
     * Full-width sheet pinned to the bottom edge with a slide-up animation, using the caller's
     * layout as content; views and listeners inside it are left to the caller.
     */
    public static Dialog upSlideDialog(Context context, int layoutID){
        Dialog dialog = new Dialog(context,R.style.HeadChangeDialog);
        dialog.setContentView(layoutID);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.FromDownToUpStyleAnimation);
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // The context must be an Activity, because this cast throws ClassCastException otherwise;
        // a finishing Activity gets the dialog back unshown.
        Activity activity = (Activity)context;
        if (!activity.isFinishing())
            dialog.show();
        return dialog;
    }

    //单例
    public static DialogUtil getInstance() {
        // Created on first call and then reused, so the dialog fields below last across screens
        // for as long as the instance does.
        if(dialogUtil==null)
            dialogUtil = new DialogUtil();
        return dialogUtil;
    }

    protected Dialog dialog(Context context,
                            View view, int resId, float scale, float alpha,
                            final boolean mBackCancel) {
        // resId 0 or below falls back to R.style.dialog, which is what the experience and
        // raise-rate dialogs rely on when they pass 0.
        resId = resId > 0 ? resId : R.style.dialog;
        final Dialog mDialog = new Dialog(context, resId);
        // Touching outside never cancels; only the back key can, and only when mBackCancel is
        // true.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(mBackCancel);

        mDialog.setContentView(view);
        final Window mWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // scale is a fraction of screen width. For example, 0.8 on a 1080 px wide screen gives 864
        // px. A scale of 0 or less keeps the style's width.
        if (scale > 0)
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * scale);
        // A negative alpha keeps the window's default alpha.
        if (alpha >= 0)
        lp.alpha = alpha;
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setAttributes(lp);
        return mDialog;
    }

    private Dialog confirmDialog;
    public void showOneConfirmDialog(Activity cActivity, String text, int color) {
        // color 0 selects one-button mode in the dark text colour, and the no-listener path makes
        // the button just dismiss.
        showConfirmDialog(cActivity, text, "确定", null, false, color, null, null);
    }

    public void showOneConfirmDialog(Activity cActivity,String text,int color,View.OnClickListener leftListener){
        // leftListener replaces the default dismiss on the single button, so it must close the
        // dialog itself, for example through dismissConfirmDialog.
        showConfirmDialog(cActivity,text,"确定",null,false,color,leftListener,null);
    }

    public void showTwoConfirmDialog(Activity cActivity, String text,String left,String right,
                                     View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // color -1 selects two-button mode in showConfirmDialog.
        showConfirmDialog(cActivity, text, left, right, false, -1, leftListener, rightListener);
    }

    public void dismissConfirmDialog() {
        if(confirmDialog != null) {
            confirmDialog.dismiss();
        }
        // The field is cleared even when nothing was showing.
        confirmDialog = null;
    }

    public void showConfirmDialog(final Activity cActivity, String text, String titleLeft, String titleRight,
                                   boolean isCancel, final int color, View.OnClickListener leftListener, View.OnClickListener rightListener){
        // A null or finishing Activity gets no dialog, and confirmDialog is left as it was.
        if (cActivity == null || cActivity.isFinishing()) {
            return;
        }
        View view = cActivity.getLayoutInflater().inflate(R.layout.layout_dialog, null, false);
        if(!TextUtils.isEmpty(text)) {
            TextView contentTv = view.findViewById(R.id.content_tv);
            contentTv.setText(text);
        }
        // btn_noSend is the left button and btn_yesSend the right; empty titles keep the layout
        // labels.
        Button btnNo = view.findViewById(R.id.btn_noSend);
        if(!TextUtils.isEmpty(titleLeft))
            btnNo.setText(titleLeft);
        Button btnYes = view.findViewById(R.id.btn_yesSend);
        if(!TextUtils.isEmpty(titleRight))
            btnYes.setText(titleRight);

        // Any color of 0 or more means one-button mode: the right button and the divider are
        // hidden. 0 and 1 pick a text colour, and other values keep the layout's colour.
        if(color >= 0) {
            btnYes.setVisibility(View.GONE);
            view.findViewById(R.id.vertical_line).setVisibility(View.GONE);
            if(color == 0){
                btnNo.setTextColor(cActivity.getResources().getColor(R.color.color_333333));
            }else if (color == 1){
                btnNo.setTextColor(cActivity.getResources().getColor(R.color.color_389bff));
            }

            if(leftListener != null) {
                btnNo.setOnClickListener(leftListener);
            }else{
                // The default handler dismisses whatever confirmDialog holds when clicked, which
                // is the dialog built below unless another show has replaced it.
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
            }

            // The right button is hidden in this mode, but it still gets a handler.
            if(rightListener != null){
                btnYes.setOnClickListener(rightListener);
            }else{
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
            }
        }else {
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            // In two-button mode the right button does only what rightListener does. No dismiss is
            // added here.
            btnYes.setOnClickListener(rightListener);
        }
        // isCancel controls only the back key; touching outside never cancels (see dialog()).
        // An earlier confirm dialog still on screen is closed first, as only one is held here.
        // One whose screen is gone has lost its window already and is left alone.
        if (confirmDialog != null && confirmDialog.getWindow().getDecorView().getParent() != null) {
            // Closing it here keeps two confirm dialogs from stacking when the field is
            // reassigned.
            confirmDialog.dismiss();
        }
        // 80% of screen width, fully opaque, back key cancelling only when isCancel is true.
        confirmDialog = dialog(cActivity, view, R.style.dialog, 0.8f, 1.0f, isCancel);
        confirmDialog.dismiss();
        confirmDialog.show();
    }



    private Dialog accountLockDialog;
    public void accountLockDialog(final Activity cActivity, int second) {
        if (cActivity == null || cActivity.isFinishing()) {
            return;
        }
        View view = cActivity.getLayoutInflater().inflate(R.layout.dialog_account_lock, null, false);
        CountDownView countDownView = view.findViewById(R.id.countdown_tv);
        // The countdown starts from the given number of seconds.
        countDownView.setTime(second);
        countDownView.setCountDownListener(new CountDownView.CountDownListener() {
            @Override
            public void countDown(long day, long hour, long min, long sec) {
                // The dialog closes itself when the reported minutes and seconds both reach 0, but
                // only while the Activity is alive and the dialog is still showing.
                if(min==0&&sec==0){
                    if (cActivity != null && ! cActivity.isFinishing() && accountLockDialog != null && accountLockDialog.isShowing()) {
                        accountLockDialog.dismiss();
                    }
                }
            }
        });
        Button btnNo = view.findViewById(R.id.btn_noSend);
        Button btnYes = view.findViewById(R.id.btn_yesSend);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button dismisses and then opens PayPasswordIdCardVerifyActivity with
                // the app's slide-in transition.
                accountLockDialog.dismiss();
                cActivity.startActivity(new Intent(cActivity,PayPasswordIdCardVerifyActivity.class));
                cActivity.overridePendingTransition(R.anim.anim_activity_in,R.anim.anim_activity_in_bg);
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountLockDialog.dismiss();
            }
        });
        // Not cancellable by the back key, so the user must use a button or wait for the
        // countdown.
        accountLockDialog = dialog(cActivity, view, R.style.dialog, 0.8f, 1.0f, false);
        accountLockDialog.dismiss();
        accountLockDialog.show();
    }

    private Dialog newerDialog;
    private Dialog riskDefineDialog;
    private Dialog loadingDailog;
    private Dialog experienceDialog;

    public void showRollSucceedDialog(Context context,double usableExpMoney) {
        // While one is already showing, repeat calls do nothing. Once it is hidden, a new dialog
        // with the new amount replaces the field.
        if(experienceDialog == null || !experienceDialog.isShowing()) {
            View newerView = LayoutInflater.from(context).inflate(R.layout.dialog_experience_money, null, false);
            TextView textView = newerView.findViewById(R.id.experience_money_tv);
            textView.setText(MoneyFormatUtil.formatInt2(usableExpMoney));
            // resId 0 picks the default style and scale 0 keeps the style's width.
            experienceDialog = dialog(context, newerView, 0, 0, 1.0f, false);


            experienceDialog.show();
        }

    }


    public void dismissRollSucceedDialog() {
        if(experienceDialog != null && experienceDialog.isShowing()) {
            experienceDialog.dismiss();
        }
        // Cleared so the next show builds a fresh dialog.
        experienceDialog = null;
    }



    public void showRaiseRateDialog(Context context, XybRaiseBean raise) {
        // Built only once: later calls re-show the cached dialog with the first raise's data until
        // dismissRaiseRateDialog clears the field.
        if(newerDialog == null) {
            View newerView = LayoutInflater.from(context).inflate(R.layout.dialog_raise_rate, null, false);
            TextView endDateTV = newerView.findViewById(R.id.end_date_tv);
            endDateTV.setText("活动截止时间："+raise.xybInterestRateTime);
            TextView firstTV = newerView.findViewById(R.id.raise_rule_first);
            TextView secondTV = newerView.findViewById(R.id.raise_rule_second);
            String baseRateStr = MoneyFormatUtil.format3(raise.baseRate)+"%";
            String miniInvestStr = MoneyFormatUtil.formatInt2(raise.minInvestmentMoney);
            String rangeRateStr = raise.rangeRate+"%";
            String maxRateStr = raise.maxRate+"%";
            // The four values fill the placeholders of the raise_dialog_first string in order.
            String firstStr = String.format(context.getResources().getString(R.string.raise_dialog_first),baseRateStr,miniInvestStr,rangeRateStr,maxRateStr);
            SpannableStringBuilder ssb = new SpannableStringBuilder(firstStr);
            ForegroundColorSpan fspan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff674e));
            ForegroundColorSpan fspan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff674e));
            ForegroundColorSpan fspan3 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff674e));
            ForegroundColorSpan fspan4 = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff674e));
            // The span starts are fixed character offsets into the formatted string, each shifted
            // by the lengths of the values before it. For example, with baseRateStr of length 6
            // and miniInvestStr of length 3, the second span covers 31 to 34. Editing the string
            // resource's text moves the values and breaks these offsets.
            ssb.setSpan(fspan1,12,12+baseRateStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(fspan2,25+baseRateStr.length(),25+baseRateStr.length()+miniInvestStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(fspan3,37+baseRateStr.length()+miniInvestStr.length(),37+baseRateStr.length()+miniInvestStr.length()+rangeRateStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(fspan4,42+baseRateStr.length()+miniInvestStr.length()+rangeRateStr.length(),42+baseRateStr.length()+miniInvestStr.length()+rangeRateStr.length()+maxRateStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            firstTV.setText(ssb);
            String maxInvest = MoneyFormatUtil.formatInt2(raise.maxInvestmentMoney);
            String secondStr = String.format(context.getResources().getString(R.string.raise_dialog_second),maxInvest);
            SpannableStringBuilder ssb2 = new SpannableStringBuilder(secondStr);
            ForegroundColorSpan fspan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff674e));
            // Same fixed-offset rule: maxInvest is assumed to begin at character 21 of the
            // formatted second string.
            ssb2.setSpan(fspan,21,21+maxInvest.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            secondTV.setText(ssb2);
            // Scale 0 keeps the style's width, and the back key cannot close it.
            newerDialog = dialog(context, newerView, 0, 0, 1.0f, false);
            newerDialog.show();
        }else{
            newerDialog.show();
        }
    }

    public void dismissRaiseRateDialog() {
        if(newerDialog != null) {
            newerDialog.dismiss();
            newerDialog = null;
        }
    }




    public void showDataLoading(Context context, boolean backCancel) {
        // Created once and cached. backCancel takes effect only on the call that creates it; later
        // calls reuse the first setting.
        if(loadingDailog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_loading, null, false);
            ImageView imageView = view.findViewById(R.id.animation_iv);
            imageView.setImageResource(R.drawable.loading);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            // The frame animation is started at creation and keeps the same drawable while the
            // dialog is reused.
            animationDrawable.start();
            loadingDailog = dialog(context, view,R.style.TransparentDialog, 0.75f, 1.0f, backCancel);
        }
        // Dismissing before show keeps a repeated call to one visible loading dialog.
        loadingDailog.dismiss();
        loadingDailog.show();
    }

    public void dismissLoadingDialog() {
        if(loadingDailog != null) {
            loadingDailog.dismiss();
            // Clearing the field means the next showDataLoading inflates a new view and starts a
            // new animation.
            loadingDailog = null;
        }
    }

    public void showRiskDefineDialog(Context context) {
        if(riskDefineDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_risk_define,null,false);
            riskDefineDialog = dialog(context,view,R.style.dialog,0.8f,1.0f,false);
            view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming also clears the field, so the next show builds a new dialog.
                    riskDefineDialog.dismiss();
                    riskDefineDialog = null;
                }
            });
        }
        // When the cached dialog is reused, dismissing before show means it is shown only once.
        riskDefineDialog.dismiss();
        riskDefineDialog.show();
    }
}
