/*
 * Builds the account ("Me") tab. It shows a logged-in or logged-out panel, fills each menu row's
 * right-hand text, and routes row clicks to screens, web pages or the customer-service chat. Data
 * comes from inherited state (isLogin, mAccountData, mUid), from a cached HomeBean, and from
 * requests sent through httpUtilNew, whose replies come back by URL to onSuccess or onFailure.
 * onResume and onHiddenChanged both drive refreshData, which asks for the unread-message flag,
 * repaints the panels and fills the invite and feedback rows. initView must run before any of
 * these, because every view field is assigned there.
 */
package com.obvonix.xylc.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.umeng.analytics.MobclickAgent;
import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.AboutUsActivity;
import com.obvonix.xylc.activities.GesturePwdActivity;
import com.obvonix.xylc.activities.LoginActivityNew;
import com.obvonix.xylc.activities.NativeWebActivity;
import com.obvonix.xylc.activities.PersonCenterActivity;
import com.obvonix.xylc.activities.RegistActivityNew;
import com.obvonix.xylc.activities.RepaymentListActivity;
import com.obvonix.xylc.activities.ServiceActivity;
import com.obvonix.xylc.activities.WelfareActivity;
import com.obvonix.xylc.activities.XylcApplication;
import com.obvonix.xylc.base.AccountData;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.CustomBean;
import com.obvonix.xylc.base.HomeBean;
import com.obvonix.xylc.basecommonly.XylcPermissionFragment;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.sharedpreferences.SaveCurrentLoginIdUtil;
import com.obvonix.xylc.sharedpreferences.SaveCurrentPhoneUtil;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.sharedpreferences.ToggleGesturePasswordState;
import com.obvonix.xylc.utils.AppPreferences;
import com.obvonix.xylc.utils.DataManageUtil;
import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.HeadChangeUtil;
import com.obvonix.xylc.utils.JSONUtil;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.request.MD5Utils;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.widget.CircleImageView;
import com.obvonix.xylc.widget.LeftIconRightTextView;
import com.obvonix.xylc.widget.share.ShareBean;
import com.obvonix.xylc.widget.share.SocialShare;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Acts as its own click listener, since every row registers this, and as its own HTTP callback
 * through the onSuccess and onFailure overrides.
 */
public class MeFragmentNew extends XylcPermissionFragment {

    private CircleImageView touxiangPhoto;
    private TextView nickNameTV;
    /**
     * Menu rows whose right-hand text carries a status or value, such as the gesture on/off state
     * or the rate shown on the invite row.
     */
    private LeftIconRightTextView rePaymentLayout,feedbackLayout, inviteLayout, welfareLayout, gestureLayout;
    /**
     * bindBankCardView is the bind-card prompt; it is shown only when logged in and the account
     * has no bank name.
     */
    private View bindBankCardView, redDotView,loginedView,loginOutView;
    private TextView unloginTitleTV,bindTitleTV;

    /**
     * Takes no arguments and sets no bundle, so all state comes from the inherited fields at
     * resume time.
     */
    public static MeFragmentNew newInstance() {
        MeFragmentNew meFragmentNew = new MeFragmentNew();
        return meFragmentNew;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MeFragment");
        updateUserState();
        refreshData();
        // When the new-icon flag is off, the badge style set in initView (12sp white text on
        // me_new_bg) is replaced by plain 16sp coloured text with no background.
        if (!DataManageUtil.getNewIconVisible()) {
            welfareLayout.setRightText("赚体验金");
            welfareLayout.setRightTextColor(R.color.color_ff674e);
            welfareLayout.setRightTextbg(null);
            welfareLayout.setRightTextSize(16);
        }
        // Shows the stored gesture-password toggle, read again on each resume so a change made in
        // GesturePwdActivity appears on return.
        if (ToggleGesturePasswordState.getGesturePassword(getActivity())) {
            gestureLayout.setRightText("已开启");
        } else {
            gestureLayout.setRightText("未开启");
        }
        // Must come after the on/off branch: a logged-out user sees an empty gesture status
        // whatever the stored toggle says.
        if(!isLogin){
            gestureLayout.setRightText("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // User state is re-read on both hide and show, but the network refresh runs only when the
        // tab becomes visible.
        updateUserState();
        if(!hidden){
            refreshData();
        }
    }

    /**
     * Sends the red-dot request, repaints the panels, then picks the invite and feedback texts
     * from the cached HomeBean when logged out, or from mAccountData when logged in.
     */
    private void refreshData() {
        reddotRequest();
        refreshView();
        // Empty defaults clear both rows when no value is found; for example, logged out with no
        // cached HomeBean, both rows are set to "".
        String returnMoney = "";
        String serviceTime = "";
        if(!isLogin){
            HomeBean homeBean=AppPreferences.instance(mContext.getApplicationContext()).getObject(HomeBean.class);
            if(homeBean!=null){
                if(!TextUtils.isEmpty(homeBean.lcsRate)){
                    returnMoney = homeBean.lcsRate;
                }
                if(!TextUtils.isEmpty(homeBean.serviceTime)){
                    serviceTime = homeBean.serviceTime;
                }
                // expMoney is cast to int, which truncates: 888.9 becomes "888" inside the
                // regist_experience_title format.
                unloginTitleTV.setText(String.format(getResources().getString(R.string.regist_experience_title),String.valueOf((int)homeBean.expMoney)));
            }
        }else{
            // A logged-in account with an empty phone is treated as not yet loaded, so data is
            // fetched and both rows stay "" until the reply reaches refreshView.
            if(TextUtils.isEmpty(mAccountData.phone)){
                loadInternetData(false);
            }else{
                if(!TextUtils.isEmpty(mAccountData.lcsRate)){
                    returnMoney = mAccountData.lcsRate;
                }
                if(!TextUtils.isEmpty(mAccountData.serviceTime)){
                    serviceTime = mAccountData.serviceTime;
                }
            }
        }
        // These writes overwrite what refreshView set just before. A logged-in account with an
        // empty lcsRate therefore ends with an empty invite row rather than keeping its earlier
        // text.
        inviteLayout.setRightText(returnMoney);
        feedbackLayout.setRightText(serviceTime);
    }

    @Override
    protected void initView() {
        super.initView();
        touxiangPhoto = findViewByIdJ(R.id.touxiang_img);
        loginedView = findViewByIdJ(R.id.logined_layout);
        loginOutView = findViewByIdJ(R.id.unlogin_layout);
        bindBankCardView = findViewByIdJ(R.id.layout_bindbankcard);
        redDotView = findViewByIdJ(R.id.message_reddot);
        unloginTitleTV = findViewByIdJ(R.id.unlogin_me_title);
        nickNameTV = findViewByIdJ(R.id.nick_name_tv);
        inviteLayout = findViewByIdJ(R.id.layout_invite);
        bindTitleTV = findViewByIdJ(R.id.bind_title);
        feedbackLayout = findViewByIdJ(R.id.layout_feedback);
        gestureLayout = findViewByIdJ(R.id.layout_gesture);
        welfareLayout = findViewByIdJ(R.id.layout_welfare);
        // Default badge style for the welfare row, undone in onResume when the new-icon flag is
        // off.
        welfareLayout.setRightTextSize(12);
        welfareLayout.setRightTextColor(android.R.color.white);
        welfareLayout.setRightTextbg(R.drawable.me_new_bg);
        // Padding of 8dp left and right and 3dp top and bottom, converted to pixels for the
        // current screen density.
        welfareLayout.setRightTextPadding(DisplayUtil.dip2px(mContext, 8), DisplayUtil.dip2px(mContext, 3), DisplayUtil.dip2px(mContext, 8), DisplayUtil.dip2px(mContext, 3));

        TextView hotlineTV = findViewByIdJ(R.id.hotline_tv);
        // Underlines the hotline text; clicking it goes to officialPhoneCall.
        hotlineTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        hotlineTV.setOnClickListener(this);
        findViewByIdJ(R.id.logined_layout).setOnClickListener(this);
        findViewByIdJ(R.id.login_btn).setOnClickListener(this);
        findViewByIdJ(R.id.register_btn).setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        findViewByIdJ(R.id.layout_problem).setOnClickListener(this);
        findViewByIdJ(R.id.layout_service).setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        welfareLayout.setOnClickListener(this);
        findViewByIdJ(R.id.layout_official).setOnClickListener(this);
        findViewByIdJ(R.id.message_layout).setOnClickListener(this);
        findViewByIdJ(R.id.bind_bankcard_tv).setOnClickListener(this);
        bindBankCardView.setOnClickListener(this);
        findViewByIdJ(R.id.layout_about_us).setOnClickListener(this);
        findViewByIdJ(R.id.layout_point_shop).setOnClickListener(this);
        gestureLayout.setOnClickListener(this);
        findViewByIdJ(R.id.layout_repayment).setOnClickListener(this);
        // The repayment row's listener is attached on the line above, before the field is
        // assigned; both lines find the same view id.
        rePaymentLayout = findViewByIdJ(R.id.layout_repayment);
    }

    @Override
    protected void initData() {
        super.initData();
        // the repayment entry is only shown for this one account
        if("xy00000000".equals(SaveCurrentUidUtil.getCurrentUid())) {
            // This is the only place visibility is changed, so every other uid keeps the
            // visibility the layout gives the row.
            rePaymentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles between the logged-in and logged-out panels. When logged in, it also fills the name,
     * avatar, bind-card prompt and row texts from mAccountData.
     */
    private void refreshView(){
        updateUserState();
        if (isLogin) {
            nickNameTV.setText(mAccountData.nickName);
            refreshHeadPhoto();
            loginedView.setVisibility(View.VISIBLE);
            loginOutView.setVisibility(View.GONE);
            // A non-empty bank name counts as a bound card, which hides the prompt.
            if(!TextUtils.isEmpty(mAccountData.bankName)){
                bindBankCardView.setVisibility(View.GONE);
            }else{
                bindBankCardView.setVisibility(View.VISIBLE);
                // The bonus wording is set only for a positive amount; at zero, bind_title keeps
                // whatever text it already had.
                if(mAccountData.bindTyjMoney>0){
                    bindTitleTV.setText("绑定银行卡，送"+ MoneyFormatUtil.formatInt2(mAccountData.bindTyjMoney)+"体验金");
                }
            }
            if(!TextUtils.isEmpty(mAccountData.lcsRate)){
                inviteLayout.setRightText(mAccountData.lcsRate);
            }
            if(!TextUtils.isEmpty(mAccountData.serviceTime)){
                feedbackLayout.setRightText(mAccountData.serviceTime);
            }
        } else {
            loginedView.setVisibility(View.GONE);
            loginOutView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Most rows need a login and send logged-out users to LoginActivityNew. Service, FAQ,
     * repayment, official site, about, hotline, login, register and the profile header open
     * without that check.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_point_shop:  //积分商城
                if (isLogin) {
                    String loginId = SaveCurrentLoginIdUtil.getLoginId(getActivity());
                    String phone = SaveCurrentPhoneUtil.getCurrentPhone(getActivity());
                    try {
                        // The key is an MD5 of phone plus loginId plus a fixed suffix string;
                        // phone, key and loginId then become path segments of the shop URL.
                        String loginKey = phone + loginId + "POINT_SHOP_SALT";
                        String key = MD5Utils.generatePassword(loginKey);
                        // Extras are passed as alternating name/value pairs: url, title,
                        // dynamic-title flag and share flag.
                        startActivityJ(NativeWebActivity.class, "url", Constant.POINT_SHOP_HOST_ME + "/#/index/" + phone + "/" + key + "/"+loginId, "title", "积分商城","title_dynamic", true, "show_share", false);
                    } catch (Exception e) {
                        // If hashing throws, the trace is printed and no page opens.
                        e.printStackTrace();
                    }
                } else {
                    startActivityJ(LoginActivityNew.class);
                }
                break;
            case R.id.layout_welfare:  //福利中心
                if (isLogin) {
                    startActivityJ(WelfareActivity.class);
                } else {
                    startActivityJ(LoginActivityNew.class);
                }
                break;
            case R.id.layout_invite: //邀请好友
                if (isLogin) {
                    // The current mUid is sent as userCode so the page can identify the inviter.
                    startActivityJ(NativeWebActivity.class, "url", Constant.INVEST_LICAISHI + "?userCode=" + mUid, "title", "超级理财师","title_dynamic", true, "show_share", false);
                } else {
                    startActivityJ(LoginActivityNew.class);
                }
                break;
            case R.id.layout_service://服务中心
                startActivityJ(ServiceActivity.class);
                break;
            case R.id.layout_problem://常见问题
                startActivityJ(NativeWebActivity.class, "url", Constant.H5_FQA, "title", "常见问题");
                break;
            case R.id.layout_feedback://在线客服
                if (isLogin) {

                    String title = "示例应用";
                    // Describes where the chat was opened from, giving the SDK a source page, a
                    // title and a custom information string.
                    ConsultSource source = new ConsultSource("https://www.demo-finance.example", "示例应用", "custom information string");

                    // 设置用户资料
                    String phone = SaveCurrentPhoneUtil.getCurrentPhone(getActivity());
                    YSFUserInfo userInfo = new YSFUserInfo();
                    // The chat user is identified by the stored uid, not by phone or loginId.
                    userInfo.userId = SaveCurrentUidUtil.getCurrentUid();
                    CustomBean customBean = new CustomBean();
                    customBean.value = phone;
                    customBean.key = "mobile_phone";
                    String customJson =  JSONUtil.instance().toJson(customBean);
                    // Extra user data is a JSON array holding one key/value object, mapping
                    // mobile_phone to the stored phone.
                    userInfo.data =  "[" + customJson + "]";

                    // User info is set before the chat opens so the new session carries this
                    // identity.
                    Unicorn.setUserInfo(userInfo);
                    /**
                     * 打开客服会话界面
                     */
                    Unicorn.openServiceActivity(getActivity(), title, source);
                } else {
                    startActivityJ(LoginActivityNew.class);
                }
                break;
            case R.id.layout_gesture: //手势密码
                if (isLogin) {
                    startActivityJ(GesturePwdActivity.class);
                } else {
                    startActivityJ(LoginActivityNew.class);
                }
                break;
            case R.id.layout_repayment: //还款列表

                // Opened with no login check; visibility of the row is the only gate, set in
                // initData.
                startActivityJ(RepaymentListActivity.class);
                break;
            case R.id.layout_official:  //官网
                startActivityJ(NativeWebActivity.class, "url", getResources().getString(R.string.mobile_website_url), "title", "示例应用官网");
                break;
            case R.id.login_btn:
                startActivityJ(LoginActivityNew.class);
                break;
            case R.id.register_btn:
                startActivityJ(RegistActivityNew.class);
                break;
            case R.id.logined_layout:
                startActivityJ(PersonCenterActivity.class);
                break;
            case R.id.layout_about_us:
                startActivityJ(AboutUsActivity.class);
                break;
            case R.id.hotline_tv:
                // Dialing is handled by the inherited officialPhoneCall.
                officialPhoneCall();
                break;
            case R.id.message_layout:
                if(isLogin) {
                    startActivityJ(NativeWebActivity.class, "url", Constant.MESSAGE_LIST+"?userCode="+mUid,
                            "title", "消息中心","title_dynamic",true,"show_share",false);
                }else{
                    startActivityJ(LoginActivityNew.class);
                }
                break;
            case R.id.bind_bankcard_tv:
            case R.id.layout_bindbankcard:
                // The text link and the whole prompt area share one handler.
                gotoBindBankcarkActivity(true);
                break;
        }
    }

    private void refreshHeadPhoto() {
        // The avatar is requested only for a logged-in user with account data; otherwise the image
        // view is left as it was.
        if (mAccountData != null && isLogin) {
            HeadChangeUtil.requestHeadImage((XylcApplication) x.app(), touxiangPhoto);
        }
    }


    /**
     * Logged-in users get the bank-login request and others get the open-app request for
     * unregistered users. The loading indicator is shown after sending and is dismissed in
     * onSuccess or onFailure.
     */
    public void loadInternetData(boolean isShowLoading) {
        if (isLogin) {
            PayRequest.getInstance().loginWithBankRequest(httpUtilNew);
        } else {
            sendDataRequestWithoutLogin();
        }
        if (isShowLoading) {
            showDataLoading(false);
        }
    }

    /**
     * isMsgRead 0 hides the dot and any other value, such as 1, shows it; when logged out the dot
     * is always hidden.
     */
    private void refreshRedDotView(int isMsgRead){
        if(isLogin){
            if(isMsgRead == 0){
                redDotView.setVisibility(View.INVISIBLE);
            }else{
                redDotView.setVisibility(View.VISIBLE);
            }
        }else{
            redDotView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sent only when logged in; the reply is handled in the REFRESH_MYREDDOT branch of onSuccess.
     */
    private void reddotRequest(){
        if(isLogin){
            Map<String, String> map = httpUtilNew.commonHeadData();
            map.put("url", Constant.REFRESH_MYREDDOT);
            httpUtilNew.sendRequest(map);
        }
    }

    public void sendDataRequestWithoutLogin(){
        // Uses the common header map with only the target URL added.
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.ACCESSAPPINTERFACE_UNREGISTEREDOPENAPP);
        httpUtilNew.sendRequest(map);
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        dismissDataLoading();
        if (mRefreshType == RefreshType.RefreshPull) {
        }

        // If fetching share content fails, a default ShareBean is built from app resources and the
        // share still goes ahead.
        if (Constant.SHARE_CONTENT.equals(url)) {
            //默认分享
            ShareBean shareBean = new ShareBean();
            shareBean.shareTitle = getResources().getString(R.string.app_name);
            shareBean.shareDesc = getResources().getString(R.string.share_desc);
            shareBean.sharePic = R.drawable.icon_share;
            shareBean.shareUrl = getResources().getString(R.string.share_website);
            SocialShare.getInstance().shareToOtherPlatm(shareBean);
        }else if(url.equals(Constant.REFRESH_MYREDDOT)){
        }
    }

    @Override
    public void onSuccess(String url, BaseBean jsonBase) {
        // The loading indicator is dismissed for every URL, including replies that were sent
        // without showing it.
        dismissDataLoading();
        if (mRefreshType == RefreshType.RefreshPull) {
        }
        if (Constant.ACCESSAPPINTERFACE_INDEXREFRESH.equals(url)) {
            // The data field is parsed into AccountData, stored through the inherited updateData,
            // and the panels are redrawn from it.
            AccountData accountData = JSON.parseObject(jsonBase.data, AccountData.class);
            updateData(accountData);
            refreshView();
        } else if (Constant.SHARE_CONTENT.equals(url)) {
            // Share content returned by the server is handed to SocialShare to parse.
            SocialShare.getInstance().pareShareDatas(jsonBase);
        } else if(url.equals(Constant.REFRESH_MYREDDOT)){
            try {
                JSONObject jsonObject = new JSONObject(jsonBase.data);
                // A reply without isMsgRead leaves the dot unchanged, and malformed JSON only
                // prints a trace.
                if(jsonObject.has("isMsgRead")){
                    refreshRedDotView(jsonObject.getInt("isMsgRead"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; for OK results, request code 11 also reloads
        // account data without a loading indicator.
        if (resultCode == Activity.RESULT_OK) {
            updateUserState();
            if (requestCode == 11) {
                loadInternetData(false);
            }
        }
    }
}
