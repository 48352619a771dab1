/*
 * Downloads the APK with xUtils to a fixed path on external storage, passes progress and the
 * result to a VersionCheck.DownloadCallback, and opens the finished file with the package
 * installer. The single instance keeps the latest Context, which getInstance refreshes on every
 * call and openFile uses to start the installer. downloadApk returns the request's cancel handle,
 * or null when external storage is not mounted, in which case it shows a prompt instead.
 */
package com.obvonix.xylc.widget.version;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.DialogUtil;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VersionDownloadUtil {

    private static VersionDownloadUtil versionDownloadUtil;
    private Context mContext;
    /**
     * Reset on each download to APK_PATH plus the fixed file name, so every download targets the
     * same path.
     */
    private String apkPath;
    private int errorTimes = 0;

    private VersionDownloadUtil(Context mContext) {
        this.mContext = mContext;
    }

    public static VersionDownloadUtil getInstance(Context mContext) {
        if (versionDownloadUtil == null) {
            versionDownloadUtil = new VersionDownloadUtil(mContext);
        }
        // 使用本次调用的页面，不留住已关闭的页面
        versionDownloadUtil.mContext = mContext;
        return versionDownloadUtil;
    }

    /**
     * 下载APK包
     */
    public Callback.Cancelable downloadApk(final String versionUrl, final int tag, final VersionCheck.DownloadCallback downloadCallback) {
        final String fileName = "xylc_newversion.apk";// 文件名
        final Callback.Cancelable cancelable;
        // 存储可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 保存文件位置
            apkPath = Constant.APK_PATH + fileName;
            // 保存文件所需文件夹，SAVE_FILE_PATH为文件夹路径
            File file = new File(Constant.SAVE_FILE_PATH);
            // 判断文件目录是否存在，不存在则创建
            if (!file.exists()) {
                file.mkdirs();
            }
            RequestParams params = null;
            // Tag 0 treats versionUrl as relative and prefixes DOWNLOAD_HOST, while tag 1 uses it
            // as a full URL. VersionCheck passes 0.
            if (tag == 0) {
                params = new RequestParams(Constant.DOWNLOAD_HOST + versionUrl);
                Log.d("LogContent", "apkPath=" + apkPath);
                Log.i("LogContent", "下载地址---->" + Constant.DOWNLOAD_HOST + versionUrl);
            } else if (tag == 1) {
                params = new RequestParams(versionUrl);
                Log.d("LogContent", "apkPath=" + apkPath);
                Log.i("LogContent", "下载地址---->" + versionUrl);
            }

            params.setSaveFilePath(apkPath);
            // Connect timeout of 30 seconds, given in milliseconds.
            params.setConnectTimeout(30 * 1000);
            cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // The caller is told of success before the installer is launched.
                    downloadCallback.onSuccess(result);
                    Log.i("LogContent", "下载APK==========onSuccess");
                    openFile(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    downloadCallback.onError(ex, isOnCallback);
                }

                @Override
                public void onCancelled(Callback.CancelledException cancelledException) {
                    Log.v("LogContent", "下载APK==========onCancelled");
                }

                @Override
                public void onFinished() {
                    Log.v("LogContent", "下载APK==========onFinished");
                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Progress passes through unchanged, and VersionCheck turns it into a percent.
                    downloadCallback.onLoading(total, current, isDownloading);
                    if ((int) (current * 100 / total) == 100) {//下载完成

                    }
                }
            });
        } else {
            cancelable = null;//cancelable没值报错
            DialogUtil.promptDialog(mContext, "外部存储不可用");
        }
        return cancelable;
    }

    /**
     * 打开文件
     *
     * @param file
     */
    private void openFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 通过 FileProvider 共享文件，需授予读取权限
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.obvonix.xylc.fileProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");// 安卓7系列
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");// 安卓6及以下
            // Below Android 7 the raw file URI is used. NEW_TASK allows starting it from a Context
            // that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
