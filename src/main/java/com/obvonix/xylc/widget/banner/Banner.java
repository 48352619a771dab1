/*
 * Shows one view per image URL in a BannerViewPager with a row of dots drawn over its bottom edge.
 * setImages and setImageLoader only store input; start() builds the page views through the loader,
 * sets a new adapter, rebuilds the dots and schedules autoPlayTask on the Handler. That task turns
 * one page and reposts itself, wrapping from the last page to the first, while touch, attach and
 * detach cancel or reschedule it. One page-change listener recolours the dots for swipes and
 * automatic turns alike.
 */
package com.obvonix.xylc.widget.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvonix.xylc.widget.banner.listener.OnBannerListener;
import com.obvonix.xylc.widget.banner.loader.ImageLoaderInterface;
import com.obvonix.xylc.widget.banner.view.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：轮播图。图片由ImageLoaderInterface创建和加载，底部圆点指示当前页，
 * start()后每隔delayTime毫秒自动翻到下一页，最后一页之后回到第一页；手指按住时暂停
 *
 */

public class Banner extends FrameLayout {
    /** setIndicatorGravity: 5 left, 6 centre, 7 right */
    private static final int INDICATOR_LEFT = 5;
    /**
     * Any value other than 5 or 7, including 6, centres the dots.
     */
    private static final int INDICATOR_RIGHT = 7;

    public BannerViewPager viewPager;
    private LinearLayout indicator;

    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Built by start() in the same order as imageUrls, so a page's index is also its URL index and
     * its click position.
     */
    private List<View> imageViews = new ArrayList<>();
    /**
     * Milliseconds between automatic turns; it is read each time the task is posted, so a change
     * applies from the next post.
     */
    private int delayTime = 2000;
    /** true from start() on; auto-play runs only then */
    private boolean isStarted = false;

    /**
     * Built with no Looper argument, it posts to the looper of the thread that created the banner,
     * so that thread must have one, as the main thread does.
     */
    private final Handler handler = new Handler();
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 pages the task does nothing and does not repost, which ends auto-play
            // until startAutoPlay runs again.
            int count = imageViews.size();
            if (count > 1) {
                // Example: with 3 pages, current item 2 gives (2 + 1) % 3 = 0, the first page.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new BannerViewPager(context);
        // The pager is added first, so the dot row added after it is drawn above it.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER);
        int padding = dp(8);
        indicator.setPadding(padding, padding, padding, padding);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.BOTTOM;
        addView(indicator, indicatorParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    public void setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Takes effect on the next start().
     */
    public void setImages(List<String> images) {
        imageUrls.clear();
        if (images != null) {
            // The URLs are copied, so later changes to the caller's list do not reach the banner;
            // null gives an empty list.
            imageUrls.addAll(images);
        }
    }

    public void setIndicatorGravity(int type) {
        switch (type) {
            case INDICATOR_LEFT:
                indicator.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case INDICATOR_RIGHT:
                indicator.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            default:
                indicator.setGravity(Gravity.CENTER);
                break;
        }
    }

    /**
     * The listener gets the 0-based index of the clicked image in the list given to setImages.
     */
    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    /** 自动翻页间隔，毫秒 */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * Builds the pages from the current images (again, if called before) and starts auto-play
     * from the first page.
     */
    public void start() {
        // Cancelling first keeps a repeated start() from leaving two chains of the task running.
        stopAutoPlay();
        imageViews.clear();
        for (int i = 0; i < imageUrls.size(); i++) {
            // imageLoader must be set before start() whenever there is at least one URL.
            View view = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), imageUrls.get(i), view);
            // The index is copied into a final local so each click listener keeps its own
            // position.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            imageViews.add(view);
        }
        // A fresh adapter makes the pager drop the old page views and show the rebuilt list.
        viewPager.setAdapter(new BannerPagerAdapter());
        initIndicator();
        // isStarted is set before startAutoPlay, because that method posts nothing until it is
        // true.
        isStarted = true;
        startAutoPlay();
    }

    private void startAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
        // Before the first start(), or with fewer than two pages, nothing is posted.
        if (isStarted && imageViews.size() > 1) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(autoPlayTask);
    }

    private void initIndicator() {
        indicator.removeAllViews();
        // 只有一张图时不显示圆点
        if (imageViews.size() <= 1) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < imageViews.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicator.addView(dot, params);
        }
        // Colouring here makes the dots match the current page without waiting for a page change.
        selectIndicator(viewPager.getCurrentItem());
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            indicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停自动翻页，松开后重新计时
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // On release the full delay starts over instead of resuming where it was paused.
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching resumes auto-play, but only once start() has run.
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached banner (header scrolled out, page closed) stops posting to the handler.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        // Example: 8dp at density 2.0 gives 16.5, truncated to 16px; the +0.5 rounds to the
        // nearest pixel.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = imageViews.get(position);
            // Each view is added when the pager needs its page and removed again in destroyItem.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
