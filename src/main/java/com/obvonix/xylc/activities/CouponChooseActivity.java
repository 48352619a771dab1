/*
 * Shows a paged list of coupons that fit the investment days and amount passed in by the caller,
 * and returns the coupon the user picks as the activity result. sendCouponsListRequest asks for a
 * page and records whether a pull gesture started it. onSuccess merges the parsed page into beans
 * and calls refreshView, which builds the adapter on the first non-empty result and refreshes it
 * after that. The refresh, load-more and response handlers share mPageNum, and they step it back
 * when a page fails or comes back empty. Picking an available coupon or the unuse row sets
 * RESULT_OK and finishes, while the back button sets RESULT_CANCELED.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.CouponsAdapter;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.CouponsBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.request.CouponsRequestUtil;
import com.obvonix.xylc.widget.pullRefresh.PullToRefreshLayout;
import com.obvonix.xylc.widget.pullRefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：使用优惠券用的
 */

public class CouponChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Extra keys: the caller supplies the days and the money, and CHOOSED_COUPONS carries a coupon
     * both ways, as the current choice on entry and as the new choice in the result.
     */
    public static final String INVESTED_DAYS = "invested_days";
    public static final String INVESTED_MONEY = "invested_money";
    public static final String CHOOSED_COUPONS = "choosed_coupons";

    private PullableListView pullableListView;
    private List<CouponsBean> beans = new ArrayList<CouponsBean>();
    private CouponsAdapter<CouponsBean> couponsAdapter;
    private int mPageNum = 1;
    private PullToRefreshLayout pullToRefreshLayout;
    private TextView tvTitleName;
    private ImageButton imgBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_choose);
        start();
    }

    @Override
    public void setTitle() {
        super.setTitle();
        imgBtnBack.setVisibility(View.VISIBLE);
        tvTitleName.setText(R.string.title_coupon);
    }

    @Override
    public void findViewById() {
        super.findViewById();
        tvTitleName = findViewById(R.id.tv_title_name);
        imgBtnBack = findViewById(R.id.imgBtn_back);

        ImageButton btnNext = findViewByIdJ(R.id.imgBtn_next);
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setImageResource(R.drawable.help);
        btnNext.setOnClickListener(this);

        pullableListView = findViewByIdJ(R.id.pullable_listView);
        pullToRefreshLayout = findViewByIdJ(R.id.pullTo_refreshLayout);
    }

    @Override
    public void setListener() {
        super.setListener();
        imgBtnBack.setOnClickListener(this);
        pullableListView.setOnItemClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        sendCouponsListRequest(RefreshType.RefreshNoPull);
    }

    /**
     * The adapter is made once, on the first non-empty list, with the id of the coupon the caller
     * passed in, or an empty string if none was passed; later calls only hand it the current list.
     * An empty list shows the empty layout and hides the unuse-coupon row.
     */
    private void refreshView() {
        if (beans != null && beans.size() > 0) {
            findViewById(R.id.empty_coupons_layout).setVisibility(View.GONE);
            findViewById(R.id.layout_unuse_coupon).setVisibility(View.VISIBLE);
            if (couponsAdapter == null) {
                CouponsBean couponsBean = getIntent().getParcelableExtra(CHOOSED_COUPONS);
                couponsAdapter = new CouponsAdapter<CouponsBean>(this, beans, true, couponsBean == null ? "" : couponsBean.couponId);
                pullableListView.setAdapter(couponsAdapter);
            } else {
                couponsAdapter.notifyDataChanged(beans);
            }
        } else {
            findViewById(R.id.empty_coupons_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_unuse_coupon).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        mPageNum = 1;
        sendCouponsListRequest(RefreshType.RefreshPull);
    }

    @Override
    public void onLoadMore() {
        mPageNum += 1;
        sendCouponsListRequest(RefreshType.RefreshPull);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgBtn_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.imgBtn_next:
                startActivityJ(WebActivity.class, "url", Constant.COUPONS_USED_RULES, "title", "券规则说明");
                break;
            case R.id.layout_unuse_coupon:
                for (CouponsBean bean : beans) {
                    bean.isSelected = false;
                }
                couponsAdapter.couponId = null;
                couponsAdapter.notifyDataSetChanged();
                // The unuse row returns RESULT_OK with no data intent, so the caller gets success
                // without any chosen coupon.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void sendCouponsListRequest(RefreshType refreshType) {
        this.mRefreshType = refreshType;
        // Both filters are read from the launching intent on each call, so every page uses the
        // same values; days default to 0 when the extra is absent.
        int days = getIntent().getIntExtra(INVESTED_DAYS, 0);
        String userMoney = getIntent().getStringExtra(INVESTED_MONEY);
        CouponsRequestUtil.getInstance(this).sendCouponsListRequest(httpUtilNew, mPageNum, 0, days, userMoney);
        showDataLoading(false);
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        // Undo the load-more increment so the same page is asked for again; page 1 is never
        // lowered. For example, a failed load of page 3 leaves mPageNum at 2.
        if (mPageNum > 1) {
            mPageNum -= 1;
        }
        // Only a pull gesture has a pull state to finish, since the first load uses RefreshNoPull;
        // this passes 1, where onSuccess passes 0.
        if (mRefreshType == RefreshType.RefreshPull) {
            pullToRefreshLayout.refreshFinish(1);
        }
        DialogUtil.promptDialog(CouponChooseActivity.this, R.mipmap.ic_launcher, response.msg);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        // Page 1 replaces the list. A null parse result becomes an empty list, so refreshView and
        // later addAll calls always get a list.
        if (mPageNum == 1) {
            if (mRefreshType == RefreshType.RefreshPull) {
                pullToRefreshLayout.currentState = 0;
                pullToRefreshLayout.refreshFinish(0);
            }
            if (beans != null) {
                beans.clear();
            }
            beans = CouponsRequestUtil.getInstance(getApplicationContext()).parseCouponsData(response);
            if (beans == null) {
                beans = new ArrayList<>();
            }
        } else {
            // Later pages are appended. An empty page rolls mPageNum back, so loading page 4 with
            // nothing returned leaves it at 3.
            pullToRefreshLayout.loadmoreFinish(0);
            List<CouponsBean> beansT = CouponsRequestUtil.getInstance(getApplicationContext()).parseCouponsData(response);
            if (beansT != null && beansT.size() > 0) {
                beans.addAll(beansT);
            } else {
                mPageNum -= 1;
            }
        }
        refreshView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CouponsBean couponsBean = beans.get(position);
        // Taps on unavailable coupons are ignored. Every coupon is cleared first, so only the
        // tapped one ends up selected.
        if (couponsBean.available) {
            for (CouponsBean bean : beans) {
                bean.isSelected = false;
            }
            if (couponsBean.isSelected) {
                couponsBean.isSelected = false;
            } else {
                couponsBean.isSelected = true;
            }
            couponsAdapter.couponId = null;
            couponsAdapter.notifyDataSetChanged();
            // The launching intent is reused for the result, so the caller gets its own extras
            // back with CHOOSED_COUPONS set to the new choice.
            Intent intent = getIntent();
            intent.putExtra(CHOOSED_COUPONS, couponsBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading indicator that sendCouponsListRequest shows, in case a request is
        // still pending.
        dismissDataLoading();
    }
}
