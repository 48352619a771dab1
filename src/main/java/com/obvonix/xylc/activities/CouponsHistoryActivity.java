/*
 * Shows the user's coupon history as a paged pull-to-refresh list. initData loads page 1 without a
 * pull gesture. Pull-down resets to page 1 and pull-up moves to the next page, and both go through
 * sendCouponsListRequest, which stores the refresh type in the inherited mRefreshType. The
 * asynchronous onSuccess and onFailure callbacks read mRefreshType and mPageNum to decide whether
 * to close the refresh widget, whether to replace or extend the list, and whether to roll the page
 * back. refreshView then shows the empty layout or passes the list to the adapter.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.CouponsAdapter;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.CouponsBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.utils.request.CouponsRequestUtil;
import com.obvonix.xylc.widget.pullRefresh.PullToRefreshLayout;
import com.obvonix.xylc.widget.pullRefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CouponsHistoryActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /** 点击统计切面使用的连接点 */
    private static JoinPoint.StaticPart onClickStaticPart;

    private TextView tvTitleName;
    private ImageButton imgBtnBack;

    private PullableListView pullableListView;
    private PullToRefreshLayout pullToRefreshLayout;
    private CouponsAdapter<CouponsBean> couponsAdapter;
    private List<CouponsBean> beans;

    /**
     * Page to request next. It is reset to 1 on pull-down and raised on load-more before the reply
     * arrives, so onFailure lowers it again.
     */
    private int mPageNum = 1;

    static {
        Factory factory = new Factory("CouponsHistoryActivity.java", CouponsHistoryActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.obvonix.xylc.activities.CouponsHistoryActivity",
                        "android.view.View", "v", "", "void"), 89);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_history);
        start();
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
    public void setTitle() {
        super.setTitle();
        // Relies on findViewById having run first, since imgBtnBack and tvTitleName are assigned
        // there.
        imgBtnBack.setVisibility(View.VISIBLE);
        tvTitleName.setText("历史券");
    }

    @Override
    public void setListener() {
        super.setListener();
        imgBtnBack.setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        sendCouponsListRequest(RefreshType.RefreshNoPull);
    }

    /**
     * The adapter is created on the first non-empty result and reused afterwards; it is handed the
     * list each time, since page 1 brings a new one.
     */
    private void refreshView(){
        // beans is null before the first successful reply, and empty when page 1 held nothing;
        // both show the empty layout.
        if (beans != null && beans.size() > 0) {
            findViewById(R.id.empty_coupons_layout).setVisibility(View.GONE);

            if (couponsAdapter == null) {
                couponsAdapter = new CouponsAdapter<>(this, beans, false);
                pullableListView.setAdapter(couponsAdapter);
            }else {
                couponsAdapter.notifyDataChanged(beans);
            }
        }else {
            findViewById(R.id.empty_coupons_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point carries this activity and the clicked view. Because the aspect call
            // sits in finally, every click is reported even when the switch throws.
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
            try {
                super.onClick(v);
                switch (v.getId()){
                    case R.id.imgBtn_back:
                        finish();
                        break;
                    case R.id.imgBtn_next:
                        startActivityJ(WebActivity.class, "url", Constant.COUPONS_USED_RULES, "title", "券规则说明");
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable thrown) {
            // rethrow passes any Throwable on unchanged, checked ones included, so onClick needs
            // no throws clause.
            throw rethrow(thrown);
        }
    }


    /**下拉刷新*/
    @Override
    public void onRefresh() {
        mPageNum = 1;
        sendCouponsListRequest(RefreshType.RefreshPull);
    }

    /**更多加载*/
    @Override
    public void onLoadMore() {
        // Raised before the request is sent. If the request fails, onFailure undoes it so that the
        // next load-more asks for the same page.
        mPageNum ++;
        sendCouponsListRequest(RefreshType.RefreshPull);
    }

    private void sendCouponsListRequest(RefreshType type){
        // Must be set before sending, because the callbacks run later and use it to decide whether
        // the pull widget has to be finished.
        mRefreshType = type;
        // Requests page mPageNum; the third argument is passed as is.
        CouponsRequestUtil.getInstance(this).sendCouponsListRequest(httpUtilNew, mPageNum, 3);
        showDataLoading(false);
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        // Page 1 is never lowered. For example, a failed load-more from page 2 to 3 leaves
        // mPageNum at 2.
        if (mPageNum > 1) {
            mPageNum --;
        }

        // Only pull gestures put the layout into a refreshing state; the first load from initData
        // does not.
        if (mRefreshType == RefreshType.RefreshPull) {
            pullToRefreshLayout.refreshFinish(1);
        }
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        if (mRefreshType == RefreshType.RefreshPull) {
            pullToRefreshLayout.currentState = 0;// 由于加载更多可能失败 所以 需要恢复为成功状态
            pullToRefreshLayout.refreshFinish(0);
        }

        // May leave beans empty, which refreshView shows as the empty layout.
        if (mPageNum == 1){
            // Page 1 replaces the whole list. A null parse becomes an empty list, so beans stays
            // non-null for later appends.
            beans = CouponsRequestUtil.getInstance(getApplicationContext()).parseCouponsData(response);
            if (beans == null) {
                beans = new ArrayList<>();
            }
        }else {
            // Only later pages come from a load-more gesture, so only they finish the load-more
            // state.
            pullToRefreshLayout.loadmoreFinish(0);

            List<CouponsBean> beansT = CouponsRequestUtil.getInstance(getApplicationContext()).parseCouponsData(response);
            // An empty or null page adds nothing, and refreshView then redraws the unchanged list.
            if (beansT != null && beansT.size() > 0) {
                beans.addAll(beansT);
            }
        }

        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDataLoading();
    }

    /** 原样抛出任意异常 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure removes the cast at run time, so the throwable leaves as it is. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
