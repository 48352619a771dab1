/*
 * Activity shell that shows the activity_main layout and leaves both its view and data setup hooks
 * empty.
 */
package com.obvonix.xylc;

import com.obvonix.xylc.basecommonly.XylcAppCompatActivity;

public class MainActivity extends XylcAppCompatActivity {

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
