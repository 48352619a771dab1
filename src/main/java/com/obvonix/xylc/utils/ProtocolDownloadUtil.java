/*
 * Asks the server where a protocol file is, saves the file under the shared DCIM folder and
 * registers it with the gallery. requestProtocolDownload attaches a listener to an HttpUtilNew and
 * hands it to PayRequest. On success the listener calls downloadFile, which uses xUtils to fetch
 * Constant.IMAGE_ADDRESS plus the returned path. Both stages report their outcome with short
 * toasts, and the loading dialog is dismissed as soon as the first response arrives.
 */
package com.obvonix.xylc.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.request.HttpUtilNew;
import com.obvonix.xylc.utils.request.PayRequest;

import java.io.File;
import java.io.FileNotFoundException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ProtocolDownloadUtil {
    /**
     * Read inside the asynchronous callbacks for toasts, the content resolver and the scan
     * broadcast, after the calling method has returned.
     */
    private Context mContext;

    public ProtocolDownloadUtil(Context context) {
        mContext = context;
    }

    public void requestProtocolDownload(final int type, final String bidCode) {

        HttpUtilNew httpUtilNew=new HttpUtilNew();
        httpUtilNew.setHttpRequesListener(new HttpUtilNew.RequestListener() {
            @Override
            public void onSuccess(String url, BaseBean response) {
                DialogUtil.getInstance().dismissLoadingDialog();
                // An empty data field counts as a failed download; otherwise it is appended to
                // Constant.IMAGE_ADDRESS to form the download URL.
                if (!TextUtils.isEmpty(response.data)) {
                    ProtocolDownloadUtil protocolDownloadUtil = new ProtocolDownloadUtil(mContext);
                    L.hintE("系统相册路径：" + Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getAbsolutePath());
                    String filePath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getAbsolutePath();
                    // The path names the saved file itself: with no bidCode it is DCIM/xyb,
                    // otherwise DCIM/type/bidCode, so type 1 and bidCode "B01" save to
                    // .../DCIM/1/B01.
                    if (TextUtils.isEmpty(bidCode)){
                        filePath+="/xyb";
                    }else {
                        filePath+="/"+type+"/"+bidCode;
                    }
                    protocolDownloadUtil.downloadFile(Constant.IMAGE_ADDRESS + response.data,
                            filePath);
                } else {
                    ToastUtil.showToastShort(mContext, "协议下载失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(String url, BaseBean response) {
                DialogUtil.getInstance().dismissLoadingDialog();
                ToastUtil.showToastShort(mContext, response.msg);
            }
        });
        // Type 3 uses a request that takes no bidCode; every other type passes both type and
        // bidCode.
        if(type==3){
            PayRequest.getInstance().sendXybProtocolRequest(httpUtilNew);
        }else {
            PayRequest.getInstance().sendProtocolRequest(type, bidCode, httpUtilNew);
        }
    }

    /**
     * 下载文件并保存
     *
     * @param downUrl  下载地址
     * @param savePath 保存路径
     */
    private void downloadFile(String downUrl, String savePath) {
        RequestParams requestParams = new RequestParams(downUrl);
        requestParams.setSaveFilePath(savePath);
        // Runs asynchronously, so this method returns before the file exists. The user is told
        // once it is saved or has failed.
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(File result) {
                try {
                    L.hintE("文件地址" + result.getAbsolutePath());
                    // The title is the current time in milliseconds. A FileNotFoundException from
                    // insertImage is only printed, so the scan broadcast and the success toast
                    // still follow.
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                            result.getAbsolutePath(), System.currentTimeMillis() + "", null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The media-scanner broadcast asks the system to index the file at its saved path
                // as well.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(result);
                intent.setData(uri);
                mContext.sendBroadcast(intent);
                ToastUtil.showToastShort(mContext, "协议已保存至系统相册");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any download error only shows a toast; nothing is retried.
                ToastUtil.showToastShort(mContext, "协议下载失败，请稍后再试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
