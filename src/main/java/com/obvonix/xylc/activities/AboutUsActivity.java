/*
 * Shows the about screen and fills its version text view with the app's version name, placed into
 * a format string resource.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.utils.SystemUtil;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        start();
    }

    /** 设置版本 */
    @Override
    public void setTitle() {
        TextView versionNameTV = findViewByIdJ(R.id.versionname_tv);
        // The string resource is a format pattern whose placeholder receives the version name that
        // SystemUtil reports for this package.
        versionNameTV.setText(String.format(getResources().getString(R.string.about_us_versioname), SystemUtil.getAppVersionName(this)));
    }
}
