/*
 * Presents three guide pages in a swipeable pager and, from a button on the last page, routes the
 * user onward. The pages are inflated in initData and handed to GuidePageAdapter as one list.
 * initData uses viewPager, so findViewById must have run first. A tap picks the main tab screen or
 * the login screen from two saved flags, records that the guide has been seen, then closes this
 * screen.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvonix.xylc.MainTabActivity;
import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.GuidePageAdapter;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.sharedpreferences.SaveFirstInState;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;
import com.obvonix.xylc.utils.DataManageUtil;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

    private ViewPager viewPager;
    /**
     * Page order in this list is the order the pager shows them.
     */
    private List<View> views = new ArrayList<>();
    private ImageView nowGoBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        viewPager = findViewByIdJ(R.id.viewPager);
    }

    @Override
    public void initData() {
        super.initData();
        View first = LayoutInflater.from(this).inflate(R.layout.guide_first, null, false);
        View second = LayoutInflater.from(this).inflate(R.layout.guide_second, null, false);
        View third = LayoutInflater.from(this).inflate(R.layout.guide_third, null, false);
        views.add(first);
        views.add(second);
        views.add(third);
        // The button exists only in the third layout, so it can be tapped only from the last page.
        nowGoBtn = third.findViewById(R.id.nowgo_tv);
        GuidePageAdapter adapter = new GuidePageAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        nowGoBtn.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        gotoActivity();
    }

    private void gotoActivity() {
        // A true first-in flag opens the main tabs whatever the login state; only when it is false
        // does the saved login state decide between main tabs and login.
        if (SaveFirstInState.getFirstInState(app)) {
            startActivityJ(MainTabActivity.class);
        } else if (SaveLoginState.getLoginState(app)) {
            startActivityJ(MainTabActivity.class);
        } else {
            startActivityJ(LoginActivityNew.class);
        }
        // The flag is saved on every path, and finish() drops this screen so Back does not return
        // to the guide.
        DataManageUtil.setGuidePageInVisible(getApplicationContext());
        finish();
    }
}
