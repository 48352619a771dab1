/*
 * Builds a web-link share with title, description and thumbnail and sends it through the share
 * library to one platform. A short toast reports success, cancellation or failure, with a specific
 * message when the platform's client is missing.
 */
package com.obvonix.xylc.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 直接分享网页链接到指定平台（不经过服务器取分享内容，与 SocialShare 不同）
 */
public class ShareUtils {

    /**
     * @param url           分享链接
     * @param title         标题
     * @param desc          描述
     * @param imageUrl      缩略图地址，为空时使用 defaultImgRes
     * @param defaultImgRes 默认缩略图资源
     * @param shareMedia    分享平台
     */
    public static void shareWeb(final Activity activity, String url, String title, String desc,
                                String imageUrl, int defaultImgRes, SHARE_MEDIA shareMedia) {
        UMImage thumb;
        // An empty imageUrl uses the bundled drawable; otherwise the thumbnail comes from the URL.
        if (TextUtils.isEmpty(imageUrl)) {
            thumb = new UMImage(activity, defaultImgRes);
        } else {
            thumb = new UMImage(activity, imageUrl);
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(thumb);
        web.setDescription(desc);

        // share() starts the flow, and the callback's results arrive later, each showing a toast
        // on the given activity.
        new ShareAction(activity).setPlatform(shareMedia).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtil.showToastShort(activity, "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // 错误信息含 2008 表示未安装对应客户端
                if (throwable.getMessage().contains("2008")) {
                    // Only QQ and QZONE get the QQ wording; every other platform gets the other
                    // client name.
                    String app = (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) ? "QQ" : "微信";
                    ToastUtil.showToastShort(activity, "您还没有安装" + app + "，无法使用" + app + "分享功能");
                } else {
                    ToastUtil.showToastShort(activity, "分享失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtil.showToastShort(activity, "您取消了分享");
            }
        }).share();
    }
}
