/*
 * Asks the server whether a newer app version exists and, if so, shows an update dialog that
 * downloads the APK with progress shown in both the dialog and a notification. sendVersionRequest
 * must run first, because it stores the Activity that the dialog, notification, permission request
 * and broadcasts all use. Tapping the update button leads to gotoDownload for storage permission
 * and then to beginDownload. Their callbacks update the progress bar, button and notification kept
 * in fields. When there is no update, or an optional update is declined, a broadcast tells
 * receivers holding the app's permission to continue.
 */
package com.obvonix.xylc.widget.version;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.VersionBase;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.request.HttpUtilNew;
import com.obvonix.xylc.widget.AppNotification;
import com.obvonix.xylc.widget.grant.PermissionsManager;
import com.obvonix.xylc.widget.grant.PermissionsResultAction;

import java.io.File;
import java.util.Map;

/**
 * 软件版本更新工具类
 */
public class VersionCheck {
    /**
     * Created on the first getInstance call and kept in a static field, so the dialog and
     * notification state survives between calls.
     */
    private static VersionCheck versionUpdate;
    /**
     * Replaced on every sendVersionRequest, and read by every later method.
     */
    private Activity mContext;
    private NotificationManager manager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Views of the most recently built dialog. versionDialogP reassigns them, and the download
     * callbacks change their visibility and text.
     */
    private CirclePercentProgressBar percentProgressBar;
    private TextView btYesSend;
    /**
     * Fixed notification id, so each notify replaces the single download notification and cancel
     * removes it.
     */
    private static final int NOTIFICATION_FLAG = 1000;
    private Dialog versionDialog;

    /**
     * 获取软件版本更新的单例
     *
     * @return
     */
    public static VersionCheck getInstance() {
        if (versionUpdate == null) {
            versionUpdate = new VersionCheck();
        }
        return versionUpdate;
    }

    /**
     * The listener is registered before the request is sent so the reply reaches it. The request
     * map is the common header data plus a "url" entry.
     */
    public void sendVersionRequest(Activity mContext, HttpUtilNew httpUtil) {
        this.mContext = mContext;
        httpUtil.setHttpRequesListener(new HttpUtilNew.RequestListener() {

            @Override
            public void onFailure(String url, BaseBean response) {

            }

            @Override
            public void onSuccess(String result, BaseBean response) {
                // 解析是否有更新
                if (response != null && !TextUtils.isEmpty(response.data)) {
                    VersionBase versionInfo = JSON.parseObject(response.data, VersionBase.class);
                    if (versionInfo.isIsUpdate()) {
                        showVersionDialog(versionInfo);
                    } else {
                        //没有新版本则发送广播
                        Intent mIntent = new Intent("home_newer_showdialog_action");
                        // Only receivers that hold the named permission get this broadcast.
                        mContext.sendBroadcast(mIntent, "com.obvonix.xylc.receiver_permission");
                    }
                }
            }
        });
        Map<String, String> map = httpUtil.commonHeadData();
        map.put("url", Constant.USERINFO_QUERYLATESTVERSION);
        httpUtil.sendRequest(map);
    }

    /**
     * 软件版本更新提示框
     *
     * @param versionBase
     */
    public void showVersionDialog(final VersionBase versionBase) {
        // Any update dialog still showing is dismissed before the field is replaced, so only one
        // is on screen.
        if (versionDialog != null && versionDialog.isShowing()) {
            versionDialog.dismiss();
        }
        String updateInfo;
        // A getForceUpdate of 1 builds with tag 0, which hides the cancel button; any other value
        // uses tag 1. Both branches prefer the server's text when it is non-empty.
        if (versionBase.getForceUpdate() == 1) {//强制更新
            if (!TextUtils.isEmpty(versionBase.getUpdateContent())) {
                updateInfo = versionBase.getUpdateContent();
            } else {
                updateInfo = "有新版本了，请先更新";
            }
            versionDialog = versionDialogP(updateInfo, 0, versionBase);
            versionDialog.show();
        } else {
            if (!TextUtils.isEmpty(versionBase.getUpdateContent())) {
                updateInfo = versionBase.getUpdateContent();
            } else {
                updateInfo = "有新版本了，是否要更新？";
            }
            versionDialog = versionDialogP(updateInfo, 1, versionBase);
            versionDialog.show();
        }
    }

    /**
     * The tag picks forced (0) or optional (any other value). The method fills in the text, wires
     * both buttons and returns a dialog that neither Back nor an outside touch can close.
     */
    private Dialog versionDialogP(String updateInfo, int tag, final VersionBase versionBase) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_version_check, null, false);
        TextView updateInfoTV = view.findViewById(R.id.tvm_context);
        updateInfoTV.setText(updateInfo);
        // Kept in fields so the permission and download callbacks can reach them after this method
        // returns.
        btYesSend = view.findViewById(R.id.bt_yesSend);
        View btmNoSend = view.findViewById(R.id.btm_noSend);
        percentProgressBar = view.findViewById(R.id.progressbar);
        if (tag == 0) {
            // 强制更新升级
            btmNoSend.setVisibility(View.GONE);
        } else {
            btmNoSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time of the click, the field holds this dialog, because
                    // showVersionDialog assigns it before calling show.
                    versionDialog.dismiss();
                    Intent mIntent = new Intent("home_newer_showdialog_action");
                    mContext.sendBroadcast(mIntent, "com.obvonix.xylc.receiver_permission");
                }
            });
        }
        btYesSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button stops a second download from starting. Resetting to 0 makes
                // the bar show "0%".
                percentProgressBar.setVisibility(View.VISIBLE);
                btYesSend.setVisibility(View.GONE);
                percentProgressBar.setProgress(0);
                // Tag 0 makes VersionDownloadUtil prefix the download host to this relative URL.
                gotoDownload(versionBase.getUrl(), 0); //Url地址中不包含host
                // 通知栏显示下载进度
                notificationShowDownload();
            }
        });
        // R.style.dialog at 90% of screen width, with alpha 1 for full opacity; false stops Back
        // from cancelling.
        return dialog(view, R.style.dialog, 0.9f, 1.0f, false);
    }

    /**
     * 通知栏显示下载进度条
     */
    private void notificationShowDownload() {
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = AppNotification.normalNotification(mContext, R.mipmap.icon_small,
                "下载中", mContext.getResources().getString(R.string.app_name),
                "下载中", BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher), null);
        mBuilder.setOngoing(true);//不能清理
        // A determinate bar out of 100, starting at 0, with the percent as content info.
        mBuilder.setProgress(100, 0, false).setContentInfo("0%");
        manager.notify(NOTIFICATION_FLAG, mBuilder.build());
    }

    /**
     * A style of 0 or less falls back to R.style.dialog. A scaleWidth of 0 or less keeps the
     * layout width, and a negative alpha keeps the window's alpha.
     */
    protected Dialog dialog(View view, int style, float scaleWidth, float alpha, boolean canCancel) {
        Dialog dialog = new Dialog(mContext, style > 0 ? style : R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(canCancel);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 宽度
        if (scaleWidth > 0) {
            // For example, a 1080 px wide screen with 0.9 gives 972 px.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * scaleWidth);
        }
        // 透明
        if (alpha >= 0) {
            lp.alpha = alpha;
        }
        // 位置：居中
        window.setGravity(Gravity.CENTER);

        // The edited attributes take effect only once written back to the window.
        window.setAttributes(lp);
        return dialog;
    }


    /**
     * 申请存储权限后下载，拒绝则跳转官网
     */
    private void gotoDownload(final String url, final int tag) {
        // Requests both storage permissions. On a grant the download starts; on a denial the
        // dialog is restored and the website opens instead.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mContext,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        beginDownload(url, tag);

                    }

                    @Override
                    public void onDenied(String permission) {
                        // 不下载：恢复更新按钮，去掉下载中的通知
                        percentProgressBar.setVisibility(View.GONE);
                        btYesSend.setVisibility(View.VISIBLE);
                        manager.cancel(NOTIFICATION_FLAG);
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // The website address comes from a string resource and opens through an
                        // ACTION_VIEW intent.
                        Uri content_url = Uri.parse(mContext.getResources().getString(R.string.website_url));
                        intent.setData(content_url);
                        mContext.startActivity(intent);
                    }
                });

    }

    /**
     * 下载应用
     */
    private void beginDownload(final String url, final int tag) {
        // getInstance receives the current Activity, which the util later uses to start the
        // installer.
        VersionDownloadUtil.getInstance(mContext).downloadApk(url, tag, new DownloadCallback() {
            @Override
            public void onSuccess(File result) {
                percentProgressBar.setVisibility(View.GONE);
                btYesSend.setVisibility(View.VISIBLE);
                // 通知栏下载进度可被清理
                mBuilder.setOngoing(false);
                manager.notify(NOTIFICATION_FLAG, mBuilder.build());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                percentProgressBar.setVisibility(View.GONE);
                btYesSend.setVisibility(View.VISIBLE);
                // Tapping the relabelled button runs the same click listener again, which restarts
                // the permission check and the download.
                btYesSend.setText("下载失败，点击重试");
                // 下载中的通知随失败去掉
                manager.cancel(NOTIFICATION_FLAG);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                // 51200 / 2048 = 25. The long math avoids overflow on large files.
                int progress = (int) (current * 100 / total);
                percentProgressBar.setProgress(progress);
                // 设置通知栏显示下载进度
                mBuilder.setProgress(100, progress, false).setContentInfo(progress + "%");
                manager.notify(NOTIFICATION_FLAG, mBuilder.build());
            }
        });
    }

    // 下载APK回调接口
    public interface DownloadCallback {

        /**
         * Receives the saved APK; VersionDownloadUtil opens the installer right after this
         * returns.
         */
        void onSuccess(File result);

        /**
         * 下载出错
         *
         * @param ex
         * @param isOnCallback
         */
        void onError(Throwable ex, boolean isOnCallback);

        /**
         * 更新下载进度
         *
         * @param total
         * @param current
         * @param isDownloading
         */
        void onLoading(long total, long current, boolean isDownloading);


    }
}
