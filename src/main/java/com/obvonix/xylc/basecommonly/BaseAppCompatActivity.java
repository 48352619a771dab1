/*
 * Abstract activity base that, in onCreate, sets the content view from the layout id a subclass
 * returns from getContentViewLayoutId. It also offers a typed view lookup and declares initView,
 * initData and dataOnline hooks for subclasses.
 */
package com.obvonix.xylc.basecommonly;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Activity基类
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getContentViewLayoutId();
        // An id of zero or below counts as unset, so creation fails with IllegalArgumentException
        // instead of showing an empty window.
        if (layoutId <= 0) {
            throw new IllegalArgumentException("未设置Activity对应layout");
        } else {
            setContentView(layoutId);
        }
    }

    protected <T extends View> T findViewByIdJ(int viewId) {
        // Negative ids return null without a lookup; the generic return lets callers assign any
        // View subtype without a cast.
        if (viewId < 0) {
            return null;
        }
        return findViewById(viewId);
    }

    /**
     * 获取对应的contentView的布局ID
     */
    protected abstract int getContentViewLayoutId();

    /**
     * init并findViewById
     */
    protected abstract void initView();

    /**
     * 初始化控件
     */
    protected abstract void initData();

    /**
     * 从网络加载数据
     */
    protected abstract void dataOnline();
}
