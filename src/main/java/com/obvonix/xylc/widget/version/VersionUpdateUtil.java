/*
 * Downloads a new APK with xUtils to a fixed file path, shows its progress in a dialog, and passes
 * the finished file to the system package installer. One shared instance is kept, and getInstance
 * swaps in the caller's context on every call, so dialogs and intents go to the most recent
 * caller. downloadAPKDialog sets apkPath and progressDialog, which the download callbacks,
 * openFile and showFileExistDialog then read, so it has to run before them. On a failed download a
 * prompt appears, and 800 ms later the app's website from a string resource opens in a viewer.
 */
package com.obvonix.xylc.widget.version;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.widget.CircleImageView;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能:app更新操作的工具类
 */
public class VersionUpdateUtil {

    /**
     * Created on the first getInstance call and held in a static field, so state such as
     * errorTimes carries over from one download to the next.
     */
    private static VersionUpdateUtil versionUpdateUtil;
    private Context mContext;
    private Dialog progressDialog;//下载进度对话框
    /**
     * Set only by downloadAPKDialog, to Constant.APK_PATH plus the fixed file name.
     */
    private String apkPath;//下载文件路径
    /**
     * Set to true when the user taps the cancel button during a download.
     */
    private boolean loadSparedApk;

    private VersionUpdateUtil(Context context) {
        mContext = context;
    }

    /**
     * 获取更新工具类实例
     */
    public static VersionUpdateUtil getInstance(Context context) {
        // The context is reassigned even when the instance already exists, so later dialogs and
        // startActivity calls use whichever context was passed last.
        if (versionUpdateUtil == null) {
            versionUpdateUtil = new VersionUpdateUtil(context);
        }
        // 使用本次调用的页面，不留住已关闭的页面
        versionUpdateUtil.mContext = context;
        return versionUpdateUtil;
    }

    /**
     * 文件存在的提示框
     */
    private void showFileExistDialog(final String versionUrl) {
        // Both buttons read apkPath only when clicked, so it holds the path from the last
        // downloadAPKDialog call. Install opens that file and the other button deletes it.
        DialogUtil.selectDialog(mContext, 2, "温馨提示", "文件已存在", "安装", new DialogUtil.OnClickYesListener() {
            @Override
            public void onClickYes() {
                File file = new File(apkPath);
                openFile(file);
            }
        }, "重新下载", new DialogUtil.OnClickNoListener() {
            @Override
            public void onClickNo() {
                File file = new File(apkPath);
                // Only removes the stored APK at apkPath.
                file.delete();
            }
        });
    }

    /**
     * apk下载进度框
     *
     * @param versionUrl 下载文件的地址
     */
    public void downloadAPKDialog(String versionUrl, int tag) {
        //创建对话框
        progressDialog = new Dialog(mContext, R.style.dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_download, null);
        CircleImageView iv_downloadAPKImg = view.findViewById(R.id.circleImageView);
        iv_downloadAPKImg.setImageResource(R.mipmap.ic_launcher);
        final TextView tvmTitle = view.findViewById(R.id.tvm_title);
        Button btYesSend = view.findViewById(R.id.bt_yesSend);
        // The dialog layout's two buttons are reused: the first becomes the cancel button and the
        // second is hidden.
        btYesSend.setText("取消");
        Button btmNoSend = view.findViewById(R.id.btm_noSend);
        btmNoSend.setVisibility(View.GONE);
        final ProgressBar pbDownloadProgress = view.findViewById(R.id.pb_downloadProgress);
        progressDialog.setContentView(view);
        // Neither back nor an outside tap closes it. Only cancel, success, error or reaching 100%
        // dismisses it.
        progressDialog.setCancelable(false);//不可以点击其它地方取消对话框

        // The file name is fixed, so every download targets the same path, the one the file-exist
        // dialog offers to install.
        String filename = "xylc_newversion.apk";
        // Without mounted external storage nothing is downloaded. The dialog is dismissed before
        // it was ever shown.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            progressDialog.dismiss();
            DialogUtil.promptDialog(mContext, "外部存储不可用");
        } else {
            apkPath = Constant.APK_PATH + filename;//创建下载文件路径
            File file = new File(Constant.SAVE_FILE_PATH);
            if (!file.exists() && !file.isDirectory()) {
                file.mkdirs();
            }

            //下载文件的参数
            RequestParams requestParams = null;
            // Tag 0 treats versionUrl as a path appended to DOWNLOAD_HOST_OLD, and tag 1 treats it
            // as a complete URL.
            if (tag == 0) {
                requestParams = new RequestParams(Constant.DOWNLOAD_HOST_OLD + versionUrl);
                Log.d("LogContent", "apkPath=" + apkPath);
                Log.i("LogContent", "下载地址---->" + Constant.DOWNLOAD_HOST_OLD + versionUrl);
            } else if (tag == 1) {
                requestParams = new RequestParams(versionUrl);
                Log.d("LogContent", "apkPath=" + apkPath);
                Log.i("LogContent", "下载地址---->" + versionUrl);
            }
            requestParams.setSaveFilePath(apkPath);//设置文件的下载路径
            // The connect timeout is 30000 ms, i.e. 30 s.
            requestParams.setConnectTimeout(30000);//设置超时时间

            // The dialog is not shown here but on the first onLoading call. The returned
            // Cancelable is captured by the cancel button's listener.
            final Callback.Cancelable cancelable = x.http().get(requestParams, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // Resetting the counter lets a later failed download show its prompt again.
                    errorTimes = 0;
                    Log.i("LogContent", "下载APK==========onSuccess");
                    openFile(result);//自动安装下载文件

                    progressDialog.dismiss();//下载成功关闭对话框
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Only the first error since the last success shows the prompt and schedules
                    // the website. Later errors fall through without even logging.
                    if (errorTimes == 0) {
                        errorTimes = 1;
                        Log.e("LogContent", "下载APK==========" + ex.toString());
                        Log.e("LogContent", "下载APK==========" + ex.getMessage());

                        DialogUtil.promptDialog(mContext, 4, "下载失败");
                        progressDialog.dismiss();
                        //稍后打开网站
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent action = new Intent();
                                action.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(mContext.getResources().getString(R.string.website_url));
                                action.setData(content_url);
                                mContext.startActivity(action);
                            }
                        }, 800);//800毫秒后执行Runnable中的run方法
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {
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
                    //下载中
                    int progess = (int) (current * 100 / total);
                    pbDownloadProgress.setProgress(progess);
                    tvmTitle.setText("APP正在下载中(" + progess + "%)");
                    // The dialog first becomes visible here, so it only appears once data starts
                    // arriving.
                    progressDialog.show();
                    // At 100% the dialog closes before onSuccess, whose own dismiss then acts on a
                    // dialog that is already closed.
                    if (progess == 100) {
                        progressDialog.dismiss();//下载成功关闭对话框
                    }
                }
            });

            //Callback.Cancelable是取消的对象
            btYesSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the request leads to onCancelled, which only logs.
                    cancelable.cancel();
                    progressDialog.dismiss();
                    loadSparedApk = true;
                }
            });
        }
    }

    /**
     * Because the instance is shared, this counter persists across downloads.
     */
    int errorTimes = 0;

    /**
     * 自动安装
     */
    private void openFile(final File file) {
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 安卓7起通过 FileProvider 共享文件，需授予读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(mContext, "com.obvonix.xylc.fileProvider", file), "application/vnd.android.package-archive");
        } else {
            // Before Android 7 the installer receives the plain file URI directly.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }
}
