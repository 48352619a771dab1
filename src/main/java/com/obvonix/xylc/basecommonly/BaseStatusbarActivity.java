/*
 * Activity base that lays a status bar and topbar overlay over its content and makes the status
 * bar translucent. setContentView always finishes by calling setStatusBar, which subclasses can
 * override. addStatusShadingView looks its views up in the content, so it belongs after
 * setContentView.
 */
package com.obvonix.xylc.basecommonly;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvonix.xylc.R;
import com.obvonix.xylc.widget.StatusBarView;
import com.obvonix.xylc.widget.Topbar;
import com.obvonix.xylc.widget.statusbar.StatusBarUtil;

public class BaseStatusbarActivity extends BaseActivity {
    protected StatusBarView statusBarView;
    protected LinearLayout topbarStatusView;
    protected LinearLayout topbarShadingBg;

    protected void addStatusShadingView(int statubarColor) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View shadingView = inflater.inflate(R.layout.layout_status_nav, null, false);
        FrameLayout rootView = findViewByIdJ(R.id.layout_topest);
        // Adding at the child count places the overlay last, so it draws above the existing
        // content.
        rootView.addView(shadingView, rootView.getChildCount());

        topbarStatusView = findViewByIdJ(R.id.layout_status_topbar);
        statusBarView = findViewByIdJ(R.id.status_bar);
        topbarShadingBg = findViewByIdJ(R.id.topbar_shading);
        // topbar is an inherited field, rebound here to the overlay's topbar.
        topbar = findViewByIdJ(R.id.topbar);
        // The status bar view starts fully transparent.
        statusBarView.setAlpha(0);
        // A positive value is used as a color resource id; zero keeps the layout's own background.
        if (statubarColor > 0) {
            findViewByIdJ(R.id.status_bar).setBackgroundColor(getResources().getColor(statubarColor));
        }
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 40, null);
    }

    protected void initTranslateTopbar() {
        topbar.setLeftBtnVisible(View.VISIBLE);
        topbar.setBottomLineVisible(View.GONE);
        topbar.setCenterTextColor(R.color.color_915b28);
        topbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar();
    }

    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
    }
}
