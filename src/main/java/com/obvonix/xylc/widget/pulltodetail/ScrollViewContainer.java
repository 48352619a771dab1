/*
 * Lays out two pages one above the other and moves both by a single vertical offset, mMoveLen, so
 * that dragging past the end of the first page pulls the second into view. dispatchTouchEvent sees
 * every gesture before the children do: updatePullState decides whether the visible page's
 * scrollable view is at its edge, a drag then takes the gesture from the children and shifts the
 * offset through moveTo, and on release releaseDrag picks a page that scrollToPage animates to.
 * mCurrentViewIndex and the listener change only when that animation ends. Touch handling starts
 * only after a layout with at least two children has cached them.
 */
package com.obvonix.xylc.widget.pulltodetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 上拉查看详情的两页容器。
 * 第一个子 View 是第 0 页（概要），第二个是第 1 页（详情），两页上下相接。
 * 第 0 页滑到底后继续上拉显示第 1 页；第 1 页在顶部时下拉回到第 0 页。
 * 第 1 页停在距容器顶部 offset 的位置（见 setMeasureHeightT），上面露出第 0 页底部的 offset 高度。
 */
public class ScrollViewContainer extends FrameLayout {

    public interface ScrollContainerListener {
        /**
         * @param position 1 显示详情页，0 显示概要页
         */
        void scrollPosition(int position);
    }

    /** 动画时长（毫秒） */
    private static final int ANIM_DURATION = 300;

    /** 当前显示的页：0 概要，1 详情 */
    public int mCurrentViewIndex = 0;
    /** 详情页在顶部、可以下拉回概要页 */
    public boolean canPullDown = false;
    /** 概要页在底部、可以上拉到详情页 */
    private boolean canPullUp = false;

    private View topView;
    private View bottomView;
    /** 一页的高度（px），0 表示按第 0 页的测量高度 */
    private int mViewHeight;
    /** 第 1 页停住时距容器顶部的距离（px） */
    private int mOffset;
    /** 第 0 页顶部的位移（px）：第 0 页时为 0，第 1 页时为 mOffset - 页高 */
    private float mMoveLen = 0;

    private float mLastY;
    /** 多点触控时忽略下一次移动，避免跳动 */
    private boolean mIgnoreNextMove;
    private boolean mDragging;
    /** 翻页动画进行中按下的手势整个被忽略 */
    private boolean mBlocked;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;
    private ScrollContainerListener mListener;

    public ScrollViewContainer(Context context) {
        this(context, null);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // Four times the platform minimum, so only a clearly fast release counts as a fling in
        // releaseDrag.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setContainerListener(ScrollContainerListener listener) {
        mListener = listener;
    }

    /**
     * @param heightPx 一页的高度（px），一般是容器自身的高度
     * @param offsetDp 第 1 页停住时距容器顶部的距离（dp）
     */
    public void setMeasureHeightT(int heightPx, int offsetDp) {
        mViewHeight = heightPx;
        // Converted from dp to px and rounded, e.g. 50 dp at density 3 gives 150.5, stored as 150.
        mOffset = (int) (offsetDp * getResources().getDisplayMetrics().density + 0.5f);
        // On page 1 the first page is re-pinned to the new resting offset, so the second page
        // stays at mOffset.
        if (mCurrentViewIndex == 1) {
            mMoveLen = minMoveLen();
        }
        requestLayout();
    }

    private int pageHeight() {
        if (mViewHeight > 0) {
            return mViewHeight;
        }
        return topView == null ? 0 : topView.getMeasuredHeight();
    }

    /** 显示第 1 页时第 0 页顶部的位置 */
    private float minMoveLen() {
        // E.g. a page of 1000 px and an offset of 150 px give -850; an offset as large as the page
        // gives 0, so the pages cannot move at all.
        return Math.min(0, mOffset - pageHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() < 2) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        topView = getChildAt(0);
        bottomView = getChildAt(1);
        int width = right - left;
        int topY = (int) mMoveLen;
        // The second page starts right under the first: with mMoveLen -850 and a page of 1000, the
        // first sits at -850 and the second at 150, which is mOffset.
        int bottomY = topY + pageHeight();
        topView.layout(0, topY, width, topY + topView.getMeasuredHeight());
        bottomView.layout(0, bottomY, width, bottomY + bottomView.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Until onLayout has cached both pages, every event goes straight to the children.
        if (topView == null || bottomView == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture at ACTION_DOWN: a gesture that starts during the page
            // animation is consumed whole, so neither the children nor the drag logic see it.
            mBlocked = mAnimator != null && mAnimator.isRunning();
        }
        if (mBlocked) {
            return true;
        }
        if (mVelocityTracker == null) {
            // Created lazily and recycled at ACTION_UP or ACTION_CANCEL.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mIgnoreNextMove = false;
                mDragging = false;
                updatePullState();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // getY() follows the first pointer, which can change when fingers are added or
                // lifted; skipping one delta avoids a jump, while mLastY is still updated to the
                // new position.
                mIgnoreNextMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float dy = y - mLastY;
                mLastY = y;
                if (mIgnoreNextMove) {
                    mIgnoreNextMove = false;
                    break;
                }
                if (!mDragging) {
                    // Checked again on each move before a drag starts, so a page scrolled to its
                    // edge during this same gesture can still hand over to the container.
                    updatePullState();
                    boolean pullUp = mCurrentViewIndex == 0 && canPullUp && dy < 0;
                    boolean pullDown = mCurrentViewIndex == 1 && canPullDown && dy > 0;
                    if (pullUp || pullDown) {
                        // There is no touch-slop wait here; the first move in the right direction
                        // starts the drag.
                        mDragging = true;
                        // The children stop handling this gesture (no scroll, no click).
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragging) {
                    moveTo(mMoveLen + dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityY = mVelocityTracker.getYVelocity();
                    releaseDrag(velocityY);
                    mDragging = false;
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    return true;
                }
                // Without a drag the event reaches the children unchanged, so taps and inner
                // scrolling keep working.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** 根据两页里可滚动 View 的位置更新 canPullUp / canPullDown */
    private void updatePullState() {
        if (mCurrentViewIndex == 0) {
            View target = findScrollable(topView);
            // canScrollVertically(1) is false when the content is at its bottom; a page with no
            // scrollable view counts as always at the bottom.
            canPullUp = target == null || !target.canScrollVertically(1);
        } else {
            // Without a scrollable child the page's own view (e.g. InvestDetailWebView) sets
            // canPullDown itself.
            View target = findScrollable(bottomView);
            // Without a scrollable view, canPullDown keeps whatever was last set, either from
            // outside or by scrollToPage.
            if (target != null) {
                canPullDown = !target.canScrollVertically(-1);
            }
        }
    }

    private static View findScrollable(View view) {
        // Searched depth first, the view itself before its children, returning the first match.
        if (view instanceof ScrollView || view instanceof AbsListView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void moveTo(float moveLen) {
        float min = minMoveLen();
        // Clamped to [minMoveLen, 0], so neither page can be dragged past its resting place.
        if (moveLen < min) {
            moveLen = min;
        } else if (moveLen > 0) {
            moveLen = 0;
        }
        mMoveLen = moveLen;
        requestLayout();
    }

    /** 松手：拖动超过四分之一页或快速滑动时翻页，否则回到原来的页 */
    private void releaseDrag(float velocityY) {
        float min = minMoveLen();
        int target;
        if (mCurrentViewIndex == 0) {
            // Page 0: far means the first page moved more than a quarter of the full travel, e.g.
            // below -212.5 when the travel is -850. A fling only counts together with a move of
            // more than the touch slop.
            boolean far = -mMoveLen > -min / 4;
            target = (far || velocityY < -mMinFlingVelocity) && mMoveLen < -mTouchSlop ? 1 : 0;
        } else {
            // Page 1: mMoveLen - min is how far the second page was pulled down; the same quarter
            // and slop rules apply, with a downward fling.
            boolean far = mMoveLen - min > -min / 4;
            target = (far || velocityY > mMinFlingVelocity) && mMoveLen - min > mTouchSlop ? 0 : 1;
        }
        scrollToPage(target);
    }

    private void scrollToPage(final int index) {
        float end = index == 1 ? minMoveLen() : 0;
        mAnimator = ValueAnimator.ofFloat(mMoveLen, end);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The page index changes only here, after the animation; a release that returns to
                // the same page does not notify the listener.
                boolean changed = mCurrentViewIndex != index;
                mCurrentViewIndex = index;
                if (index == 1) {
                    // Arriving on page 1 allows pulling down at once; for a page with a scrollable
                    // view, updatePullState re-checks this on the next touch.
                    canPullDown = true;
                }
                if (changed && mListener != null) {
                    mListener.scrollPosition(index);
                }
            }
        });
        mAnimator.start();
    }
}
