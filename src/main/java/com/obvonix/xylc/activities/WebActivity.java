/*
 * Shows a web page whose address comes from the launching intent's extras, in a ProgressWebView
 * that replaces the inflated layout as content. Other extras set a fixed or page-driven title, an
 * optional jumping title in the top-right corner, and an analytics title. Tapping the right title
 * requests storage permissions through PermissionsManager. Once they are granted, it downloads a
 * protocol chosen by type and bid code. Permission results reach PermissionsManager through
 * onRequestPermissionsResult.
 */
package com.obvonix.xylc.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.utils.ContextUtil;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.ProtocolDownloadUtil;
import com.obvonix.xylc.widget.ProgressWebView;
import com.obvonix.xylc.widget.grant.PermissionsManager;
import com.obvonix.xylc.widget.grant.PermissionsResultAction;

public class WebActivity extends AppCompatActivity implements ProgressWebView.PageFinished{


    private ProgressWebView mWebView;
    public static final String KEY_URL = "url";//网址参数
    public static final String KEY_TITLE="title";//标题
    /**
     * Boolean extra; a missing key reads as false, which keeps the passed title, while true lets
     * onPageFinished overwrite it with each page's title.
     */
    public static final String TITLE_DYNAMIC="title_dynamic";//标题动态变化，默认为false(显示传过来固定的标题，为true显示网页动态标题)
    public static final String RIGHT_TITLE="right_title";//右上角可以跳动的标题，默认隐藏
    /**
     * Read only after storage permission is granted, as the bid code for the protocol download; it
     * may be absent and then reads null.
     */
    public static final String KEY_BIDCODE = "key_bidcode";

    /** 协议类型传入对应的Key值 **/
    public static final String PROTOCOL_TYPE = "protocol_type";//传入协议类型值

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout shows only until initData swaps the content for the web view.
        setContentView(R.layout.layout_webview_progress);
        initData();
    }

    public void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing extras bundle and a null or empty URL both abort creation with the same
        // exception, so callers must always pass KEY_URL.
        if (null == bundle) {
            throw new IllegalArgumentException("Webview URL is null");
        }
        String url = bundle.getString(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Webview URL is null");
        }

        mWebView = new ProgressWebView(this);

        boolean titleDynamic = bundle.getBoolean(TITLE_DYNAMIC);
        if(titleDynamic){
            // Without this registration the web view has no listener for finished pages, and the
            // fixed title stays.
            mWebView.setPageFinishedInterface(this);
        }
        mWebView.loadUrl(url);
        // From here on, findViewById in this activity searches the view hierarchy under the web
        // view, which the title lookups below rely on.
        setContentView(mWebView);
        /**右上角跳动的标题**/
        String rightTitle = bundle.getString(RIGHT_TITLE);
        initRightTitle(rightTitle);

        initViewProperty(bundle);
    }

    private void initViewProperty(Bundle bundle) {
        String title = bundle.getString(KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            TextView textView = findViewById(R.id.center_title_tv);
            textView.setText(title);
        }

        /**设置应用分析标题，指定传入的sensorstitle标题**/
        String sensorTitle = bundle.getString("key_sensor_title");
        if(!TextUtils.isEmpty(sensorTitle)){
            setTitle(sensorTitle);
        }
    }

    /**
     * 运行时权限处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded first, so the PermissionsResultAction registered in downloadProtocol gets its
        // grant or denial callback.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //初始化右上角标题数据
    private void initRightTitle(String rightTitle) {
        if(!TextUtils.isEmpty(rightTitle)){
            mWebView.setRightTitle(rightTitle);
        }
    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.back_img:
                // The back icon closes the page only when canBack() returns true; otherwise the
                // tap does nothing here.
                if(mWebView.canBack()){
                    finish();
                }
                break;
            case R.id.right_tv://右上角跳动的标题
                downloadProtocol();//下载投资协议
                break;
        }
    }

    /**下载投资协议**/
    private void downloadProtocol() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        //获取标书code
                        DialogUtil.getInstance().showDataLoading(WebActivity.this, false);
                        // getExtras() is non-null here because initData already rejected a missing
                        // bundle; a missing PROTOCOL_TYPE falls back to type 0.
                        String bidCode = getIntent().getExtras().getString(KEY_BIDCODE);
                        int type = getIntent().getExtras().getInt(PROTOCOL_TYPE, 0);
                        ProtocolDownloadUtil protocolDownloadUtil = new ProtocolDownloadUtil(WebActivity.this);
                        protocolDownloadUtil.requestProtocolDownload(type, bidCode);
                    }

                    @Override
                    public void onDenied(String permission) {
                        // On denial, a two-button dialog appears; only the second button has a
                        // handler, which dismisses it and opens the system app-settings page.
                        DialogUtil.getInstance().showTwoConfirmDialog(WebActivity.this,"您没有照片访问权限，无法将协议保存至相册！", "取消", "去设置", null, v -> {
                            //跳转系统设置权限页面
                            DialogUtil.getInstance().dismissConfirmDialog();
                            ContextUtil.gotoAppDetailSetting();
                        });
                    }
                });
    }

    @Override
    public void onPageFinished(String title) {
        if(!TextUtils.isEmpty(title)){
            TextView textView = findViewById(R.id.center_title_tv);
            if(textView != null){
                textView.setText(title);
            }
        }
    }

    public void finish() {
        // Every finish, including the one from the back icon, plays this exit animation pair.
        super.finish();
        overridePendingTransition(R.anim.anim_activity_out_bg, R.anim.anim_activity_out);
    }

}
