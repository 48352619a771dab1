/*
 * Shows the user's bills in an expandable list grouped by month, loaded page by page. Each request
 * sends the page, page size, an operation type chosen in the menu, and an optional year and month
 * chosen in the picker. A successful response replaces or extends mBillDetails, which changeList
 * regroups into mBillDetailsTimes, the list the adapter displays. Pull refresh restarts at page 1,
 * load more advances the page, and a failed later page rolls the page back. Each response also
 * carries a start and end time that bound the month picker.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.BillDetailsExpandableListAdapter;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.BillDetails;
import com.obvonix.xylc.base.BillDetailsTime;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.utils.DateUtils;
import com.obvonix.xylc.utils.TimeUtil;
import com.obvonix.xylc.widget.BillsMenuLayout;
import com.obvonix.xylc.widget.pullRefresh.PullToRefreshLayout;
import com.obvonix.xylc.widget.pullRefresh.PullableExpandableListView;
import com.obvonix.xylc.widget.wheel.picker.DatePicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BillDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, BillsMenuLayout.MenuClick, DatePicker.IWheel {
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableExpandableListView pullableExpaListView;
    /**
     * Set false when a page returns no bills. After that, load more only closes its indicator
     * until a pull refresh resets the flag.
     */
    private boolean hasMoreData = true;
    private BillsMenuLayout menuLayout;
    /**
     * Built on the first right-button click from the dates of the latest response. Later responses
     * do not change the range of an existing picker.
     */
    private DatePicker pickerT;
    /**
     * opType sent with every request. It stays "22" until a menu item replaces it.
     */
    private String requestType = "22";

    private BillDetailsExpandableListAdapter adapter;
    /**
     * Month groups rebuilt after each success. The adapter holds this same list, so it is cleared
     * and refilled rather than replaced.
     */
    private List<BillDetailsTime> mBillDetailsTimes = new ArrayList<>();
    private List<BillDetails> mBillDetails = new ArrayList<>();
    /**
     * mPage is 1-based; page 1 means a fresh list, higher pages append.
     */
    private int mPage = 1, mPageSize = 10;
    /**
     * selectYear and selectMonth stay unset until the picker confirms, and requests omit them
     * until then. startDate and endDate come from the response's "date" object.
     */
    private String selectYear, selectMonth, startDate, endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        pullToRefreshLayout = findViewById(R.id.pullTo_refreshLayout);
        pullableExpaListView = findViewById(R.id.pullable_Expandable_ListView);
        menuLayout = findViewByIdJ(R.id.layout_menu);
        menuLayout.setMenuClick(this);
    }

    @Override
    public void setListener() {
        super.setListener();
        topbar.setCenterClick(this);
        pullToRefreshLayout.setOnRefreshListener(this);
        pullableExpaListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Consuming group clicks stops groups from collapsing, since every group is
                // expanded after each load.
                return true;
            }
        });
        pullableExpaListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view,
                                        int groupPosition, int childPosition, long id) {
                // 再次点击同一项时取消选中
                if (adapter.child_groupId == groupPosition
                        && adapter.child_childId == childPosition) {
                    adapter.child_groupId = -1;
                    adapter.child_childId = -1;
                } else {
                    adapter.child_groupId = groupPosition;
                    adapter.child_childId = childPosition;
                }
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        sendBillDetailsRequest(RefreshType.RefreshNoPull);
    }

    // 选择月份
    private void onYearMonthPicker() {
        // The first call builds the picker, limits it to the response's range and preselects the
        // end month. Later calls only show the existing wheel again.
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
        // Back closes the type menu first when it is open, and only otherwise leaves the screen.
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        }
        onYearMonthPicker();
    }

    // 类型选择菜单回调
    @Override
    public void onMenuClick(String opType, String title) {
        // A new type restarts at page 1 but keeps any chosen year and month.
        mPage = 1;
        requestType = opType;
        topbar.setCenterText(title);
        sendBillDetailsRequest(RefreshType.RefreshNoPull);
    }

    // 选择时间的回调
    @Override
    public void confirmSelectedDate(String year, String month) {
        // A new month restarts at page 1 but keeps the chosen type.
        mPage = 1;
        selectYear = year;
        selectMonth = month;
        sendBillDetailsRequest(RefreshType.RefreshNoPull);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_title:
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    menuLayout.setVisibility(View.GONE);
                } else {
                    menuLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    // 整理数据
    private void changeList(List<BillDetails> billDetails) {
        ArrayList<String> strListTime = new ArrayList<>();
        BillDetailsTime monthGroup = null;
        List<BillDetails> monthBills = null;
        // The full accumulated list is passed in each time, so groups are rebuilt from scratch.
        mBillDetailsTimes.clear();
        for (int i = 0; i < billDetails.size(); i++) {
            // Bills with an empty time are skipped and appear in no group.
            if (TextUtils.isEmpty(billDetails.get(i).time)) continue;

            // The time string is parsed with Date(String) and formatted to a label of the form
            // yyyy年MM月.
            String addtime = TimeUtil.getFullTime(DateUtils.dateToLong(new Date(billDetails.get(i).time)), "yyyy年MM月");
            if (monthGroup == null) {
                monthGroup = new BillDetailsTime();
                monthBills = new ArrayList<>();
                strListTime.add(addtime);
                monthGroup.setTime(addtime);
                monthBills.add(billDetails.get(i));
            } else {
                // A new group starts only for a label not seen before. A bill from an earlier
                // month that reappears joins the current group. For example, months A, A, B, A
                // give group A with two bills and group B with two.
                if (!strListTime.contains(addtime)) {
                    monthGroup.setBillDetails(monthBills);
                    mBillDetailsTimes.add(monthGroup);
                    monthBills = new ArrayList<>();
                    monthGroup = new BillDetailsTime();
                    strListTime.add(addtime);
                    monthGroup.setTime(addtime);
                    monthBills.add(billDetails.get(i));
                } else {
                    monthBills.add(billDetails.get(i));
                }
            }
        }
        // A group is only added when the next month starts, so the final group is closed after
        // the last bill, whatever its time.
        if (monthGroup != null) {
            monthGroup.setBillDetails(monthBills);
            mBillDetailsTimes.add(monthGroup);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh re-enables load more because page 1 starts the data again.
        mPage = 1;
        hasMoreData = true;
        sendBillDetailsRequest(RefreshType.RefreshPull);
    }

    @Override
    public void onLoadMore() {
        // Without more data no request is sent; the indicator is just closed.
        if (hasMoreData) {
            mPage++;
            sendBillDetailsRequest(RefreshType.RefreshPull);
        } else {
            pullToRefreshLayout.loadmoreFinish(5);
        }
    }

    private void sendBillDetailsRequest(RefreshType refreshType) {
        // The base-class mRefreshType tells onSuccess and onFailure whether a pull indicator needs
        // finishing.
        mRefreshType = refreshType;

        // commonHeadData supplies the shared parameters, and the endpoint travels in the map under
        // "url".
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.HOMEPAGE_BILLINGDETAILS);
        map.put("pageNum", mPage + "");
        map.put("pageSize", mPageSize + "");
        map.put("opType", requestType);
        // 查什么月的单
        if (!TextUtils.isEmpty(selectYear)) {
            map.put("year", selectYear);
        }
        if (!TextUtils.isEmpty(selectMonth)) {
            map.put("month", selectMonth);
        }

        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    @Override
    public void onFailure(String url, BaseBean json) {
        super.onFailure(url, json);
        if (mRefreshType == RefreshType.RefreshPull) {
            // A failed first page only ends the refresh. A failed later page lowers mPage so the
            // next load more asks for the same page again.
            if (mPage == 1) {
                pullToRefreshLayout.refreshFinish(0);
            } else {
                // 减去请求失败的那页
                if (mPage > 1) mPage--;
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }
        noNetAndData(this, json.msg, mBillDetails);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        if (mRefreshType == RefreshType.RefreshPull) {
            if (mPage == 1) {
                pullToRefreshLayout.refreshFinish(0);
            } else {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }

        // Page 1 replaces the accumulated bills; later pages append to them.
        if (mPage == 1)
            mBillDetails.clear();

        // The response data is JSON holding a "date" object with startTime and endTime and a
        // "bill" array.
        JSONObject jsonObject = JSON.parseObject(response.data);
        JSONObject dateJson = jsonObject.getJSONObject("date");
        startDate = dateJson.getString("startTime");
        endDate = dateJson.getString("endTime");

        String dataList = jsonObject.getString("bill");

        List<BillDetails> pageBills = JSON.parseArray(dataList, BillDetails.class);

        // A null or empty page marks the end of data but leaves the bills already loaded in place.
        if (pageBills != null && pageBills.size() != 0) {
            mBillDetails.addAll(pageBills);
            hasMoreData = true;
        } else {
            hasMoreData = false;
        }

        // 整合数据
        changeList(mBillDetails);

        // Load more is enabled once any group exists, and nothing here turns it off again.
        if (mBillDetailsTimes.size() > 0) {
            pullableExpaListView.setPullLoadEnable(true);
        }

        // The adapter is created once over mBillDetailsTimes; after that, updates only need
        // notifyDataSetChanged.
        if (null == adapter) {
            adapter = new BillDetailsExpandableListAdapter(
                    BillDetailsActivity.this, mBillDetailsTimes, pullableExpaListView);
            pullableExpaListView.setAdapter(adapter);
        } else {
            if (mPage == 1) {
                pullableExpaListView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        // Every group is expanded after each load, and since group clicks are consumed they stay
        // open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            pullableExpaListView.expandGroup(i);
        }

        noNetAndData(this, response, mBillDetails);
    }
}
