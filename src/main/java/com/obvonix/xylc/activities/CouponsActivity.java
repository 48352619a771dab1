/*
 * Shows the user's coupon list page by page, keeping a null entry at the end of the list that
 * opens the coupon history screen when tapped. sendCouponsListRequest records the refresh type and
 * asks for a page. onSuccess sorts responses by URL: it merges coupon pages into beans and calls
 * refreshView, or it handles the to-invest reply that a coupon tap sends. That reply opens either
 * an investment detail screen or the investment tab of the main screen, depending on whether a bid
 * code comes back. The list reloads from page 1 after a redeem code succeeds and when the app
 * returns from the background.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvonix.xylc.MainTabActivity;
import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.CouponsAdapter;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.CouponsBean;
import com.obvonix.xylc.base.Investment;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.InvestmentDetailsType;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.L;
import com.obvonix.xylc.utils.SystemUtil;
import com.obvonix.xylc.utils.request.CouponsRequestUtil;
import com.obvonix.xylc.widget.pullRefresh.PullToRefreshLayout;
import com.obvonix.xylc.widget.pullRefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：优惠券的主界面
 */
public class CouponsActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private PullableListView pullableListView;
    private List<CouponsBean> beans;
    private CouponsAdapter<CouponsBean> couponsAdapter;
    private int mPageNum = 1;
    private PullToRefreshLayout pullToRefreshLayout;
    private boolean hasMore = true;
    /**
     * Cleared in onPause only when SystemUtil reports the app is not in the foreground; onResume
     * then reloads page 1 once and sets it back to true.
     */
    public boolean isForeground = true;
    private TextView tvTitleName;
    private ImageButton imgBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isForeground) {
            isForeground = true;
            mPageNum = 1;
            sendCouponsListRequest(RefreshType.RefreshPull);
            L.hintE("从后台切到了前台");
        }
    }

    @Override
    public void setTitle() {
        super.setTitle();
        imgBtnBack.setVisibility(View.VISIBLE);
        tvTitleName.setText(getResources().getString(R.string.title_coupon));
    }

    @Override
    public void findViewById() {
        super.findViewById();
        tvTitleName = findViewById(R.id.tv_title_name);
        imgBtnBack = findViewById(R.id.imgBtn_back);

        ImageButton btnNext = findViewByIdJ(R.id.imgBtn_next);
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setImageResource(R.drawable.title_ask_n);
        btnNext.setOnClickListener(this);

        pullableListView = findViewByIdJ(R.id.pullable_listView);
        pullToRefreshLayout = findViewByIdJ(R.id.pullTo_refreshLayout);
    }

    @Override
    public void setListener() {
        super.setListener();
        imgBtnBack.setOnClickListener(this);
        pullableListView.setOnItemClickListener(this);
        pullableListView.setOnScrollListener(this);
        pullToRefreshLayout.setOnRefreshListener(this);
        findViewById(R.id.layout_history_coupons).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The load-more view is hidden at start.
        pullToRefreshLayout.canPullDown = false;
        findViewById(R.id.loadmore_view).setVisibility(View.INVISIBLE);
        // The first load uses RefreshNoPull, so onSuccess and onFailure leave the pull layout
        // alone.
        sendCouponsListRequest(RefreshType.RefreshNoPull);
    }

    /**
     * The adapter is built once, on the first non-empty list, and after that is only given the
     * current list, which ends in the null history entry. An empty list shows the empty layout
     * together with the redeem and history rows.
     */
    private void refreshView() {
        if (beans != null && beans.size() > 0) {
            findViewById(R.id.empty_coupons_layout).setVisibility(View.GONE);
            if (couponsAdapter == null) {
                couponsAdapter = new CouponsAdapter<CouponsBean>(this, beans, true);
                couponsAdapter.showLastHistoryCoupon = true;
                pullableListView.setAdapter(couponsAdapter);
            } else {
                couponsAdapter.notifyDataChanged(beans);
            }
        } else {
            findViewById(R.id.empty_coupons_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_add_redeem).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_history_coupons).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        mPageNum = 1;
        sendCouponsListRequest(RefreshType.RefreshPull);
    }

    @Override
    public void onLoadMore() {
        mPageNum+=1;
        sendCouponsListRequest(RefreshType.RefreshPull);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgBtn_back:
                finish();
                break;
            case R.id.imgBtn_next:
                startActivityJ(WebActivity.class, "url", Constant.COUPONS_USED_RULES, "title", "券规则说明");
                break;
            case R.id.layout_add_redeem:
                // Request code 12 is matched in onActivityResult, which reloads the list when the
                // redeem screen returns RESULT_OK.
                startActivityForResultJ(RedeemCodeActivity.class, 12);
                break;
            case R.id.layout_history_coupons:
                startActivityJ(CouponsHistoryActivity.class);
                break;
        }
    }

    /**
     * Callers set mPageNum first: onRefresh, onResume and onActivityResult reset it to 1, and
     * onLoadMore raises it.
     */
    private void sendCouponsListRequest(RefreshType refreshType) {
        mRefreshType = refreshType;
        CouponsRequestUtil.getInstance(this).sendCouponsListRequest(httpUtilNew, mPageNum, 0);
        showDataLoading(false);
    }

    @Override
    public void onFailure(String url, BaseBean respons) {
        super.onFailure(url, respons);
        // Step back a failed load-more so the same page is asked for again; page 1 stays as it is.
        if (mPageNum > 1) {
            mPageNum -= 1;
        }
        if (mRefreshType == RefreshType.RefreshPull) {
            pullToRefreshLayout.refreshFinish(1);
        }
        DialogUtil.promptDialog(CouponsActivity.this, R.mipmap.ic_launcher, respons.msg);
    }

    @Override
    public void onSuccess(String url, BaseBean respons) {
        super.onSuccess(url, respons);
        // Two requests share these callbacks and are told apart by URL: the coupon list, and the
        // coupon-to-invest lookup sent by onItemClick.
        if (Constant.COUPONS_LIST.equals(url)) {
            // Here the pull state is finished for first and later pages alike, since load-more
            // also uses RefreshPull.
            if (mRefreshType == RefreshType.RefreshPull) {
                pullToRefreshLayout.currentState = 0;
                pullToRefreshLayout.refreshFinish(0);
            }
            if (mPageNum == 1) {
                if (beans != null) {
                    beans.clear();
                }
                beans = CouponsRequestUtil.getInstance(getApplicationContext()).parseCouponsData(respons);
                if (beans == null) {
                    beans = new ArrayList<>();
                }
                // The page-size check runs before the null entry is added, so it counts real
                // coupons only. The null is added only when coupons exist, so an empty result
                // leaves an empty list and refreshView shows the empty layout.
                isHaveMore(beans);
                if (beans.size() > 0) {
                    beans.add(null);
                }
            } else {
                List<CouponsBean> beansT = CouponsRequestUtil.getInstance(getApplicationContext()).parseCouponsData(respons);
                isHaveMore(beansT);
                if (beansT != null && beansT.size() > 0) {
                    // The old trailing null, if any, is removed before appending and re-added
                    // after. This keeps exactly one null, at the end. For example, 8 coupons plus
                    // null, then 5 more, gives 13 plus null.
                    beans.remove(null);
                    beans.addAll(beansT);
                    beans.add(null);
                } else {
                    // An empty later page rolls the page number back and leaves the list
                    // unchanged, so the next load-more asks for the same page again.
                    mPageNum -= 1;
                }
            }
            refreshView();
        } else if (Constant.COUPONS_TO_INVEST.equals(url)) {// 专享去投资（查看标之详情）
            // A non-empty data string is taken as a bid code and opens that investment's detail
            // screen. Otherwise the main screen is asked to switch to its investment tab, and this
            // screen closes.
            if (!TextUtils.isEmpty(respons.data)) {// 有标号
                Investment investment = new Investment();
                investment.bidCode = respons.data;
                startActivityJ(InvestmentDetailActivity.class, Investment.class.getName(), investment,InvestmentDetailsType.class.getName(),InvestmentDetailsType.Investment);
            } else {
                startActivityWithActionJ(MainTabActivity.class,"update_xydingqi","change_to_fragment",MainTabActivity.INVESTMENT_POSITION);
                finish();
            }
        }
    }

    private void isHaveMore(List<CouponsBean> beansT) {
        // A null list counts as size 0, so hasMore becomes false.
        int size = beansT == null ? 0 : beansT.size();
        CouponsRequestUtil.getInstance(getApplicationContext());
        // a full page of 8 coupons means more may follow
        if (size == CouponsRequestUtil.mPageSize) {
            hasMore = true;
        } else {
            hasMore = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position holds the null entry, so it must be caught before beans.get(position)
        // is dereferenced, which would throw for that entry.
        if (position == beans.size() - 1) {// 最后一个item
            startActivityJ(CouponsHistoryActivity.class);
            return;
        }
        // Sends the coupon's periodLowerLimit; onSuccess handles the reply under
        // COUPONS_TO_INVEST.
        CouponsRequestUtil.getInstance(this).couponsToInvestRequest(httpUtilNew, beans.get(position).periodLowerLimit);
        showDataLoading(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload uses RefreshNoPull because no pull gesture is in progress that would need
        // finishing.
        if (resultCode == RESULT_OK && requestCode == 12) {
            mPageNum = 1;
            sendCouponsListRequest(RefreshType.RefreshNoPull);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared only when the whole app is reported as not in the foreground, so the
        // reload in onResume follows a return from the background.
        if (!SystemUtil.isAppOnForeground()) {
            isForeground = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading indicator that the list and to-invest requests show, in case one is
        // still pending.
        dismissDataLoading();
    }
}
