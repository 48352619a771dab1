/*
 * Container that slides three children (a refresh header, a Pullable list and a load footer) by
 * one offset built from pullDownY and pullUpY, which onLayout applies. dispatchTouchEvent turns
 * finger movement into those offsets and drives the states. Past the header or footer height, INIT
 * becomes a release state; release starts REFRESHING or LOADING and calls the listener.
 * refreshFinish and loadmoreFinish move to DONE. Animation runs as Runnables on a main-thread
 * Handler. moveTask slides back or parks the offset, and autoRefreshTask pulls the header without
 * touch. The static TRIGGER is shared by every instance.
 */
package com.obvonix.xylc.widget.pullRefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvonix.xylc.R;

/**
 * 下拉刷新、上拉加载容器。
 * 子View依次为：0 下拉头(layout_refresh_head)，1 实现了Pullable的列表，2 上拉加载(layout_load_more)。
 * 下拉超过下拉头高度后松手回调onRefresh，列表在底部时上拉超过加载布局高度后松手回调onLoadMore；
 * 数据返回后调用refreshFinish/loadmoreFinish收起。
 */
public class PullToRefreshLayout extends RelativeLayout {
    // 内部状态
    private static final int INIT = 0;                // 初始
    private static final int RELEASE_TO_REFRESH = 1;  // 释放刷新
    private static final int REFRESHING = 2;          // 正在刷新
    private static final int RELEASE_TO_LOAD = 3;     // 释放加载
    private static final int LOADING = 4;             // 正在加载
    /**
     * DONE is set after a result is shown. The next drag or the end of the slide-back returns to
     * INIT.
     */
    private static final int DONE = 5;                // 操作完毕

    // 结果
    private static final int SUCCEED = 0;
    /**
     * This shares the value 5 with DONE, but it is only compared with currentState and the load
     * result, never with state.
     */
    private static final int NO_MORE_DATA = 5;

    /** 没有正在进行的刷新时为true，可以自动刷新 */
    public static boolean TRIGGER = true;

    /** settedPull为true时，是否能下拉由canPullDown决定，不再问列表 */
    public boolean canPullDown = true;
    /**
     * When set, canPullDown replaces the list's own answer; setCanPullDown false still overrides
     * both.
     */
    public boolean settedPull = false;
    /** 为false时完全禁止下拉刷新 */
    public boolean setCanPullDown = true;
    /** 上一次加载的结果：0成功，1失败，5没有更多数据（为5时上拉不再加载，刷新后恢复） */
    public int currentState = SUCCEED;

    /**
     * state is written only through changeState, so the header and footer texts follow it once the
     * views are found.
     */
    private int state = INIT;
    private OnRefreshListener mListener;

    /**
     * lastY is the previous move's Y. Each move adds the difference since then, not since downY.
     */
    private float downY, lastY;
    /** 下拉的距离，和pullUpY不会同时不为0 */
    private float pullDownY = 0;
    /** 上拉的距离（负数） */
    private float pullUpY = 0;
    /** 释放刷新、释放加载的距离，布局后取下拉头、加载布局的高度 */
    private float refreshDist = 200;
    /**
     * Both distances start at 200 px. On each layout they are replaced by the measured header and
     * footer heights when those are above 0.
     */
    private float loadmoreDist = 200;
    /** 手指滑动距离与布局移动距离之比，越拉越大 */
    private float radio = 2;
    /** 刷新或加载过程中手指又拉动了 */
    private boolean isTouch = false;
    /** 多点触控时跳过一次移动 */
    private int mEvents;
    /** 本次手势中是否还可以下拉/上拉（方向反转时切换） */
    private boolean canPullDownNow = true;
    /**
     * A side is cleared when the finger pushes back through zero on it, so one gesture cannot
     * slide straight from the header into the footer.
     */
    private boolean canPullUpNow = true;
    /**
     * False until the first onLayout finds the children. Before that, changeState only stores the
     * state.
     */
    private boolean isLayout = false;

    private View refreshView;
    private View pullableView;
    private View loadmoreView;
    private TextView pullIcon;
    private View refreshingIcon;
    private TextView refreshStateTV;
    private TextView pullUpIcon;
    private View loadingIcon;
    private TextView loadStateTV;

    /**
     * Every posted task runs on the main thread, which also handles touch, so the offsets are only
     * touched from one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 松手后回弹 */
    private final Runnable moveTask = new Runnable() {
        @Override
        public void run() {
            moveBack();
        }
    };
    /** 自动刷新时下拉头慢慢出现 */
    private final Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Example: with refreshDist 200, each 15 ms frame adds 20 px, so the header goes 0,
            // 20, … 240 in twelve steps and then starts the refresh. The max of 1 keeps it moving
            // for tiny thresholds.
            if (pullDownY < refreshDist * 1.2f) {
                pullDownY += Math.max(refreshDist / 10f, 1f);
                requestLayout();
                handler.postDelayed(this, 15);
            } else {
                // startRefresh switches to REFRESHING and calls onRefresh. hide then slides the
                // header back to refreshDist and parks it there.
                startRefresh();
                hide();
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 下拉头当前露出的高度，0表示已收起
     */
    public int getHeadHeight() {
        // The float offset is truncated, so 0.7 px reads as 0.
        return (int) pullDownY;
    }

    /**
     * 自动下拉并刷新
     */
    public void autoRefresh() {
        // This is ignored while a refresh or load is running. TRIGGER is not consulted here.
        if (state == REFRESHING || state == LOADING) {
            return;
        }
        // Cancels a pending slide-back and any earlier auto pull so only one task moves pullDownY.
        // It also drops any footer offset so the header alone sets the position.
        handler.removeCallbacks(moveTask);
        handler.removeCallbacks(autoRefreshTask);
        pullUpY = 0;
        handler.post(autoRefreshTask);
    }

    /**
     * 刷新结束
     *
     * @param refreshResult 0成功，1失败
     */
    public void refreshFinish(int refreshResult) {
        // This is re-enabled first, so it is set even when the views are not yet found.
        TRIGGER = true;
        // These views are null until the first layout. The result text is then skipped, but the
        // state still changes.
        if (refreshingIcon != null) {
            refreshingIcon.setVisibility(View.GONE);
            pullIcon.setVisibility(View.GONE);
            refreshStateTV.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        }
        // The 800 ms delay only applies while the header is visible. With nothing shown, the state
        // finishes at once.
        if (pullDownY > 0) {
            // 刷新结果显示一会儿再收起
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeState(DONE);
                    hide();
                }
            }, 800);
        } else {
            changeState(DONE);
            hide();
        }
    }

    /**
     * 加载结束
     *
     * @param refreshResult 0成功，1失败，5没有更多数据
     */
    public void loadmoreFinish(int refreshResult) {
        // A result of 5 makes later releases past the footer end in DONE without onLoadMore, until
        // startRefresh resets it.
        currentState = refreshResult;
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
            pullUpIcon.setVisibility(View.GONE);
            loadStateTV.setText(loadResultText(refreshResult));
        }
        if (pullUpY < 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeState(DONE);
                    hide();
                }
            }, 800);
        } else {
            changeState(DONE);
            hide();
        }
    }

    /**
     * Any code other than 0 and 5 reads as a failure.
     */
    private String loadResultText(int result) {
        if (result == SUCCEED) {
            return "加载成功";
        } else if (result == NO_MORE_DATA) {
            return "没有更多数据了";
        }
        return "加载失败";
    }

    /**
     * The state is stored before the null check, so a change made before layout is applied by the
     * first onLayout.
     */
    private void changeState(int to) {
        state = to;
        if (refreshStateTV == null) {
            return;
        }
        switch (state) {
            case INIT:
                refreshStateTV.setText("下拉刷新");
                pullIcon.setVisibility(View.VISIBLE);
                pullIcon.setRotation(0);
                refreshingIcon.setVisibility(View.GONE);
                // While no more data is flagged, the footer keeps showing that text even at rest.
                loadStateTV.setText(currentState == NO_MORE_DATA ? "没有更多数据了" : "上拉加载更多");
                pullUpIcon.setVisibility(View.VISIBLE);
                pullUpIcon.setRotation(0);
                loadingIcon.setVisibility(View.GONE);
                break;
            case RELEASE_TO_REFRESH:
                refreshStateTV.setText("释放立即刷新");
                pullIcon.setRotation(180);
                break;
            case REFRESHING:
                pullIcon.setVisibility(View.GONE);
                refreshingIcon.setVisibility(View.VISIBLE);
                refreshStateTV.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadStateTV.setText(currentState == NO_MORE_DATA ? "没有更多数据了" : "释放立即加载");
                pullUpIcon.setRotation(180);
                break;
            case LOADING:
                pullUpIcon.setVisibility(View.GONE);
                loadingIcon.setVisibility(View.VISIBLE);
                loadStateTV.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    /**
     * Resetting currentState here lifts the no-more-data block set by loadmoreFinish(5).
     */
    private void startRefresh() {
        changeState(REFRESHING);
        TRIGGER = false;
        currentState = SUCCEED;
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        changeState(LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    /**
     * 是否可以下拉
     */
    private boolean isPullDownAllowed() {
        // Precedence: setCanPullDown false wins, then the settedPull override, then the list. A
        // child that is not Pullable never pulls.
        if (!setCanPullDown) {
            return false;
        }
        if (settedPull) {
            return canPullDown;
        }
        return pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
    }

    private boolean isPullUpAllowed() {
        // Pulling up has no override flags and depends only on the list.
        return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
    }

    /** 回弹到刷新/加载位置或收起 */
    private void hide() {
        // Removing first keeps a single slide-back chain even when hide is called twice.
        handler.removeCallbacks(moveTask);
        handler.post(moveTask);
    }

    private void moveBack() {
        // A floor of 1 avoids dividing by zero before the layout is measured.
        int height = Math.max(getMeasuredHeight(), 1);
        // 拉得越远回弹越快
        float moveSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2 / height * (pullDownY + Math.abs(pullUpY))));
        // Example: a height of 1000 with 500 px pulled gives tan(pi/4)=1, so 13 px per frame. At 0
        // px the speed is 8, and near full height the tangent grows without bound, hence the cap
        // at height.
        moveSpeed = Math.min(moveSpeed, height);
        boolean stop = false;
        // isTouch stays true when the user dragged during a refresh or load and let go inside the
        // threshold. Then nothing is parked, and the offset slides fully away while the state
        // stays REFRESHING or LOADING.
        if (!isTouch) {
            // This is checked before subtracting, so one frame may dip below refreshDist and the
            // next snaps back. From 210 with a step of 13, it goes to 197, then to 200.
            if (state == REFRESHING && pullDownY <= refreshDist) {
                // 正在刷新，停在下拉头的位置
                pullDownY = refreshDist;
                stop = true;
            } else if (state == LOADING && -pullUpY <= loadmoreDist) {
                pullUpY = -loadmoreDist;
                stop = true;
            }
        }
        if (!stop) {
            // Only one side moves per frame, header first.
            if (pullDownY > 0) {
                pullDownY -= moveSpeed;
            } else if (pullUpY < 0) {
                pullUpY += moveSpeed;
            }
            // Overshoot past zero is clamped. A running refresh or load keeps its state so the
            // finish call can still close it.
            if (pullDownY <= 0 && pullUpY >= 0) {
                pullDownY = 0;
                pullUpY = 0;
                if (state != REFRESHING && state != LOADING) {
                    changeState(INIT);
                }
                stop = true;
            }
        }
        requestLayout();
        if (!stop) {
            // About 10 ms per frame until one of the stop conditions above is reached.
            handler.postDelayed(moveTask, 10);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling both tasks lets the finger take over from the current offset instead
                // of fighting an animation.
                downY = ev.getY();
                lastY = downY;
                handler.removeCallbacks(moveTask);
                handler.removeCallbacks(autoRefreshTask);
                mEvents = 0;
                canPullDownNow = true;
                canPullUpNow = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // getY reads the first pointer, which may change when fingers are added or lifted.
                // The next move therefore only refreshes lastY instead of adding a jump.
                mEvents = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEvents == 0) {
                    // A visible header keeps absorbing movement whatever the list reports. A new
                    // pull needs the list at its top, no load running, and this side not locked
                    // out.
                    if (pullDownY > 0 || (isPullDownAllowed() && canPullDownNow && state != LOADING)) {
                        // Finger movement is divided by radio. With radio 2, a 100 px drag moves
                        // the header 50 px.
                        pullDownY = pullDownY + (ev.getY() - lastY) / radio;
                        if (pullDownY < 0) {
                            pullDownY = 0;
                            // Pushing back through zero locks out the header for the rest of the
                            // gesture and lets the same drag continue as a pull-up.
                            canPullDownNow = false;
                            canPullUpNow = true;
                        }
                        if (pullDownY > getMeasuredHeight()) {
                            pullDownY = getMeasuredHeight();
                        }
                        // This marks that the user moved a header that is already refreshing, so
                        // moveBack stops parking it.
                        if (state == REFRESHING) {
                            isTouch = true;
                        }
                    } else if (pullUpY < 0 || (isPullUpAllowed() && canPullUpNow && state != REFRESHING)) {
                        pullUpY = pullUpY + (ev.getY() - lastY) / radio;
                        if (pullUpY > 0) {
                            pullUpY = 0;
                            canPullDownNow = true;
                            canPullUpNow = false;
                        }
                        if (pullUpY < -getMeasuredHeight()) {
                            pullUpY = -getMeasuredHeight();
                        }
                        if (state == LOADING) {
                            isTouch = true;
                        }
                    } else {
                        // Neither side could move, so both are re-armed and the next move asks the
                        // list again.
                        canPullDownNow = true;
                        canPullUpNow = true;
                    }
                } else {
                    mEvents = 0;
                }
                lastY = ev.getY();
                int height = Math.max(getMeasuredHeight(), 1);
                // Resistance grows with the offset: 2 at rest, 4 at half the height, and unbounded
                // near full height.
                radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / height * (pullDownY + Math.abs(pullUpY))));
                if (pullDownY > 0 || pullUpY < 0) {
                    requestLayout();
                }
                if (pullDownY > 0) {
                    // Moving back within refreshDist returns to INIT from RELEASE_TO_REFRESH or
                    // DONE. Reaching it from INIT arms the release. REFRESHING is left alone
                    // either way.
                    if (pullDownY <= refreshDist && (state == RELEASE_TO_REFRESH || state == DONE)) {
                        changeState(INIT);
                    }
                    if (pullDownY >= refreshDist && state == INIT) {
                        changeState(RELEASE_TO_REFRESH);
                    }
                } else if (pullUpY < 0) {
                    if (-pullUpY <= loadmoreDist && (state == RELEASE_TO_LOAD || state == DONE)) {
                        changeState(INIT);
                    }
                    if (-pullUpY >= loadmoreDist && state == INIT) {
                        changeState(RELEASE_TO_LOAD);
                    }
                }
                // 正在拉动时不让列表再响应点击、长按和滚动
                if (pullDownY + Math.abs(pullUpY) > 8) {
                    // The event is changed in place, so super below dispatches the cancel to the
                    // children.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release beyond the threshold clears isTouch. A release inside it keeps
                // the slide-back from parking.
                if (pullDownY > refreshDist || -pullUpY > loadmoreDist) {
                    isTouch = false;
                }
                // Release acts on the state set during the moves, not on the distance.
                if (state == RELEASE_TO_REFRESH) {
                    startRefresh();
                } else if (state == RELEASE_TO_LOAD) {
                    if (currentState == NO_MORE_DATA) {
                        // 没有更多数据，不再加载
                        changeState(DONE);
                    } else {
                        startLoadMore();
                    }
                }
                // This is always started, so every release either parks the working header or
                // footer, or slides back to zero.
                hide();
                break;
            default:
                break;
        }
        // Children always get the event. true is returned so this layout keeps receiving the
        // gesture even when no child handles it.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are bound once, by index, so exactly this order is required: header, list,
        // footer.
        if (!isLayout) {
            refreshView = getChildAt(0);
            pullableView = getChildAt(1);
            loadmoreView = getChildAt(2);
            pullIcon = refreshView.findViewById(R.id.pull_icon);
            refreshingIcon = refreshView.findViewById(R.id.refreshing_icon);
            refreshStateTV = refreshView.findViewById(R.id.state_tv);
            pullUpIcon = loadmoreView.findViewById(R.id.pullup_icon);
            loadingIcon = loadmoreView.findViewById(R.id.loading_icon);
            loadStateTV = loadmoreView.findViewById(R.id.loadstate_tv);
            isLayout = true;
            // Applies the state that was stored before the views existed.
            changeState(state);
        }
        // A zero height, such as an unmeasured header, keeps the previous threshold.
        if (refreshView.getMeasuredHeight() > 0) {
            refreshDist = refreshView.getMeasuredHeight();
        }
        if (loadmoreView.getMeasuredHeight() > 0) {
            loadmoreDist = loadmoreView.getMeasuredHeight();
        }
        // Example: a 150 px header with 60 px pulled is laid out from -90 to 60, and the list
        // starts at 60. At offset 0 the header sits wholly above the top edge and the footer below
        // the list.
        int offset = (int) (pullDownY + pullUpY);
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(),
                refreshView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(),
                offset + pullableView.getMeasuredHeight());
        loadmoreView.layout(0, offset + pullableView.getMeasuredHeight(),
                loadmoreView.getMeasuredWidth(),
                offset + pullableView.getMeasuredHeight() + loadmoreView.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending runnable, including the delayed finish ones, so none of them runs on
        // a detached view.
        handler.removeCallbacksAndMessages(null);
        // 页面关闭时还在刷新，这次刷新不会再结束
        if (state == REFRESHING) {
            TRIGGER = true;
        }
    }

    /**
     * 刷新、加载回调
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
