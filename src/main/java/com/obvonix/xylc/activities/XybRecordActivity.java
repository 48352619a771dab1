/*
 * Lists transfer-in and transfer-out records page by page, twenty per request. The list is
 * filtered by the operation type chosen in the top radio groups and, optionally, by a year and
 * month picked in a wheel dialog. Each request stores its page and refresh mode in fields, and the
 * success and failure callbacks read these back to finish the pull gesture, undo a failed page
 * step or clear old results. Successful pages accumulate in xybDetails, which changeList regroups
 * into month headers in listTimes for the expandable adapter. Tapping a child toggles which row
 * the adapter treats as selected.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.XybRecordExpandableAdapter;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.LqbDetailsTime;
import com.obvonix.xylc.base.MoneyRecordBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.utils.DateUtils;
import com.obvonix.xylc.widget.TopRadioGroup;
import com.obvonix.xylc.widget.TopRadioGroupUtil;
import com.obvonix.xylc.widget.pullRefresh.PullToRefreshLayout;
import com.obvonix.xylc.widget.pullRefresh.PullableExpandableListView;
import com.obvonix.xylc.widget.wheel.picker.DatePicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 类描述: 咸鱼宝交易记录
 * <p/>
 */
public class XybRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener,
        ExpandableListView.OnChildClickListener, TopRadioGroupUtil.RadioGroupSelectCallback, DatePicker.IWheel {

    /**
     * Intent extra key; a value other than -1 preselects that button in the second radio group,
     * forces the type to "5" and hides the radio group panel.
     */
    public static final String DEFAULT_SELECT_POSITION = "default_select_position";
    //头
    private TopRadioGroupUtil topRadioGroupUtil;//头部radiogroup
    private TopRadioGroup firstRadioGroup, secondRadioGroup;
    private View groupView;

    //数据
    private String startDate, endDate;
    /**
     * Null until confirmSelectedDate runs; once set, they are added to every later request,
     * including pull refreshes and type changes.
     */
    private String selectYear, selectMonth;
    /**
     * changeList clears and refills this same list object rather than replacing it, and this is
     * the list the adapter is constructed with.
     */
    private List<LqbDetailsTime> listTimes = new ArrayList<>();//转换后的数据
    /**
     * Holds every page loaded since the last page-1 success, in server order; it is the input that
     * gets regrouped into listTimes.
     */
    private List<MoneyRecordBean> xybDetails = new ArrayList<>();//原始数据集合
    /**
     * Sent as the opType parameter; it stays "0" until a radio selection or the intent extra
     * changes it.
     */
    private String mDataType = "0";//数据类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xyb_record);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        groupView = findViewById(R.id.raidogroup_layout);
        firstRadioGroup = findViewByIdJ(R.id.first_group);
        secondRadioGroup = findViewByIdJ(R.id.second_group);
        topRadioGroupUtil = new TopRadioGroupUtil(topbar, groupView, XybRecordActivity.this);
        topRadioGroupUtil.setDataType(mDataType);
        topRadioGroupUtil.setDefaultTitle("累计收益");
        topRadioGroupUtil.setDefaultTitle(getResources().getString(R.string.title_xybaby));
        topRadioGroupUtil.setRadioGroup(firstRadioGroup, secondRadioGroup);

        pullToRefreshLayout = findViewById(R.id.pullTo_refreshLayout);
        pullableExpandableListView = findViewById(R.id.pullable_Expandable_ListView);
    }

    @Override
    public void initData() {
        super.initData();
        // -1 is the fallback when no position was passed, in which case the radio panel and the
        // default type are left unchanged.
        int position = getIntent().getIntExtra(DEFAULT_SELECT_POSITION, -1);  //传入默认选中位置时直接选中对应按钮
        if (position != -1) {
            String title = secondRadioGroup.setDefaultSelect(position);
            mDataType = "5"; //转入
            topbar.setCenterText(title);
            groupView.setVisibility(View.GONE);
        }

        // Initial load; RefreshNoPull makes the callbacks skip the pull layout's finish calls.
        sendHttpReques(RefreshType.RefreshNoPull);
    }

    @Override
    public void setListener() {
        super.setListener();
        topbar.setCenterClick(this);
        topbar.setViewOnClickListener(R.id.center_title, this);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullableExpandableListView.setOnChildClickListener(this);
    }

    //拉动式曾加 PullableExpandableListView
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableExpandableListView pullableExpandableListView;
    private XybRecordExpandableAdapter mAdapter;
    /**
     * 1-based page number sent as pageNum; onLoadMore increments it before the request, and
     * onFailure steps it back if that request fails.
     */
    private int mPage = 1;
    /**
     * Set false when a page comes back empty, which stops onLoadMore from requesting; onRefresh
     * and any non-empty page set it true again.
     */
    private boolean hasMoreData = true; // 是否还有更多数据

    private DatePicker pickerT;  //年月滚轮选择器

    /**
     * 选择年月
     */
    private void onYearMonthPicker() {
        // The picker is built once, on first use, so its range comes from the regDate and nowDate
        // of the most recent successful response at that moment; later responses do not change an
        // existing picker's range.
        if (pickerT == null) {
            pickerT = new DatePicker(this);
            pickerT.initDialog();
            pickerT.setiWheel(this);
            pickerT.setDateRangeStart(DateUtils.longToYear(startDate), DateUtils.longToMonth(startDate));
            pickerT.setDateRangeEnd(DateUtils.longToYear(endDate), DateUtils.longToMonth(endDate));
            pickerT.setSelectedItem(DateUtils.longToYear(endDate), DateUtils.longToMonth(endDate));
        } else {
            pickerT.showDateWheel();
        }
    }

    @Override
    public void leftBtnClick() {
        // While the radio panel is open, the back button closes the panel instead of leaving the
        // screen.
        if (groupView.getVisibility() == View.VISIBLE) {
            topRadioGroupUtil.changeTriangleBtn(null);
        } else {
            finish();  //退出当前界面
        }
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        if (groupView.getVisibility() == View.VISIBLE) {
            topRadioGroupUtil.changeTriangleBtn(null);
        }
        onYearMonthPicker();  //选择月份
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_blackbg:
                topRadioGroupUtil.changeTriangleBtn(null);
                break;
            case R.id.center_title:
                topRadioGroupUtil.changeTriangleBtn(null);
                break;
            default:
                // Any other clicked view is handed to the radio group helper to update its button
                // state.
                topRadioGroupUtil.parseBtnState(v);
                break;
        }
    }

    /**
     * 选择好日期月
     */
    @Override
    public void confirmSelectedDate(String selectYear, String selectMonth) {
        // Restarting at page 1 makes onSuccess clear the accumulated records, so the list shows
        // only the chosen month.
        mPage = 1;
        this.selectYear = selectYear;
        this.selectMonth = selectMonth;
        sendHttpReques(RefreshType.RefreshNoPull);
    }

    // 投资情况交易记录类型监听
    @Override
    public void radioSelectDone(String order) {
        // Changing the type also restarts at page 1, for the same reason, while keeping any
        // selected month filter.
        mPage = 1;
        mDataType = order;
        sendHttpReques(RefreshType.RefreshNoPull);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Tapping the selected child again clears the selection to -1/-1, and tapping another
        // child moves the selection there. Returning false leaves the click unconsumed.
        if (mAdapter.child_groupId == groupPosition && mAdapter.child_childId == childPosition) {
            mAdapter.child_groupId = -1;
            mAdapter.child_childId = -1;
        } else {
            mAdapter.child_groupId = groupPosition;
            mAdapter.child_childId = childPosition;
        }
        return false;
    }

    /**
     * @description 数据改造  把数据根据时间改成类似  xxx年x月  ------当月数据的集合
     */
    private void changeList(List<MoneyRecordBean> yelbList) {
        // Groups records by the "yyyy年MM月" month of createTime. A new group starts whenever a
        // record's month has not been seen yet; otherwise the record joins the current group. For
        // months Mar, Mar, Feb the result is two groups: March with two records, then February
        // with one. Records without createTime are skipped, and empty input leaves listTimes
        // empty.
        List<MoneyRecordBean> moneyRecordBeans = null;
        List<String> listS = new ArrayList<>();
        listS.clear();
        LqbDetailsTime lqbdeatils = null;
        listTimes.clear();
        for (int i = 0; i < yelbList.size(); i++) {
            if (TextUtils.isEmpty(yelbList.get(i).createTime)) {
                continue;
            }
            String addTime = DateUtils.dateToString(new Date(yelbList.get(i).createTime), "yyyy年MM月");
            if (lqbdeatils == null) {
                lqbdeatils = new LqbDetailsTime();
                moneyRecordBeans = new ArrayList<>();
                listS.add(addTime);
                lqbdeatils.setTime(addTime);
                moneyRecordBeans.add(yelbList.get(i));
            } else {
                if (!listS.contains(addTime)) {
                    lqbdeatils.setPureseListDetails(moneyRecordBeans);
                    listTimes.add(lqbdeatils);

                    moneyRecordBeans = new ArrayList<>();
                    lqbdeatils = new LqbDetailsTime();

                    listS.add(addTime);
                    lqbdeatils.setTime(addTime);
                    moneyRecordBeans.add(yelbList.get(i));
                } else {
                    moneyRecordBeans.add(yelbList.get(i));
                }
            }
        }
        // A group is only stored when the next new month begins, so the last open group is added
        // here, after the loop.
        if (lqbdeatils != null) {
            lqbdeatils.setPureseListDetails(moneyRecordBeans);
            listTimes.add(lqbdeatils);
        }
    }

    @Override
    public void onRefresh() {
        // A pull refresh restarts paging and allows load-more again, even after an empty page.
        mPage = 1;
        hasMoreData = true;
        sendHttpReques(RefreshType.RefreshPull);
    }

    @Override
    public void onLoadMore() {
        if (hasMoreData) {
            mPage++;
            sendHttpReques(RefreshType.RefreshPull);
        } else {
            // With no more data, no request is sent; the pull layout is finished at once with code
            // 5 instead of the 0 used after a request.
            pullToRefreshLayout.loadmoreFinish(5);
        }
    }

    private void sendHttpReques(RefreshType mRefreshType) {
        // Stored so that the asynchronous callbacks know whether a pull gesture is waiting to be
        // finished.
        this.mRefreshType = mRefreshType;

        Map<String, String> requestBaseMap = httpUtilNew.commonHeadData();
        requestBaseMap.put("url", Constant.XYB_QUERYXYBOPERATIONINFO);
        requestBaseMap.put("opType", mDataType);

        // 选择月份
        if (!TextUtils.isEmpty(selectYear)) {
            requestBaseMap.put("year", selectYear);
        }
        if (!TextUtils.isEmpty(selectMonth)) {
            requestBaseMap.put("month", selectMonth);
        }

        requestBaseMap.put("pageNum", mPage + "");
        // The page size is fixed at 20; an empty page, not a short one, is what ends paging.
        requestBaseMap.put("pageSize", "20");
        httpUtilNew.sendRequest(requestBaseMap);

        showDataLoading(false);
    }

    @Override
    public void onFailure(String requestUrl, BaseBean baseBean) {
        super.onFailure(requestUrl, baseBean);
        //下拉刷新和加载更多
        if (mRefreshType == RefreshType.RefreshPull) {
            // In pull mode, page 1 means a pull refresh was in progress, and any later page means
            // a load-more.
            if (mPage == 1) {
                pullToRefreshLayout.refreshFinish(0);
            } else {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again. For example, if page 3 fails, mPage returns to 2 and the next
                // load-more requests 3 again.
                mPage--;
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }
        // Failure reports against the grouped listTimes, while onSuccess passes the raw
        // xybDetails.
        noNetAndData(this, baseBean, listTimes);
    }

    @Override
    public void onSuccess(String requestUrl, BaseBean baseBean) {
        super.onSuccess(requestUrl, baseBean);
        //下拉刷新和加载更多
        if (mRefreshType == RefreshType.RefreshPull) {
            if (mPage == 1) {
                pullToRefreshLayout.refreshFinish(0);
            } else {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }
        // A page-1 result replaces rather than appends: records from earlier pages or from another
        // filter are dropped before the new ones are added.
        if (mPage == 1) {
            xybDetails.clear();
        }
        JSONObject jsonObj = JSON.parseObject(baseBean.data);
        // The date range is refreshed from every successful response, and it is what the month
        // picker uses when it is first built.
        startDate = jsonObj.getString("regDate");  //开始日期
        endDate = jsonObj.getString("nowDate"); //现在的日期

        // If the response lacks the record list key, the existing records, groups and hasMoreData
        // stay as they were.
        if (jsonObj.containsKey("xybFundRecordList")) {
            List<MoneyRecordBean> yelbLists = JSON.parseArray(jsonObj.getString("xybFundRecordList"), MoneyRecordBean.class);
            if (yelbLists == null || yelbLists.size() == 0) {
                hasMoreData = false;
            } else {
                xybDetails.addAll(yelbLists);
                hasMoreData = true;
            }
            // The whole accumulated list is regrouped each time; for example, after a second page
            // of 20 records, all 40 are grouped again.
            changeList(xybDetails);  //按年月对数据进行归类
            // The adapter is created once. On later page-1 loads it is set on the list again
            // before notifying, while other pages only notify.
            if (mAdapter == null) {
                mAdapter = new XybRecordExpandableAdapter(XybRecordActivity.this, listTimes, pullableExpandableListView);
                pullableExpandableListView.setAdapter(mAdapter);
            } else {
                if (mPage == 1) {
                    pullableExpandableListView.setAdapter(mAdapter);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
        noNetAndData(this, baseBean, xybDetails);
    }
}
