/*
 * Shows the signed-in user's fixed-term investments as a paged, pull-to-refresh list, filtered by
 * the status sent as productStatus: "1" for investing and "2" for arrived. Switching the filter or
 * first loading resets to page 1 through requestRecordData, while pull-down and load-more change
 * mPage and call sendMyInvestmentRequest directly. Replies arrive in onSuccess or onFailure, which
 * read the shared mPage and mRefreshType to decide whether to replace or append rows and which
 * pull animation to finish. A header view with income and principal totals is attached only for
 * status "1", and its totals are filled from page-1 replies.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.MyInvestAdapter;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.MyInvest;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.widget.pullRefresh.PullToRefreshLayout;
import com.obvonix.xylc.widget.pullRefresh.PullableListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * <p>
 * 我的投资
 * </p>
 */
public class MyInvestmentActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, MyInvestAdapter.OnItemClickListenerCallback {
    private TextView radioButton1;
    private TextView radioButton2;
    private View groupView;

    /**
     * Sent as productStatus on every request; changeBtnView sets it to "1" or "2".
     */
    private String status = "1"; //默认查投资中

    private View headView;
    private TextView udtvNrcyIncome;
    private TextView udtvNrcyPrinciple;
    private ArrayList<MyInvest> mInvestments = new ArrayList<>();
    private MyInvestAdapter<MyInvest> mAdapter;
    /**
     * 1-based page number; page 1 means the list is being rebuilt rather than extended.
     */
    private int mPage = 1;
    /**
     * Remembers how the pending request was started, so the callbacks only finish a pull animation
     * for pull-driven requests.
     */
    private RefreshType mRefreshType;

    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView lvInvestment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_investment);
        start();
    }


    @Override
    public void findViewById() {
        super.findViewById();

        radioButton1 = findViewByIdJ(R.id.invested_tv);
        radioButton2 = findViewByIdJ(R.id.invest_end_tv);
        groupView =  findViewById(R.id.raidogroup_layout);

        headView = getLayoutInflater().inflate(R.layout.head_my_investment, null);
        udtvNrcyIncome = headView.findViewById(R.id.udtv_nrcyIncome);
        udtvNrcyPrinciple = headView.findViewById(R.id.udtv_nrcyPrinciple);

        pullToRefreshLayout = findViewById(R.id.pullTo_refreshLayout);
        lvInvestment = findViewById(R.id.pullable_listView);
    }

    @Override
    public void setListener() {
        super.setListener();
        radioButton1.setSelected(true);
        radioButton2.setSelected(false);

        topbar.setCenterClick(this);
        pullToRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        addHeader();
        requestRecordData();

    }

    private void requestRecordData() {
        // Rows are cleared before the request for the non-pull path; the pull path clears them
        // only in onSuccess, so old rows stay visible while refreshing.
        mInvestments.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mPage = 1;
        sendMyInvestmentRequest(RefreshType.RefreshNoPull);
        showDataLoading(false);
    }


    /**
     * 添加 Header
     */
    private void addHeader() {
        // The header is swapped while no adapter is attached, and removing it first keeps it from
        // being added twice; mAdapter is still null on the first call, so rows appear only once
        // onSuccess creates the adapter.
        lvInvestment.setAdapter(null);
        lvInvestment.removeHeaderView(headView);
        lvInvestment.addHeaderView(headView);

        lvInvestment.setAdapter(mAdapter);
    }


    @Override
    public void onItemeClickCallback(int position, long id, int type) {
        // position indexes mInvestments directly, so it must already be adjusted for the header
        // row by the adapter callback.
        MyInvest investment = mInvestments.get(position);

        if (type == 0) { // 投资详情
            // Status 5 means the payment has not reached the product yet, so a wait dialog is
            // shown instead of the detail screen.
            if (investment.status == 5) {
                showOneConfirmDialog("您支付的金额正努力奔向投资标的哦，请稍候片刻~", "好的", 0);
            } else {
                startActivityJ(InvestRecordDetailActivity.class, "investment", investment);
            }

        } else if (type == 1) { // 电子投资协议
            // The protocol page is identified by the user id and this investment's investId,
            // passed as query parameters.
            startActivityJ(WebActivity.class, "title", investment.productName, "url",
                    Constant.TARGET_DQ_PROTOCOL + "?userCode=" + mUid + "&investId=" + investment.investId);
        }
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()){

             case R.id.layout_blackbg:
                 changeTriangleBtn();
                 break;
             case R.id.invested_tv:
                 changeBtnView(true);
                 break;
             case R.id.invest_end_tv:
                 changeBtnView(false);
                 break;
             case R.id.imgBtn_back:
                 finish();
                 break;
             case R.id.center_title:
                 changeTriangleBtn();
                 break;
         }

    }

    /**
     * true selects the investing filter and keeps the summary header; false selects the arrived
     * filter and drops it, and either way the list reloads from page 1.
     */
    private void changeBtnView(boolean state){
        radioButton1.setSelected(state);
        radioButton2.setSelected(!state);
        // The click came from the open selector panel, so this toggle closes it.
        changeTriangleBtn();
        if (state) {
            status = "1";
            topbar.setCenterText("投资中定期");
            lvInvestment.removeHeaderView(headView);
            lvInvestment.addHeaderView(headView);
            requestRecordData();
        } else if(!state) {
            status = "2";
            topbar.setCenterText("已到账定期");
            lvInvestment.removeHeaderView(headView);
            requestRecordData();
        }
    }

    private void changeTriangleBtn(){

        // Toggles the filter panel and flips the title arrow to match: up while open, down while
        // closed.
        if(groupView.getVisibility()==View.GONE){
            groupView.setVisibility(View.VISIBLE);
            topbar.setCenterRightDrawable(R.drawable.ic_triangle_up_n);
        }
        else{
            groupView.setVisibility(View.GONE);
            topbar.setCenterRightDrawable(R.drawable.ic_triangle_down_n);
        }

    }


    @Override
    public void onRefresh() {
        mPage = 1;
        sendMyInvestmentRequest(RefreshType.RefreshPull);
    }

    @Override
    public void onLoadMore() {
        // Each load-more asks for the next page of 10, e.g. after two load-mores mPage is 3 and
        // the request covers items 21 to 30.
        mPage++;
        sendMyInvestmentRequest(RefreshType.RefreshPull);
    }


    private void sendMyInvestmentRequest(RefreshType refreshType){
        mRefreshType=refreshType;

        Map<String,String> map=httpUtilNew.commonHeadData();
        map.put("url",Constant.HOMEPAGE_MYINVESTMENT);
        map.put("pageNum", mPage + "");
        map.put("pageSize", "10");
        map.put("productStatus", status);
        httpUtilNew.sendRequest(map);

    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);

        // Only pull-driven requests have an animation to stop; page 1 ends the refresh, any later
        // page ends the load-more.
        if (mRefreshType == RefreshType.RefreshPull) {
            if (mPage == 1) {
                pullToRefreshLayout.refreshFinish(0);
            } else {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }

        noNetAndData(this, response, mInvestments);

    }



    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);


        if (mRefreshType == RefreshType.RefreshPull) {
            if (mPage == 1) {
                // Clearing here, after a successful pull refresh, replaces the list only when
                // fresh data is in hand.
                mInvestments.clear();
                pullToRefreshLayout.refreshFinish(0);
            } else {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }

        JSONObject jsonObject = JSON.parseObject(response.data);
        String investmentLog = jsonObject.getString("investListforUser");
        // New rows are appended, so later pages extend the list built by earlier ones.
        mInvestments.addAll(JSON.parseArray(investmentLog, MyInvest.class));
        // Totals come from page-1 replies only and stay unchanged while further pages load.
        if (mPage == 1) {   // 设置我的投资汇总信息
            double nrcyIncome = jsonObject.getDouble("collectInterest");
            double nrcyPrinciple = jsonObject.getDouble("collectPrincipal");
            udtvNrcyIncome.setText(MoneyFormatUtil.format(nrcyIncome));
            udtvNrcyPrinciple.setText(MoneyFormatUtil.format(nrcyPrinciple));
        }
        // The adapter is created lazily on the first reply and wraps mInvestments itself, so later
        // changes to the list only need a notify.
        if (mAdapter == null) {
            mAdapter = new MyInvestAdapter<>(this, mInvestments, this);
            lvInvestment.setAdapter(mAdapter);
        } else {
            if(mPage == 1){
                // On page 1 the adapter is attached again so the list is rebuilt with the header
                // state left by changeBtnView.
                lvInvestment.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }

        noNetAndData(this, response, mInvestments);

    }
}
