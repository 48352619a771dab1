/*
 * Lists newcomer welfare tasks fetched from the server and routes each tapped task to card
 * binding, recharge, investing, sharing or a risk test. Requests are sent through httpUtilNew, and
 * their replies return to onSuccess and onFailure keyed by URL. In onSuccess, any URL not matched
 * explicitly is parsed as a task-list page. The page number, the task list, and the finished-count
 * and reward strings are shared between the request, the parsing and refreshView. refreshView
 * builds the completion dialog and feeds the adapter. A recorded share and every returning
 * activity result request the list again.
 */
package com.obvonix.xylc.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;
import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.WelfareAdapter;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.Investment;
import com.obvonix.xylc.base.WelfareBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.InvestmentDetailsType;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.utils.DataManageUtil;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.StringUtil;
import com.obvonix.xylc.utils.ToastUtil;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.widget.pullRefresh.PullToRefreshLayout;
import com.obvonix.xylc.widget.pullRefresh.PullableListView;
import com.obvonix.xylc.widget.share.ShareBean;
import com.obvonix.xylc.widget.share.SocialShare;

import java.util.List;
import java.util.Map;

/**
 * 羊毛党新手福利
 */

public class WelfareActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, WelfareAdapter.OnWelfareItemClick, SocialShare.SharedCallback {

    private PullableListView pullableListView;
    private PullToRefreshLayout pullToRefreshLayout;
    private WelfareAdapter<WelfareBean>welfareAdapter;
    /**
     * Task rows kept across pages; the adapter is built on this list, and welfareItem indexes into
     * it by tapped position.
     */
    private List<WelfareBean>beans;
    /**
     * Page number starting at 1, sent as pageNum; pull refresh resets it to 1, and an empty later
     * page steps it back by one.
     */
    private int mPageNum = 1;
    private int mPageSize = 10;
    private boolean hasMore = true;
    /**
     * Filled from the first page's response; whenever it is non-empty, refreshView tries to show
     * the completion dialog.
     */
    private String finishCount;
    private String finishTyjMoney;
    /**
     * Created once and kept after dismissal, so the completion dialog appears at most once per
     * activity instance.
     */
    private Dialog welfareDialog;//完成新手福利弹框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        pullableListView = findViewByIdJ(R.id.pullable_listView);
        pullToRefreshLayout = findViewByIdJ(R.id.pullTo_refreshLayout);
        // Both pull flags on the list are off; refreshing comes from the surrounding
        // PullToRefreshLayout, whose listener is set in setListener.
        pullableListView.setPullRefreshEnable(false);
        pullableListView.setPullLoadEnable(false);
    }

    @Override
    public void setListener() {
        super.setListener();
        pullToRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Opening this page clears the new-item badge flag if it is set.
        if(DataManageUtil.getNewIconVisible()){
            DataManageUtil.setNewIconVisible(false);
        }
        welfareListRequest();
    }

    //完成福利弹框
    private void showWelfareDone(SpannableStringBuilder welfareInfo) {
        if (welfareDialog == null) {
            @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.dialog_welfare_tip, null, false);
            TextView tipTV = view.findViewById(R.id.done_welfare_tv);
            tipTV.setText(welfareInfo);
            welfareDialog = dialog(this, view, 0, 0.8f, 1f, false);
            welfareDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.confirm_btn){
            if (welfareDialog != null) {
                welfareDialog.dismiss();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull refresh restarts at page 1 and marks the refresh type, so the reply handlers know
        // to end the pull animation.
        mPageNum = 1;
        mRefreshType = RefreshType.RefreshPull;
        welfareListRequest();
    }

    @Override
    public void onLoadMore() {
    }
    /**查询羊毛党新手福利**/
    private void welfareListRequest() {
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.WELFARE_LIST);
        map.put("pageNum", "" + mPageNum);
        map.put("pageSize", "" + mPageSize);
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    /**用户是否被锁定状态**/
    private void accountLockState() {
        // The reply arrives in onSuccess under USER_ACCOUNT_LOCK_STATUS, where it decides between
        // the lock dialog and the recharge page.
        PayRequest.getInstance().sendAccountLockRequest(httpUtilNew);
        showDataLoading(false);
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        // If fetching share content fails, a share still goes out, built from the app name,
        // description, icon and website in resources.
        if(Constant.SHARE_CONTENT.equals(url)){//分享内容
            ShareBean shareBean = new ShareBean();
            shareBean.shareTitle = getResources().getString(R.string.app_name);
            shareBean.shareDesc = getResources().getString(R.string.share_desc);
            shareBean.sharePic = R.drawable.icon_share;
            shareBean.shareUrl = getResources().getString(R.string.share_website);
            SocialShare.getInstance().shareToOtherPlatm(shareBean);
        }else if(Constant.WELFARE_LIST.equals(url)){//新手福利
            if (mRefreshType == RefreshType.RefreshPull) {
                // A failed list load ends the pull animation with state 1; a successful one uses
                // 0.
                pullToRefreshLayout.refreshFinish(1);
            }
        }else if(Constant.SHARE_ADD_RECORD.equals(url)){//成功分享，记录数据
            DialogUtil.getInstance().dismissLoadingDialog();
        }
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        if(Constant.USER_ACCOUNT_LOCK_STATUS.equals(url)){//查询用户是否被锁定状态
            // A value above 0 shows the lock dialog with that many seconds. Otherwise, recharge
            // opens and this page closes, but only when checkBindBankcardClose(true) returns true.
            int seconds = PayRequest.getInstance().parseAccountLockData(response);
            if(seconds > 0){//用户被锁定
                DialogUtil.getInstance().accountLockDialog(this, seconds);
            }else {
                if(checkBindBankcardClose(true)){//充值之前要先跳转到绑卡页面
                    startActivityJ(RechargeActivity.class);
                    finish();
                }
            }
        }else if(Constant.SHARE_CONTENT.equals(url)){//分享内容
            SocialShare.getInstance().pareShareDatas(response);
        }else if(Constant.SHARE_ADD_RECORD.equals(url)){//成功分享，记录数据
            // A recorded share reloads the task list at the current page number and toasts the
            // server's message.
            welfareListRequest();
            ToastUtil.showToastShort(this, response.msg);
        }else {
            // Each reply for a URL not matched above reaches this branch and is parsed as a
            // task-list page, after receiverToUpdateData is sent with {0}.
            receiverToUpdateData(new int[]{0});
            if (mRefreshType == RefreshType.RefreshPull) {
                pullToRefreshLayout.currentState = 0;
                pullToRefreshLayout.refreshFinish(0);
            }
            // Page 1 clears the old rows and replaces the list from userTaskList. Each key is
            // optional: if userTaskList is missing, beans stays as the cleared, empty list.
            if(mPageNum == 1){
                if(beans != null){
                    beans.clear();
                }
                JSONObject jsonObject = JSON.parseObject(response.data);
                if(jsonObject.containsKey("userTaskList")){
                    beans = JSON.parseArray(jsonObject.getString("userTaskList"), WelfareBean.class);
                }
                if(jsonObject.containsKey("finishCount")){
                    finishCount = jsonObject.getString("finishCount");
                }
                if(jsonObject.containsKey("finishTyjMoney")){
                    finishTyjMoney = jsonObject.getString("finishTyjMoney");
                }
            }else {
                List<WelfareBean> beansT = null;
                JSONObject jsonObject = JSON.parseObject(response.data);
                if(jsonObject.containsKey("userTaskList")){
                    beansT = JSON.parseArray(jsonObject.getString("userTaskList"), WelfareBean.class);
                }
                if(beansT != null && beansT.size() > 0){
                    // A later page drops the current last row before appending. For example, 10
                    // rows plus a page of 10 gives 9 + 10 = 19. A missing or empty page steps
                    // mPageNum back instead.
                    beans.remove(beans.size() - 1);
                    beans.addAll(beansT);
                }else {
                    mPageNum --;
                }
            }
            refreshView();
        }
    }

    private void refreshView() {
        if(!TextUtils.isEmpty(finishCount)){
            // finishCount is reformatted in place before the span offsets are measured from its
            // new length.
            finishCount = MoneyFormatUtil.formatInt2(finishCount);
            String doneStr1 = "厉害了我的咸鱼宝宝，您已完成";
            String doneStr2 = "体验金哦，快领取吧～";
            SpannableStringBuilder ssb = new SpannableStringBuilder(doneStr1 + finishCount + "项任务，赐您"+finishTyjMoney+doneStr2);
            ForegroundColorSpan fspan1 = new ForegroundColorSpan(getResources().getColor(R.color.color_ff674e));
            ForegroundColorSpan fspan2 = new ForegroundColorSpan(getResources().getColor(R.color.color_ff674e));
            // The spans colour the count and the reward. doneStr1 has 14 characters, so with
            // finishCount "3" the first span covers 14–15. The literal "项任务，赐您" adds 6, so with
            // finishTyjMoney "100" the second span covers 21–24.
            ssb.setSpan(fspan1,doneStr1.length(),doneStr1.length() + finishCount.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(fspan2,doneStr1.length()+finishCount.length()+6,doneStr1.length()+finishCount.length()+6+finishTyjMoney.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            showWelfareDone(ssb);
        }
        // A null or empty list leaves the adapter untouched, so the previous rows stay on screen.
        if(beans != null && beans.size() > 0){
            if(welfareAdapter == null){
                welfareAdapter = new WelfareAdapter<>(this, beans, this);
                pullableListView.setAdapter(welfareAdapter);
            }else {
                welfareAdapter.notifyDataChanged(beans);
            }
        }
    }

    @Override
    public void welfareItem(int position) {
        // The position indexes beans directly, so the adapter's rows must keep this list's order.
        WelfareBean welfareBean = beans.get(position);
        // Task types other than 1–5 do nothing.
        switch (welfareBean.taskType){
            case 1://绑定银行卡
                gotoBindBankcarkActivityFinish(true);
                break;
            case 2://充值余额
                accountLockState();
                break;
            case 3://投资定期产品
                // Nothing happens unless checkBindBankcardClose(true) returns true. With a bid
                // code, that product's detail page opens; without one, "update_xydingqi" is
                // broadcast with {1}. Both paths then close this page.
                if(checkBindBankcardClose(true)){
                    if(!TextUtils.isEmpty(welfareBean.bidCode)){
                        Investment investment = new Investment();
                        investment.bidCode = welfareBean.bidCode;
                        startActivityJ(InvestmentDetailActivity.class, Investment.class.getName(), investment, InvestmentDetailsType.class.getName(), InvestmentDetailsType.Investment);
                    }else {
                        receiverToUpdateData("update_xydingqi", new int[]{1});
                    }
                    finish();
                }
                break;
            case 4://社交分享，分享app
                // The share type is set before the menu opens, and the outcome comes back through
                // onShared.
                SocialShare.getInstance().shareType = "welfare";
                SocialShare.getInstance().popShareMenu(this, mUid, httpUtilNew, "1,1,0,0", this);
                break;
            case 5://风险测评
                // The risk-test address is built from the account's riskUrl with userCode and
                // score pairs. Its request code 11 comes back through onActivityResult, which
                // reloads the list.
                String url = StringUtil.getWebUrl(mAccountData.riskUrl, "userCode", SaveCurrentUidUtil.getCurrentUid(), "score", mAccountData.riskLevel + "");
                startActivityForResultJ(NativeWebActivity.class, 11, "url", url, "title_dynamic", true, "show_share", false, "finish_now", true);
                break;
        }
    }

    @Override
    public void onShared(String shareId, boolean result) {
        // Only a successful share is recorded; that record's success reply reloads the list.
        if (result) {
            PayRequest.getInstance().sendSharedSuccess(httpUtilNew, shareId);
            showDataLoading(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to UMShareAPI first for the share platforms. Then every result, whatever its
        // request code, refreshes data and requests the task list again.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        receiverToUpdateData();
        welfareListRequest();
    }
}
