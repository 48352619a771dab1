/*
 * Shows a paged list of investment products under a header that holds a banner carousel and a rate
 * panel. Each page of ten items is requested through the inherited httpUtilNew, and the answer
 * comes back through onSuccess or onFailure. A pull resets paging to page 1, while load-more
 * advances mPageNum and steps it back on failure. The rate panel reads the account data when
 * logged in, or else a HomeBean cached in AppPreferences; it also sets maxRate and homeBean, which
 * the header click passes on. A partial wake lock is held while the app is in the foreground.
 */
package com.obvonix.xylc.fragments;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.InvestmentDetailActivity;
import com.obvonix.xylc.activities.XybabyDetailActivity;
import com.obvonix.xylc.adapters.BannerAdapter;
import com.obvonix.xylc.adapters.InvestmentAdapter;
import com.obvonix.xylc.base.BannerBean;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.HomeBean;
import com.obvonix.xylc.base.Investment;
import com.obvonix.xylc.basecommonly.XylcFragment;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.InvestmentDetailsType;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.utils.AppPreferences;
import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.L;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.SystemUtil;
import com.obvonix.xylc.widget.banner.Banner;
import com.obvonix.xylc.widget.banner.listener.BannerListenerImpl;
import com.obvonix.xylc.widget.pullRefresh.PullToRefreshLayout;
import com.obvonix.xylc.widget.pullRefresh.PullableListView;
import com.obvonix.xylc.widget.statusbar.TopbarAlphaOnListViewScroll;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 投资页面
 */
public class InvestmentFragment extends XylcFragment
        implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, InvestmentAdapter.OnItemClickListenerCallback {

    private List<Investment> mInvestments = new ArrayList<>();
    /**
     * One-based page index sent as pageNum; page 1 means the list is replaced rather than appended
     * to.
     */
    private int mPageNum = 1;
    /**
     * Becomes false only in onPause when the whole app has left the foreground; onResume uses it
     * to re-acquire the wake lock and refresh once.
     */
    public boolean isForeground = true;
    private InvestmentAdapter<Investment> mAdapter;
    private PullableListView investmentListView;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Set only by onRefresh and never cleared, so until the first pull it is null and the response
     * handlers skip every finish call on pullToRefreshLayout.
     */
    private RefreshType mRefreshType;
    private View lvHeadView;
    /**
     * Time of the last triggered auto-refresh, used by refreshData to ignore pull requests closer
     * than 2000 ms apart.
     */
    private long clickTime = 0;
    private PowerManager.WakeLock wakeLock;
    private Banner banner;
    private List<BannerBean> banners = new ArrayList<>();
    private TextView xybRateTV;
    private TextView xybMaxRateTV;
    private HomeBean homeBean;
    /**
     * Maximum rate handed to XybabyDetailActivity; refreXybViewData fills it from whichever source
     * it rendered.
     */
    private double maxRate;

    @Override
    protected int getContentViewLayoutId() {
        // A partial wake lock is taken once, when the layout is first requested. It is let go
        // while the app is in the background and onDestroy releases it.
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
            wakeLock.acquire();
        }
        return R.layout.fragment_investment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The wake lock was released in onPause, so it must be acquired again before the next
        // release in onPause or onDestroy.
        if (!isForeground) {
            isForeground = true;
            wakeLock.acquire();
            refreshData(RefreshType.RefreshPull);
            L.hintE("从后台切到了前台");
        }
        updateUserState();
        MobclickAgent.onPageStart("InvestmentFragment");
        refreXybViewData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Switching only to another screen of this app keeps the lock held and isForeground true.
        if (!SystemUtil.isAppOnForeground()) {
            isForeground = false;
            wakeLock.release();
        }
        MobclickAgent.onPageEnd("InvestmentFragment");
        refreXybViewData();
    }

    @Override
    protected void initView() {
        super.initView();
        addStatusShadingView(0);
        investmentListView = findViewByIdJ(R.id.pullable_listView);
        pullToRefreshLayout = findViewByIdJ(R.id.pullTo_refreshLayout);
        // The header must exist before the click listener and banner wiring below, since all three
        // come from lvHeadView.
        addHeader();
        lvHeadView.findViewById(R.id.layout_xybaby).setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(this);
        investmentListView.setOnScrollListener(new TopbarAlphaOnListViewScroll(investmentListView, topbarStatusView, getActivity()));
        // Gives the banner's pager a reference to the list it sits in.
        banner.viewPager.pullableListView = investmentListView;
    }

    private void addHeader() {
        lvHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_invest_head, null);
        banner = lvHeadView.findViewById(R.id.banner);
        xybRateTV = lvHeadView.findViewById(R.id.xybrate_tv);
        xybMaxRateTV = lvHeadView.findViewById(R.id.xyb_max_rate);
        // Detaching the adapter first and removing the header before adding it keeps a repeated
        // call from stacking two copies of the header; whatever mAdapter holds at this point is
        // reattached.
        investmentListView.setAdapter(null);
        investmentListView.removeHeaderView(lvHeadView);
        investmentListView.addHeaderView(lvHeadView);
        investmentListView.setAdapter(mAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreXybViewData();
        }
    }

    @Override
    public void initData() {
        super.initData();
        mAdapter = new InvestmentAdapter<>(getActivity(), mInvestments, this);
        investmentListView.setAdapter(mAdapter);
    }

    @Override
    protected void dataOnline() {
        super.dataOnline();
        refreshData(RefreshType.RefreshPull);
    }

    /**
     * When logged in, the full text is passed as both arguments, so formatXybRateText takes its
     * single-span branch. Logged out with no cached HomeBean, the labels keep their previous text
     * and maxRate is left as it was.
     */
    private void refreXybViewData(){
        updateUserState();
        String xybRateText;
        if (isLogin) {
            xybRateText = MoneyFormatUtil.format2(mAccountData.xybRate) + "%";
            maxRate = mAccountData.maxXybRate;
            xybMaxRateTV.setText("最高" + MoneyFormatUtil.format2(mAccountData.maxXybRate) + "%");
            formatXybRateText(xybRateText, xybRateText);
        } else {
            homeBean = AppPreferences.instance(mContext.getApplicationContext()).getObject(HomeBean.class);
            if (homeBean != null) {
                xybMaxRateTV.setText("最高" + MoneyFormatUtil.format2(homeBean.maxXybRate) + "%");
                // maxRate is what onClick passes on; logged in, it is the account's.
                maxRate = homeBean.maxXybRate;
                // "0" shows only the maximum rate; any other value shows a min~max range, and only
                // the min part is passed as textL so both percent signs get resized.
                if ("0".equals(homeBean.isInActivtyTime)) {
                    xybRateText = MoneyFormatUtil.format2(homeBean.maxXybRate) + "%";
                    formatXybRateText(xybRateText, xybRateText);
                } else {
                    String textL = MoneyFormatUtil.format2(homeBean.minXybRate) + "%";
                    String textC = "~";
                    String textR = MoneyFormatUtil.format2(homeBean.maxXybRate) + "%";
                    xybRateText = textL + textC + textR;
                    formatXybRateText(textL, xybRateText);
                }
            }
        }
    }

    public void refreshData(RefreshType refreshType) {
        // Views are null before initView runs, and the activity is null when detached, so calls
        // made at those times are dropped silently.
        if(getActivity() != null && investmentListView != null && pullToRefreshLayout != null) {
            switch (refreshType) {
                case RefreshPull:
                    // The pull is only triggered when the static TRIGGER flag is set, no refresh
                    // header is showing, and more than 2000 ms have passed. For example, two calls
                    // 1500 ms apart start only one refresh. The request itself is left to
                    // autoRefresh, posted 500 ms later.
                    investmentListView.smoothScrollToPosition(0);
                    if (PullToRefreshLayout.TRIGGER) {
                        if (pullToRefreshLayout.getHeadHeight() == 0) {
                            if (System.currentTimeMillis() - clickTime > 2000) {

                                if (pullToRefreshLayout != null) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            pullToRefreshLayout.autoRefresh();
                                        }
                                    }, 500);
                                }
                                clickTime = System.currentTimeMillis();
                            }
                        }
                    }
                    break;
                case RefreshNoPull:
                    // Skips the pull animation and requests the current mPageNum directly.
                    sendInvestmentRequest();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化轮播图
     *
     * @param bannerStr
     */
    private void initBanner(String bannerStr) {
        if (TextUtils.isEmpty(bannerStr)) {
            return;
        }
        // Replaces the banners list that was handed to the previous listener. An empty array hides
        // the banner instead of leaving old images up.
        banners = JSON.parseArray(bannerStr, BannerBean.class);
        if (banners != null && banners.size() > 0) {
            List<String> images = new ArrayList<>();
            for (BannerBean b : banners) {
                // Each image path from the server is prefixed with Constant.IMAGE_ADDRESS.
                images.add(Constant.IMAGE_ADDRESS + b.imageUrl);
            }
            banner.setVisibility(View.VISIBLE);
            banner.setImageLoader(new BannerAdapter(mContext));
            banner.setImages(images);
            banner.setIndicatorGravity(6);
            // The listener receives isLogin and mUid as they are now; a later login is only seen
            // after the banner is built again.
            banner.setOnBannerListener(new BannerListenerImpl(getActivity(), isLogin, mUid, banners));
            banner.setDelayTime(4000);
            banner.start();
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry so outside code can run the inherited updateUserState.
     */
    public void updateUserStateJ(){
        updateUserState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_xybaby:
                // Logged out with no cached HomeBean, the tap does nothing.
                if (isLogin) {
                    startActivityJ(XybabyDetailActivity.class, "maxxybrate", maxRate, "isInActivtyTime", mAccountData.isInActivtyTime);
                } else if (homeBean != null) {
                    startActivityJ(XybabyDetailActivity.class, "maxxybrate", maxRate, "isInActivtyTime", homeBean.isInActivtyTime);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemeClickCallback(int position, long id) {
        // position is used directly as an index into mInvestments, so it must already exclude the
        // header row.
        Investment investment = mInvestments.get(position);
        startActivityJ(InvestmentDetailActivity.class, Investment.class.getName(), investment, InvestmentDetailsType.class.getName(), InvestmentDetailsType.Investment);
    }

    @Override
    public void onRefresh() {
        mPageNum = 1;
        // Resets the layout's state so the new request starts from a clean state.
        pullToRefreshLayout.currentState = 0;
        mRefreshType = RefreshType.RefreshPull;
        sendInvestmentRequest();
    }

    @Override
    public void onLoadMore() {
        // Incremented before sending; onFailure steps it back so a retry asks for the same page
        // again.
        mPageNum++;
        sendInvestmentRequest();
    }

    private void sendInvestmentRequest() {
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.INVESTMENT_REFRESHINVESTMENT);
        map.put("pageNum", "" + mPageNum);
        // Page size is fixed at 10.
        map.put("pageSize", "10");
        httpUtilNew.sendRequest(map);
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        // Both handlers ignore url, so any response delivered to this fragment is treated as an
        // investment page.
        if (mRefreshType == RefreshType.RefreshPull)
            pullToRefreshLayout.refreshFinish(1);
        if (mRefreshType == RefreshType.RefreshPull) {
            if (mPageNum == 1) {
                pullToRefreshLayout.currentState = 0;
                pullToRefreshLayout.refreshFinish(1);
                if (mInvestments.size() > 0) {
                    investmentListView.setPullLoadEnable(true);
                } else {
                    investmentListView.setPullLoadEnable(false);
                }
            } else {
                // Rolls back the increment from onLoadMore. This only happens once a pull has set
                // mRefreshType.
                mPageNum--;
                pullToRefreshLayout.loadmoreFinish(1);
            }
        }
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        if (mRefreshType == RefreshType.RefreshPull) {
            if (mPageNum == 1) {
                pullToRefreshLayout.refreshFinish(0);
            } else {
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }
        if (investmentListView.getVisibility() == View.INVISIBLE) {
            investmentListView.setVisibility(View.VISIBLE);
        }
        // topImage is optional; when it is missing or empty, the banner already showing is kept.
        JSONObject jsonObject = JSON.parseObject(response.data);
        final String mainPage = jsonObject.getString("topImage");
        if (!TextUtils.isEmpty(mainPage)) {
            initBanner(mainPage);
        }
        // Page 1 replaces the list and later pages append to it.
        if (mPageNum == 1) {
            mInvestments.clear();
        }
        String b_list = jsonObject.getString("product");
        mInvestments.addAll(JSON.parseArray(b_list, Investment.class));

        if (mAdapter == null) {
            mAdapter = new InvestmentAdapter<>(getActivity(), mInvestments, this);
            investmentListView.setAdapter(mAdapter);
        } else {
            if (mPageNum == 1) {
                // Setting the adapter again on page 1 makes the list rebuild from the top.
                investmentListView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * XYB实时利率格式化
     *
     * @param textL
     * @param xybRateText
     */
    private void formatXybRateText(String textL, String xybRateText) {
        // The first span covers the last character of textL and the second covers the last
        // character of the whole text. For example, if format2 gives "3.50" and "6.00", the text
        // "3.50%~6.00%" gets spans on [4,5) and [10,11), both percent signs. Both strings must be
        // non-empty, or the start index would be -1.
        if (textL.length() < xybRateText.length()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(xybRateText);
            AbsoluteSizeSpan assL = new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 16f));
            ssb.setSpan(assL, textL.length() - 1, textL.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan assR = new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 16f));
            ssb.setSpan(assR, ssb.length() - 1, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            xybRateTV.setText(ssb);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(xybRateText);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 16f));
            ssb.setSpan(ass, ssb.length() - 1, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            xybRateTV.setText(ssb);
        }
    }

    @Override
    public void onDestroy() {
        // onPause may already have released the lock, and releasing a wake lock that is not held
        // throws, so the isHeld check comes first.
        if (wakeLock!= null && wakeLock.isHeld())
            wakeLock.release();
        super.onDestroy();
    }
}
