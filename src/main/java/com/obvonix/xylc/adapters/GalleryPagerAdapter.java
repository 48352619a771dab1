/*
 * Feeds a looping carousel of four info pages into a ViewPagerInScrollView; tapping a page opens a
 * web page in NativeWebActivity. Six page views are inflated: positions 1 to 4 are the real pages,
 * position 0 repeats page 4 and position 5 repeats page 1. The page-change listener records where
 * to land, and once scrolling stops it jumps without animation from a repeat to its real page, so
 * swiping past either end seems to wrap around. Taps are routed by the tapped view's id to an
 * index into the parallel titles and urls arrays.
 */
package com.obvonix.xylc.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.NativeWebActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.widget.ViewPagerInScrollView;
import com.obvonix.xylc.widget.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private Context mContext;
    private ViewPagerInScrollView viewPager;

    /**
     * Page to settle on after scrolling stops; it starts at 1, the first real page.
     */
    private int currentPosition = 1;
    private List<View> views = new ArrayList<>();
    /**
     * onItemClick indexes titles and urls together, so their order must match.
     */
    private String[] titles = {
            "合规化进度",
            "了解我们",
            "安全保障",
            "运营月报"};
    private String[] urls = {Constant.HOME_JINDU,  //注意顺序
            Constant.HOME_ABOUT_US,
            Constant.HOME_SAFETY_PROTECTION,
            Constant.HOME_OPERATION_MONTH};


    public GalleryPagerAdapter(Context context, ViewPagerInScrollView viewPager) {
        this.viewPager = viewPager;
        mContext = context;
        // view01 and view05 share a layout, as do view02 and view06; these pairs give the two
        // wrap-around copies.
        View view01 = LayoutInflater.from(context).inflate(R.layout.layout_month_operation, null, false);
        View view02 = LayoutInflater.from(context).inflate(R.layout.layout_funrich, null, false);
        View view03 = LayoutInflater.from(context).inflate(R.layout.layout_about_us, null, false);
        View view04 = LayoutInflater.from(context).inflate(R.layout.layout_safe_protect, null, false);
        View view05 = LayoutInflater.from(context).inflate(R.layout.layout_month_operation, null, false);
        View view06 = LayoutInflater.from(context).inflate(R.layout.layout_funrich, null, false);

        views.add(view01);
        views.add(view02);
        views.add(view03);
        views.add(view04);
        views.add(view05);
        views.add(view06);

        view01.setOnClickListener(this);
        view02.setOnClickListener(this);
        view03.setOnClickListener(this);
        view04.setOnClickListener(this);
        view05.setOnClickListener(this);
        view06.setOnClickListener(this);
        addPageChangeListener();
    }

    private void addPageChangeListener() {
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Landing on copy 0 maps to real page 4, and landing on copy 5 maps to real page
                // 1; e.g. swiping back from page 1 selects 0, and once idle the pager jumps to 4.
                if (position == 0) {
                    currentPosition = 4;
                } else if (position == 5) {
                    currentPosition = 1;
                } else {
                    currentPosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump waits until the pager is idle and passes false, so the switch from copy
                // to real page is not animated.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    viewPager.setCurrentItem(currentPosition, false);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing a page only detaches it; the view stays in views for later reuse.
        View view = (View) object;
        container.removeView(view);
    }

    /**
     * index must be 0 to 3 to fit titles and urls; index 0 also flags the page as having video.
     * The slide-in transition is applied only when the context is an Activity.
     */
    private void onItemClick(int index) {
        Intent intent = new Intent(mContext, NativeWebActivity.class);
        intent.putExtra("show_share", false);
        intent.putExtra("screen_orientation", true);
        if (index == 0) {
            intent.putExtra("page_has_video", true);
        }
        intent.putExtra("url", urls[index]);
        intent.putExtra("title", titles[index]);
        mContext.startActivity(intent);
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
        }
    }

    @Override
    public void onClick(View v) {
        // Copies inflated from the same layout carry the same id, so either copy opens the same
        // target; an id that matches no case does nothing.
        switch (v.getId()) {
            case R.id.layout_month_operation:
                onItemClick(3);
                break;
            case R.id.layout_funrich:
                onItemClick(0);
                break;
            case R.id.layout_safe_protect:
                onItemClick(2);
                break;
            case R.id.layout_about_us:
                onItemClick(1);
                break;
        }
    }
}
