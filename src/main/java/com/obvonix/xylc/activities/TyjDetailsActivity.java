/*
 * Shows the experience-money balance and a paged list of its records grouped by month, filtered by
 * an operation type picked in a two-row dropdown menu under the title bar. Every list request goes
 * through sendHttpReques, which stores the refresh type and uses the current page and filter.
 * onSuccess and onFailure branch on the request URL and read that stored state to close pull
 * indicators, reset or append to xybDetails, and regroup it into listTimes for the expandable
 * adapter. The transfer button first queries the account lock state, and only an unlocked result
 * opens the transfer screen.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.TyjRecordExpandableAdapter;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.LqbDetailsTime;
import com.obvonix.xylc.base.MoneyRecordBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.utils.DateUtils;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.L;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.SystemUtil;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.widget.TopRadioGroup;
import com.obvonix.xylc.widget.pullRefresh.PullToRefreshLayout;
import com.obvonix.xylc.widget.pullRefresh.PullableExpandableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 作用：体验金详情
 */
public class TyjDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private View groupView;
    private View headerView;
    /**
     * Indexed by tag minus one, so button tags 1 to 3 map to these titles and to opType values 1
     * to 3.
     */
    private String[] firstTitle = {"赠送体验金", "体验金转入", "体验金过期"};  // opType 1—赠送 2—转入 3—过期
    private String[] secondTitle = {"全部",}; // opType 0-全部
    private TextView tvExperience, tvTypeTitle;
    private TopRadioGroup firstRadioGroup, secondRadioGroup;
    /**
     * Month groups rebuilt from xybDetails by changeList; the adapter is built on this same list
     * object, so it is cleared and refilled in place rather than replaced.
     */
    private List<LqbDetailsTime> listTimes = new ArrayList<>();
    /**
     * Accumulates every loaded page and is cleared only when a page-1 response arrives.
     */
    private List<MoneyRecordBean> xybDetails = new ArrayList<>();
    private TyjRecordExpandableAdapter mAdapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableExpandableListView pullableExpandableListView;
    /**
     * Sent as pageNum; onLoadMore raises it before the request and onFailure lowers it again when
     * that load-more fails.
     */
    private int mPage = 1;
    public static final String EX_FLAG = "ex_flag";
    /**
     * Sent as opType: "0" means all records, "1" to "3" come from the first button row.
     */
    private String mDataType = "0"; //记录列表类型，默认为全部
    private TextView rollExpTV; // 转入按钮
    /**
     * Cleared in onPause only when the whole app leaves the foreground; onResume then reloads page
     * 1 and sets it back.
     */
    public boolean isForeground = true;
    /**
     * Both callbacks read this to decide whether a pull indicator must be finished; each new
     * request overwrites it.
     */
    private RefreshType mRefreshType;// 请求类型
    /**
     * Set false after a successful transfer, after which the "all" view shows 0.00 instead of the
     * cached account balance.
     */
    private boolean bFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_money);
        start();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads only after onPause saw the app go to background, so returning from another
        // screen of this app does not refetch here.
        if (!isForeground) {
            isForeground = true;
            mPage = 1;
            sendHttpReques(RefreshType.RefreshNoPull,false);
            L.hintE("从后台切到了前台");
        }
        updateUserState();

        tvExperience.setText(MoneyFormatUtil.format(mAccountData.usableExpMoney));
    }

    @Override
    public void findViewById() {
        super.findViewById();
        groupView = findViewById(R.id.raidogroup_layout);
        firstRadioGroup = findViewByIdJ(R.id.first_group);
        secondRadioGroup = findViewByIdJ(R.id.second_group);

        //这是包含区域
        headerView = LayoutInflater.from(this).inflate(R.layout.scroll_availe_banlance, null);
        tvExperience = headerView.findViewById(R.id.tv_experience);
        tvTypeTitle = headerView.findViewById(R.id.tv_typeTitle);

        pullToRefreshLayout = findViewById(R.id.pullTo_refreshLayout);
        pullableExpandableListView = findViewById(R.id.pullable_Expandable_ListView);
    }

    @Override
    public void setListener() {
        super.setListener();
        pullToRefreshLayout.setOnRefreshListener(this);
        topbar.setCenterClick(this);
        topbar.setViewOnClickListener(R.id.center_title, this);
    }

    @Override
    public void initData() {
        super.initData();
        rollExpTV = findViewByIdJ(R.id.exp_roll_tv);
        // The transfer button is enabled only when account data exists and its usable balance is
        // above zero.
        if (null != mAccountData && mAccountData.usableExpMoney > 0) {
            rollExpTV.setEnabled(true);
        } else {
            rollExpTV.setEnabled(false);
        }
        // First load: page 1, opType "0", with the loading dialog.
        sendHttpReques(RefreshType.RefreshNoPull,true);
    }

    @Override
    public void leftBtnClick() {
        //返回按钮的时候，如果层级菜单打开了，则返回时先关掉菜单
        if (groupView.getVisibility() == View.VISIBLE) {
            changeTriangleBtn(null);
            //否则直接返回
        } else
            finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exp_roll_tv:
                //先查询账户锁定状态
                PayRequest.getInstance().sendAccountLockRequest(httpUtilNew);
                showDataLoading(false);

                break;

            case R.id.layout_blackbg:     //代表的父布局的点击事件
                changeTriangleBtn(null);
                break;

            case R.id.center_title:     //中间的按钮
                changeTriangleBtn(null);
                break;

            case R.id.more_exp_tv:     //更多体验金方式
                finish();
                startActivityJ(WelfareActivity.class);
                break;
            default:
                // Any other clicked view is treated as a filter button and must carry a numeric
                // tag.
                parseBtnState(view);
                break;
        }
    }

    /**
     * 改变三角符号 以及切换相应层级菜单的显隐
     */
    private void changeTriangleBtn(String title) {
        if (!TextUtils.isEmpty(title))
            topbar.setCenterText(title);

        if (groupView.getVisibility() == View.GONE) {
            groupView.setVisibility(View.VISIBLE);
            topbar.setCenterRightDrawable(R.drawable.ic_triangle_up_n);
        } else {
            groupView.setVisibility(View.GONE);
            topbar.setCenterRightDrawable(R.drawable.ic_triangle_down_n);
        }
    }

    /**
     * 这一个是处理选中状态，以及筛选条件
     */
    private void parseBtnState(View view) {
        // The button tag is its index 1 to 3, and the tag of its grandparent ("first" or "second")
        // names the row. Example: tag "2" in row "first" gives mDataType "2" and title
        // firstTitle[1].
        int tagT = Integer.valueOf(view.getTag().toString());
        ViewGroup viewParent = (ViewGroup) view.getParent().getParent();
        if (viewParent == null)
            return;
        Object tagP = viewParent.getTag();
        if (tagP == null || TextUtils.isEmpty(tagP.toString()))
            return;
        String tagStr = tagP.toString();

        if ("first".equals(tagStr)) {
            //根据标签确定具体选中哪个
            mDataType = tagT + "";
            changeBtnState(tagT, firstRadioGroup, secondRadioGroup, firstTitle[tagT - 1]);

        } else if ("second".equals(tagStr)) {
            //根据标签确定具体选中哪个
            mDataType = "0";
            // The second row only holds "all", so the filter goes back to opType 0 and the first
            // row's selection is cleared.
            changeBtnState(tagT, secondRadioGroup, firstRadioGroup, "体验金");
            // Replaces the "体验金(元)" text that changeBtnState has just written.
            tvTypeTitle.setText("可用体验金(元)");

        }
    }

    /**
     * @param tagT 当前标签
     * @param trg1 按钮组1
     * @param trg2 按钮组2
     */
    private void changeBtnState(int tagT, TopRadioGroup trg1, TopRadioGroup trg2, String title) {
        // A tag outside 1 to 3 leaves trg1 unchanged but still clears trg2 and reloads.
        switch (tagT) {
            case 1:
                trg1.radioBtnSelected(true, false, false);  //将第一个按钮状态置成select
                break;

            case 2:
                trg1.radioBtnSelected(false, true, false);  //将第二个按钮状态置成select
                break;

            case 3:
                trg1.radioBtnSelected(false, false, true);  //将第三个按钮状态置成select
                break;
        }
        trg2.radioBtnSelected(false, false, false);
        //绑定体验金余额
        tvTypeTitle.setText(title + "(元)");
        // changeTriangleBtn toggles visibility, so choosing a filter closes the open menu.
        changeTriangleBtn(title);
        //切换网络请求
        mPage = 1;
        sendHttpReques(RefreshType.RefreshNoPull,true);
    }

    /**
     * 网络请求
     */
    private void sendHttpReques(RefreshType refreshType,boolean isShowDataLoading) {
        // 请求方式
        mRefreshType = refreshType;
        // The common header map from httpUtilNew is extended with the endpoint url, filter and
        // paging; the page size is fixed at 20.
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.LQB_QUERYLQBOPERATIONINFO);
        /**
         * 0全部  1赠送  2转入  3过期
         */
        map.put("opType", mDataType);
        map.put("pageNum", mPage + "");
        map.put("pageSize", "20");
        httpUtilNew.sendRequest(map);
        if (isShowDataLoading){
            showDataLoading(false);
        }
    }


    /**
     * 下拉
     */
    @Override
    public void onRefresh() {
        mPage = 1;
        sendHttpReques(RefreshType.RefreshPull,false);
    }

    /**
     * 上拉
     */
    @Override
    public void onLoadMore() {
        mPage++;
        sendHttpReques(RefreshType.RefreshPull,false);
    }

    @Override
    public void onFailure(String url, BaseBean response) {

        dismissDataLoading();
        // Only pull requests started an indicator that must be finished; page 1 means pull-down,
        // any other page means load-more.
        if (mRefreshType == RefreshType.RefreshPull) {// 刷新加载
            // 下拉刷新操作
            if (mPage == 1) {
                pullToRefreshLayout.refreshFinish(0);
            } else {
                // 加载更多操作
                mPage--;
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }
        // A failed lock query leaves the list's empty or no-network state as it is.
        if (!Constant.USER_ACCOUNT_LOCK_STATUS.equals(url)) {
            //有网无数据----添加无数据状态
            noNetAndData(this, response.msg, listTimes);
        }

    }

    /**
     * Json解析 成功回调
     */
    @Override
    public void onSuccess(String url, BaseBean response) {
        dismissDataLoading();
        rollExpTV.setVisibility(View.VISIBLE);
        // After a successful transfer the list reloads as "all" from the current page, and the
        // balance label shows 0.00. The broadcast goes only to receivers that hold the named
        // permission, so account data elsewhere can refresh.
        if (url.equals(Constant.LQB_EXPMONEYINTOLQB)){      //转入后刷新

            mDataType = "0";
            sendHttpReques(RefreshType.RefreshNoPull,true);
            bFirst = false;

            Intent mIntent = new Intent("Update.AccountData.XylcData");
            sendBroadcast(mIntent, "com.obvonix.xylc.receiver_permission");

            tvExperience.setText("0.00");
        }
        else if (url.equals(Constant.LQB_QUERYLQBOPERATIONINFO)) {
            if (mRefreshType == RefreshType.RefreshPull) {// 刷新加载
                // 下拉刷新操作
                if (mPage == 1) {
                    pullToRefreshLayout.refreshFinish(0);
                } else {
                    // 加载更多操作
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }
            // Page 1 drops earlier records and the adapter; the header is removed before it is
            // added so it shows only once.
            if (mPage == 1) {

                xybDetails.clear();
                this.mAdapter = null;
                pullableExpandableListView.setAdapter(mAdapter);
                //先移除再添加 HeaderView，避免重复添加
                pullableExpandableListView.removeHeaderView(headerView);
                pullableExpandableListView.addHeaderView(headerView);
            }

            JSONObject jsonObject = JSON.parseObject(response.data);
            String dataList = jsonObject.getString("dataList");

            // The "all" view shows the account's usable balance, while filtered views show
            // experienceMoney from the response, or 0.00 when that field is missing or empty.
            if (mDataType.equals("0")) { //全部
                if (mAccountData.usableExpMoney > 0 && bFirst ) {
                    tvExperience.setText(MoneyFormatUtil.format(mAccountData.usableExpMoney));
                } else {
                    tvExperience.setText("0.00");
                }
            } else {
                if (TextUtils.isEmpty(jsonObject.getString("experienceMoney"))) {
                    tvExperience.setText("0.00");
                } else {
                    tvExperience.setText(MoneyFormatUtil.format(jsonObject.getString("experienceMoney")));
                }
            }
            if (!TextUtils.isEmpty(dataList)) {
                xybDetails.addAll(JSON.parseArray(dataList, MoneyRecordBean.class));
            }

            // The whole accumulated list is regrouped on each page, so listTimes always reflects
            // every loaded record.
            changeList(xybDetails);
            if (mAdapter == null) {

                mAdapter = new TyjRecordExpandableAdapter(this, listTimes, pullableExpandableListView);
                pullableExpandableListView.setAdapter(mAdapter);

            } else {
                if (mPage == 1) {
                    pullableExpandableListView.setAdapter(mAdapter);
                }
                mAdapter.notifyDataSetChanged();
            }
            /**
             * 显示网络失败/无数据页面
             */
            noNetAndData(this, response, xybDetails);


        } else if (Constant.USER_ACCOUNT_LOCK_STATUS.equals(url)) {
            // 是否锁定；
            int seconds = PayRequest.getInstance().parseAccountLockData(response);
            // A positive value means the account is locked for that many seconds; otherwise the
            // transfer screen opens with request code 11 and EX_FLAG true.
            if (seconds > 0) {
                DialogUtil.getInstance().accountLockDialog(this, seconds);
            } else {

                // 转入可用体验金到乐钱宝
                startActivityForResultJ(ExperienceMoneyRollInActivity.class, 11, EX_FLAG, true);
            }
        }

    }


    /**
     * Groups records into months ("yyyy年MM月" from optTime) in list order, and records with an
     * empty optTime are skipped. A record whose month was already seen joins the group that is
     * currently open. Example: months A, B, A give groups A:[1] and B:[2,3].
     */
    private void changeList(List<MoneyRecordBean> parseArray) {

        String addtime;
        LqbDetailsTime pureseListTime = null;
        List<MoneyRecordBean> pureseListDetails = null;
        ArrayList<String> strListTime = new ArrayList<String>();
        strListTime.clear();
        listTimes.clear();
        for (int i = 0; i < parseArray.size(); i++) {
            if (!TextUtils.isEmpty(parseArray.get(i).optTime)) {
                // optTime is turned into a Date by the string-parsing Date constructor before it
                // is formatted.
                addtime = DateUtils.dateToString(new Date(parseArray.get(i).optTime), "yyyy年MM月");
                if (pureseListTime == null) {
                    pureseListTime = new LqbDetailsTime();
                    pureseListDetails = new ArrayList<>();
                    strListTime.add(addtime);
                    pureseListTime.setTime(addtime);
                    pureseListDetails.add(parseArray.get(i));

                } else {


                    if (!strListTime.contains(addtime)) {
                        pureseListTime.setPureseListDetails(pureseListDetails);
                        listTimes.add(pureseListTime);
                        pureseListDetails = new ArrayList<>();
                        pureseListTime = new LqbDetailsTime();
                        strListTime.add(addtime);
                        pureseListTime.setTime(addtime);
                        pureseListDetails.add(parseArray.get(i));
                    } else {

                        pureseListDetails.add(parseArray.get(i));
                    }

                }
            }
            // The open group is only added to listTimes when the last record is reached, whatever
            // its optTime.
            if (i == parseArray.size() - 1 && pureseListTime != null) {
                pureseListTime.setPureseListDetails(pureseListDetails);
                listTimes.add(pureseListTime);
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks background only when no screen of the app is in front, not when another activity
        // of the app covers this one.
        if (!SystemUtil.isAppOnForeground()) {
            isForeground = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads; pull type with page 1 makes onSuccess call refreshFinish.
        if (resultCode == RESULT_OK) {
            showDataLoading(false);

            mPage = 1;
            sendHttpReques(RefreshType.RefreshPull,true);

            updateUserState();

            tvExperience.setText(MoneyFormatUtil.format(mAccountData.usableExpMoney));
            // The button's enabled state is checked again against the balance updateUserState left
            // in mAccountData.
            if (null != mAccountData && mAccountData.usableExpMoney > 0) {
                rollExpTV.setEnabled(true);
            } else {
                rollExpTV.setEnabled(false);
            }
        }
    }
}
