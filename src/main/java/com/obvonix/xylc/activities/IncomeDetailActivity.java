/*
 * Shows the user's income history as an expandable list grouped by month. The records are paged,
 * filtered by a record type picked in a top radio-group overlay, and optionally filtered by a year
 * and month picked on a wheel. Every filter change, pull-to-refresh and load-more goes through
 * sendHttpReques, which builds the request from the shared fields mPage, mDataType, selectYear and
 * selectMonth. onSuccess adds the returned rows to incomeDetails, regroups them into listTimes
 * with changeList and rebinds the adapter. It also stores the server's date range, which the
 * picker uses. The pull layout is told to finish only when the request came from a pull gesture.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.IncomeRecordAdapter;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.IncomeRecord;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.utils.DateUtils;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.widget.TopRadioGroup;
import com.obvonix.xylc.widget.TopRadioGroupUtil;
import com.obvonix.xylc.widget.pullRefresh.PullToRefreshLayout;
import com.obvonix.xylc.widget.pullRefresh.PullableExpandableListView;
import com.obvonix.xylc.widget.wheel.picker.DatePicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IncomeDetailActivity extends BaseActivity
        implements PullToRefreshLayout.OnRefreshListener,View.OnClickListener
        , TopRadioGroupUtil.RadioGroupSelectCallback, DatePicker.IWheel{

    private TopRadioGroup firstRadioGroup;
    private TopRadioGroup secondRadioGroup;
    private View groupView;


    private PullToRefreshLayout pullToRefreshLayout;     //下拉刷新
    private PullableExpandableListView pullableExpandableListView;
    /**
     * Page 1 means a fresh list: onSuccess discards earlier rows when this is 1. Load-more
     * advances it before sending, and onFailure rolls it back.
     */
    private int mPage = 1; // 请求的页码
    /**
     * Value of the opType request parameter. radioSelectDone maps the overlay's selection onto it
     * by adding 7, so "7" matches selection "0".
     */
    private String mDataType = "7";
    private IncomeRecordAdapter mAdapter;


    /**
     * Month groups rebuilt from incomeDetails by changeList. The adapter is built on this same
     * list, so it is cleared and refilled in place rather than replaced.
     */
    private List<IncomeRecord>listTimes = new ArrayList<>();
    /**
     * Every row loaded so far across pages, in the order the server returned them.
     */
    private List<IncomeRecord.IncomeRecordBean>incomeDetails = new ArrayList<>();

    private TopRadioGroupUtil topRadioGroupUtil;
    private DatePicker pickerT;
    /**
     * Empty until a date is confirmed in the picker; while empty, no year or month filter is sent.
     */
    private String selectYear;
    private String selectMonth;

    /**
     * Bounds from the last successful response's "date" object, read only when the picker is first
     * built.
     */
    private String startDate;
    private String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        groupView = findViewById(R.id.raidogroup_layout);
        firstRadioGroup = findViewByIdJ(R.id.first_group);
        secondRadioGroup = findViewByIdJ(R.id.second_group);
        topRadioGroupUtil = new TopRadioGroupUtil(topbar,groupView,this);
        topRadioGroupUtil.setDataType(mDataType);
        topRadioGroupUtil.setDefaultTitle("累计收益");
        topRadioGroupUtil.setRadioGroup(firstRadioGroup,secondRadioGroup);

        pullToRefreshLayout = findViewById(R.id.pullTo_refreshLayout);
        pullableExpandableListView = findViewById(R.id.pullable_Expandable_ListView);
    }

    @Override
    public void setListener() {
        super.setListener();
        pullToRefreshLayout.setOnRefreshListener(this);
        topbar.setCenterClick(this);
        topbar.setViewOnClickListener(R.id.center_title,this);
    }

    @Override
    public void initData() {
        super.initData();
        sendHttpReques(RefreshType.RefreshNoPull,true);
    }

    @Override
    public void leftBtnClick() {
        // While the filter overlay is open, the back button closes it instead of leaving the
        // screen.
        if (groupView.getVisibility() == View.VISIBLE) {
            topRadioGroupUtil.changeTriangleBtn(null);
        } else {
            finish();
        }
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        if (groupView.getVisibility() == View.VISIBLE) {
            topRadioGroupUtil.changeTriangleBtn(null);
        }
        onYearMonthPicker();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exp_roll_tv:
                PayRequest.getInstance().sendAccountLockRequest(httpUtilNew);
                showDataLoading(false);
                break;

            case R.id.layout_blackbg:
                topRadioGroupUtil.changeTriangleBtn(null);
                break;
            case R.id.more_exp_tv:
                startActivityJ(WelfareActivity.class);
                finish();
                break;
            case R.id.center_title:
                topRadioGroupUtil.changeTriangleBtn(null);
                break;
            default:
                topRadioGroupUtil.parseBtnState(v);
                break;

        }
    }

    private void onYearMonthPicker() {

        // The picker's range is set once, from startDate and endDate as they stand at first open.
        // Later responses that change those fields do not move it.
        if(pickerT == null) {
            pickerT = new DatePicker(this);
            pickerT.initDialog();
            pickerT.setiWheel(this);
            pickerT.setDateRangeStart(DateUtils.longToYear(startDate),DateUtils.longToMonth(startDate));
            pickerT.setDateRangeEnd(DateUtils.longToYear(endDate),DateUtils.longToMonth(endDate));
            pickerT.setSelectedItem(DateUtils.longToYear(endDate),DateUtils.longToMonth(endDate));
        }
        else {
            pickerT.showDateWheel();
        }

    }

    @Override
    public void confirmSelectedDate(String year, String month) {
        // A new date filter restarts paging at page 1, so onSuccess drops the rows of the previous
        // filter.
        mPage = 1;
        selectYear = year;
        selectMonth = month;
        sendHttpReques(RefreshType.RefreshNoPull, true);
    }

    @Override
    public void radioSelectDone(String mDataType) {
        mPage = 1;
        // Example: selection "2" becomes opType "9". A non-numeric selection would make
        // Integer.valueOf throw NumberFormatException.
        if("0".equals(mDataType)) {
            this.mDataType = "7";
        }
        else {
            this.mDataType = "" + (Integer.valueOf(mDataType)+7) ;
        }
        sendHttpReques(RefreshType.RefreshNoPull,true);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        sendHttpReques(RefreshType.RefreshPull,false);
    }

    @Override
    public void onLoadMore() {
        // Advanced before sending so the request asks for the next page. onFailure steps it back
        // for pull requests, so a retry asks for the same page again.
        mPage++;
        sendHttpReques(RefreshType.RefreshPull,false);
    }


    private void sendHttpReques(RefreshType refreshType, boolean isShowDialog) {

        // Stored so onSuccess and onFailure know whether to finish the pull layout; only the type
        // of the latest call is kept.
        mRefreshType = refreshType;
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.HOMEPAGE_BILLINGDETAILS);
        map.put("opType",mDataType);
        if(!TextUtils.isEmpty(selectYear)) {
            map.put("year", selectYear);
        }
        if(!TextUtils.isEmpty(selectMonth)) {
            map.put("month", selectMonth);
        }
        map.put("pageNum", "" + mPage);
        map.put("pageSize", "20");
        httpUtilNew.sendRequest(map);
        // Pull and load-more pass false, so only filter changes and the first load show the
        // loading dialog.
        if (isShowDialog)
            showDataLoading(false);
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        // Only requests started by a pull need the layout's refresh or load-more state closed. A
        // failed load-more also undoes its page increment.
        if(mRefreshType == RefreshType.RefreshPull) {
            if(mPage == 1)
                pullToRefreshLayout.refreshFinish(0);
            else {
                mPage--;
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }

    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        if(mRefreshType == RefreshType.RefreshPull) {
            if(mPage == 1)
                pullToRefreshLayout.refreshFinish(0);
            else {

                pullToRefreshLayout.loadmoreFinish(0);
            }
        }

        // On the first page, old rows are dropped and the adapter is detached so the list is
        // rebuilt from scratch below.
        if(mPage == 1) {
            incomeDetails.clear();
            mAdapter = null;
            pullableExpandableListView.setAdapter(mAdapter);
        }
        JSONObject jsonObject = JSON.parseObject(response.data);

        // The response must contain a "date" object. Fastjson's getJSONObject returns null when
        // the key is missing, and the getString calls would then throw.
        JSONObject dateJson = jsonObject.getJSONObject("date") ;

        startDate = dateJson.getString("startTime");
        endDate = dateJson.getString("endTime");

        // The "bill" array is optional. When it is absent or empty no rows are added, which on
        // page 1 leaves the list empty.
        String dataList = jsonObject.getString("bill");
        if(!TextUtils.isEmpty(dataList)) {
            incomeDetails.addAll(JSON.parseArray(dataList, IncomeRecord.IncomeRecordBean.class));
        }

        // Regroups every loaded row, not just the new page, so a load-more that continues the last
        // month extends that month's group.
        changeList(incomeDetails);
        if(mAdapter == null) {
            mAdapter = new IncomeRecordAdapter(this,listTimes,pullableExpandableListView);
            pullableExpandableListView.setAdapter(mAdapter);
        }
        else {
            if(mPage == 1)
                pullableExpandableListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }

        // Passes all accumulated rows, not just this page, to the base's no-network and no-data
        // handling.
        noNetAndData(this,response,incomeDetails);
    }

    /**
     * 把接受的 一维list 转为 二维list（按月份分组）
     * @param details 收益明细列表
     */
    private void changeList(List<IncomeRecord.IncomeRecordBean> details) {

        List<IncomeRecord.IncomeRecordBean>timeDetails = null;
        ArrayList<String>strListTime = new ArrayList<>();
        strListTime.clear();
        IncomeRecord incomeRecord = null;
        listTimes.clear();
        // A row starts a new group only when its year-month label has not been seen before. A row
        // whose label was already seen joins whichever group is open, so the grouping follows
        // months only when rows arrive in time order. Example: rows from months A, A, B give group
        // A with two rows, then group B with one.
        for (int i=0;i < details.size();i++) {
            // Rows without a time are skipped and belong to no group. If no row has a time,
            // listTimes stays empty.
            if(!TextUtils.isEmpty(details.get(i).time)) {
                String addtime = DateUtils.dateToString(new Date(details.get(i).time),"yyyy年MM月");
                if(incomeRecord == null) {
                    incomeRecord = new IncomeRecord();
                    timeDetails = new ArrayList<>();

                    strListTime.add(addtime);
                    incomeRecord.setTime(addtime);
                    timeDetails.add(details.get(i));


                }
                else if(!strListTime.contains(addtime)) {

                    incomeRecord.setPureseListDetails(timeDetails);
                    listTimes.add(incomeRecord);
                    timeDetails = new ArrayList<>();
                    incomeRecord = new IncomeRecord();
                    strListTime.add(addtime);
                    incomeRecord.setTime(addtime);
                    timeDetails.add(details.get(i));

                }
                else {
                    timeDetails.add(details.get(i));
                }
            }

            // The last row closes the open group, whatever its time, since no later month change
            // will add it.
            if(i == details.size() -1 && incomeRecord != null) {
                incomeRecord.setPureseListDetails(timeDetails);
                listTimes.add(incomeRecord);
            }
        }


    }
}
