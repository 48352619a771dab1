/*
 * Shows a bottom sheet of share targets, asks the server for share content, then hands title,
 * text, picture and link to the UMeng ShareAction and reports the outcome. The single shared
 * instance keeps the activity, user id, HTTP helper, callback, chosen platform and share id
 * between steps. So popShareMenu must run first, then shareContentRequest (through a tap), then
 * pareShareDatas with the content. shareToOtherPlatm picks image or web sharing from shareMedia,
 * and both paths may first load the picture asynchronously with ImageLoader before
 * ShareAction.share(). The class is itself the share listener, so onResult, onError and onCancel
 * turn the SDK result into a toast and/or SharedCallback.onShared.
 */
package com.obvonix.xylc.widget.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.SystemUtil;
import com.obvonix.xylc.utils.ToastUtil;
import com.obvonix.xylc.utils.request.HttpUtilNew;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享类,可通过该类分享到QQ、微信
 */

public class SocialShare implements UMShareListener {

    public interface SharedCallback {

        /**
         * @param id
         * @param isSuccess true表示分享成功 false表示分享失败或者取消
         */
        void onShared(String id, boolean isSuccess);
    }

    public static final String SHARE_TYPE_XYB = "xyb";
    public static final String SHARE_TYPE_WELFARE = "welfare";
    public static final String SHARE_TYPE_FESTIVAL = "redenve";
    public static final String SHARE_TYPE_WINNER = "winner";

    /**
     * Lazily created single instance; every caller shares the fields below, so each new menu
     * overwrites the previous caller's context, uid and callback.
     */
    private static SocialShare socialShare;

    private Activity mContext;
    /**
     * 当前分享内容的ID
     */
    private String shareId;
    /**
     * Persists across shares on the singleton, so a setShareMedia call stays in effect until
     * changed again.
     */
    private ShareMedia shareMedia = ShareMedia.SHARE_MEDIA_WEB;

    /**
     * 分享到哪个平台
     */
    private SHARE_MEDIA toShareMedia;
    private Dialog dialog;
    private String mUid;
    private HttpUtilNew mHttpUtil;
    private SharedCallback sharedCallback;

    /**
     * 非通用分享时，需要向后台传递 shareType
     */
    public String shareType;

    /**
     * Thumbnail for web shares; filled by umImage() just before shareWithWeb reads it.
     */
    UMImage umImage = null;

    /**
     * Picture for image shares; starts as the launcher icon and is replaced when a bitmap loads.
     */
    UMImage shareImage = null;

    /**
     * Not synchronized; creation relies on being called from one thread.
     */
    public static SocialShare getInstance() {
        if (socialShare == null) {
            socialShare = new SocialShare();
        }
        return socialShare;
    }

    private SocialShare() {
    }

    /**
     * 设置分享类型  图文（ShareMedia.SHARE_MEDIA_IMAGE） OR 网页（ShareMedia.SHARE_MEDIA_WEB）
     *
     * @param shareMedia
     */
    public void setShareMedia(ShareMedia shareMedia) {
        this.shareMedia = shareMedia;
    }

    public void setSharedCallback(SharedCallback sharedCallback) {
        this.sharedCallback = sharedCallback;
    }

    /**
     * 弹出分享选项菜单
     */
    public void popShareMenu(Activity context, String uid, HttpUtilNew httpUtil) {
        mContext = context;
        mUid = uid;
        mHttpUtil = httpUtil;
        // Clearing the callback makes onResult show its own success toast instead of reporting to
        // a previous caller.
        sharedCallback = null;

        dialog = DialogUtil.upSlideDialog(mContext, R.layout.dialog_share_popmenu);
        // qq
        dialog.findViewById(R.id.qq_tv).setOnClickListener(shareOnClickListener);
        // 微信
        dialog.findViewById(R.id.weixin_tv).setOnClickListener(shareOnClickListener);
        // 微信圈
        dialog.findViewById(R.id.weixin_circle_tv).setOnClickListener(shareOnClickListener);
        // QQ空间
        dialog.findViewById(R.id.zone_tv).setOnClickListener(shareOnClickListener);
        // 取消
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(shareOnClickListener);
    }

    /**
     * 弹出分享选项菜单
     *
     * @param sharePlatform   是否需要展示分享平台的标识 【0,0,0,0】 四个值分别代表 微信 微信朋友圈 qq Qzone 1表示展示0表示不展示
     * @param sharedCallback
     */
    public void popShareMenu(Activity context, String uid, HttpUtilNew httpUtil, String sharePlatform, SharedCallback sharedCallback) {
        mContext = context;
        mUid = uid;
        mHttpUtil = httpUtil;
        this.sharedCallback = sharedCallback;

        dialog = DialogUtil.upSlideDialog(mContext, R.layout.dialog_share_popmenu);
        TextView qq_tv = dialog.findViewById(R.id.qq_tv);
        TextView weixin_tv = dialog.findViewById(R.id.weixin_tv);
        TextView zone_tv = dialog.findViewById(R.id.zone_tv);
        TextView weixin_circle_tv = dialog.findViewById(R.id.weixin_circle_tv);

        // Example: "1,0,1,1" hides only the WeChat Moments entry. Any value other than "0" keeps
        // an entry visible, and a list without exactly four parts is ignored so all entries stay.
        if (!TextUtils.isEmpty(sharePlatform)) {
            String[] platforms = sharePlatform.split(",");
            if (platforms.length == 4) {
                // 微信
                if ("0".equals(platforms[0])) {
                    weixin_tv.setVisibility(View.GONE);
                }
                // 微信圈
                if ("0".equals(platforms[1])) {
                    weixin_circle_tv.setVisibility(View.GONE);
                }
                // qq
                if ("0".equals(platforms[2])) {
                    qq_tv.setVisibility(View.GONE);
                }
                // QQ空间
                if ("0".equals(platforms[3])) {
                    zone_tv.setVisibility(View.GONE);
                }
            }
        }

        // qq
        qq_tv.setOnClickListener(shareOnClickListener);
        // 微信
        weixin_tv.setOnClickListener(shareOnClickListener);
        // 微信圈
        weixin_circle_tv.setOnClickListener(shareOnClickListener);
        // QQ空间
        zone_tv.setOnClickListener(shareOnClickListener);
        // 取消
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(shareOnClickListener);
    }

    private View.OnClickListener shareOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each platform tap starts a content request for that platform; cancel only closes the
            // dialog.
            switch (v.getId()) {
                case R.id.weixin_tv:
                    shareContentRequest(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.weixin_circle_tv://微信圈
                    shareContentRequest(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.qq_tv:
                    shareContentRequest(SHARE_MEDIA.QQ);
                    break;
                case R.id.zone_tv:
                    shareContentRequest(SHARE_MEDIA.QZONE);
                    break;
                case R.id.cancel_btn:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
            // Runs after shareContentRequest has already read shareType, so a shareType set before
            // the menu applies to one request only and later shares use the common content.
            shareType = null;
        }
    };

    /**
     * 请求分享内容
     */
    public void shareContentRequest(SHARE_MEDIA shareMedia) {
        // Remembered here because the share happens later, after the content reply arrives.
        toShareMedia = shareMedia;
        dialog.dismiss();
        // The request target is passed inside the map under "url", next to the common header data
        // from the HTTP helper; the reply is not read in this class.
        Map<String, String> map = mHttpUtil.commonHeadData();
        map.put("url", Constant.SHARE_CONTENT);
        if (!TextUtils.isEmpty(shareType)) {
            map.put("shareType", shareType);
        }
        Log.d("hcy", "shareType" + shareType);
        mHttpUtil.sendRequest(map);

    }

    /**
     * Path for callers that already hold a ShareBean; it skips server parsing but still needs the
     * platform set by shareContentRequest.
     */
    public void pareShareDatas(ShareBean shareBean) {
        shareId = shareBean.shareId;
        shareToOtherPlatm(shareBean);
    }

    /**
     * 解析分享内容
     *
     * @param jsonBase
     */
    public void pareShareDatas(BaseBean jsonBase) {
        // Defaults from string resources cover an empty data field, so a share still goes out with
        // the app name, default text and site link.
        ShareBean shareBean = new ShareBean();
        shareBean.shareTitle = mContext.getResources().getString(R.string.app_name);
        shareBean.shareDesc = mContext.getResources().getString(R.string.share_desc);
        shareBean.sharePic = "";
        shareBean.shareUrl = mContext.getResources().getString(R.string.share_website);
        try {
            if (!TextUtils.isEmpty(jsonBase.data)) {
                JSONObject jsonObject = new JSONObject(jsonBase.data);
                // Keys are read in order, and a missing key throws; that field and all later ones
                // keep their defaults, and shareId keeps its previous value.
                String sharePicture = jsonObject.getString("sharePicture");
                // 图片为空或为 "null" 时使用默认图标
                if ("null".equals(sharePicture) || "NULL".equals(sharePicture) || TextUtils.isEmpty(sharePicture)) {
                    // An Integer picture is treated as a drawable resource id by both share paths.
                    shareBean.sharePic = R.drawable.icon_share;
                } else {
                    shareBean.sharePic = sharePicture;
                }

                shareBean.shareTitle = jsonObject.getString("shareTitle");
                shareBean.shareDesc = jsonObject.getString("shareContent");//分享内容
                shareBean.shareUrl = jsonObject.getString("shareUrl");
                shareId = jsonObject.getString("shareId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        shareToOtherPlatm(shareBean);
    }

    /**
     * 获取分享内容，调用SDK分享
     */
    public void shareToOtherPlatm(ShareBean shareBean) {
        /**
         * 设置分享类型  图文（ShareMedia.SHARE_MEDIA_IMAGE） OR 网页（ShareMedia.SHARE_MEDIA_WEB）
         */
        switch (shareMedia) {
            case SHARE_MEDIA_TEXT:
                break;
            case SHARE_MEDIA_IMAGE:
                shareWithImage(shareBean);
                break;
            case SHARE_MEDIA_WEB:
            default:
                umImage(shareBean.shareTitle, shareBean.shareDesc, shareBean.sharePic, shareBean.shareUrl);
        }
    }

    private void shareWithImageAfterLoadImg(ShareBean shareBean) {
        new ShareAction(mContext).setPlatform(toShareMedia).withText(shareBean.shareTitle).withMedia(shareImage).setCallback(
                this).share();
    }

    /**
     * 准备分享数据
     *
     * @param shareBean
     */
    private void shareWithImage(final ShareBean shareBean) {
        // Launcher icon is the fallback if loading the remote picture fails.
        shareImage = new UMImage(mContext, R.mipmap.ic_launcher);
        // A String picture is loaded asynchronously and the share fires from the listener; a
        // cancelled load never shares.
        if (shareBean.sharePic != null && shareBean.sharePic instanceof String) {
            DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            // RGB_565 halves bitmap memory compared with ARGB_8888, and disc caching lets a
            // repeated share reuse the file.
            ImageLoader.getInstance().loadImage(shareBean.sharePic.toString(), mOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    shareWithImageAfterLoadImg(shareBean);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    shareImage = new UMImage(mContext, bitmap);
                    shareWithImageAfterLoadImg(shareBean);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else if (shareBean.sharePic instanceof Integer) {
            // A resource id, such as R.drawable.icon_share from pareShareDatas, is shared as it is.
            shareImage = new UMImage(mContext, ((Integer) shareBean.sharePic).intValue());
            shareWithImageAfterLoadImg(shareBean);
        }
    }

    /**
     * 准备分享URL数据
     *
     * @param shareTitle
     * @param shareDesc
     * @param shareUrl
     */
    private void shareWithWeb(String shareTitle, String shareDesc, String shareUrl) {
        //添加推荐人id
        StringBuilder urlBuilder = new StringBuilder(shareUrl);
        // Picks the separator so the invite code is the first or an added query parameter, e.g.
        // "page?a=1" becomes "page?a=1&invitedUserCode=U" and "page" becomes
        // "page?invitedUserCode=U". Every later parameter then starts with "&".
        if (!TextUtils.isEmpty(shareUrl) && shareUrl.contains("?")) {//url中已经带有参数
            urlBuilder.append("&invitedUserCode=" + mUid);
        } else {
            urlBuilder.append("?invitedUserCode=" + mUid);
        }
        //添加app版本
        urlBuilder.append("&user_version=" + SystemUtil.getAppVersionName(mContext));
        //添加设备类型
        urlBuilder.append("&user_device_type=Android");
        //分享平台
        urlBuilder.append("&share_media=" + toShareMedia.toString());
        //渠道
        urlBuilder.append("&channel=" + SystemUtil.getChannel());

        UMWeb umWeb = new UMWeb(urlBuilder.toString());
        umWeb.setTitle(shareTitle);
        // The thumbnail is the umImage field prepared by umImage() just before this call.
        umWeb.setThumb(umImage);
        umWeb.setDescription(shareDesc);

        // Passing this instance as callback routes the SDK result to onResult, onError or onCancel
        // below.
        new ShareAction(mContext).setPlatform(toShareMedia).withMedia(umWeb).setCallback(this).share();
    }

    /**
     * @param shareTitle 标题
     * @param shareDesc  内容
     * @param sharePic   图标
     */
    private void umImage(final String shareTitle, final String shareDesc, Object sharePic, final String shareUrl) {
        // The thumbnail is prepared before shareWithWeb: an empty string skips loading, a URL is
        // loaded, and a resource id is used directly. Any other type, including null, shares
        // nothing.
        if (sharePic instanceof String) {
            if (TextUtils.isEmpty(sharePic.toString())) {
                umImage = new UMImage(mContext, sharePic.toString());
                shareWithWeb(shareTitle, shareDesc, shareUrl);
            } else {
                DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                        .cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader.getInstance().loadImage(sharePic.toString(), mOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // A failed load still shares, with the default share icon as thumbnail.
                        umImage = new UMImage(mContext, R.drawable.icon_share);
                        shareWithWeb(shareTitle, shareDesc, shareUrl);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        umImage = new UMImage(mContext, bitmap);
                        shareWithWeb(shareTitle, shareDesc, shareUrl);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        } else if (sharePic instanceof Integer) {
            umImage = new UMImage(mContext, Integer.valueOf(sharePic.toString()).intValue());
            shareWithWeb(shareTitle, shareDesc, shareUrl);
        }
    }

    /**
     * 释放dialog
     */
    public void setDialogNull() {
        if (dialog != null) {
            dialog = null;
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        //分享开始的回调
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Success reports to the callback when one is set, otherwise shows a toast, never both.
        Log.e("分享回调onResult", share_media + "");
        if (sharedCallback != null) {
            sharedCallback.onShared(shareId, true);
        } else {
            ToastUtil.showToastShort(mContext, "分享成功");
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        //分享错误的回调
        Log.e("分享回调onError", share_media + throwable.getMessage());
        // Errors whose message contains "2008" get the platform-specific not-installed toast and
        // no callback. All other errors call back with false and show the generic failure toast.
        if (throwable.getMessage().contains("2008")) {
            onErrorToast(share_media);
        } else {
            if (sharedCallback != null) {
                sharedCallback.onShared(shareId, false);
            }
            ToastUtil.showToastShort(mContext, "分享失败");
        }
    }

    private void onErrorToast(SHARE_MEDIA share_media) {
        String tipInfo = "";
        // Both WeChat targets map to one name, and QQ and Qzone to another; any other platform
        // leaves the name empty.
        switch (share_media) {
            case QQ:
                tipInfo = "QQ";
                break;
            case WEIXIN:
                tipInfo = "微信";
                break;
            case WEIXIN_CIRCLE:
                tipInfo = "微信";
                break;
            case QZONE:
                tipInfo = "QQ";
                break;
            default:
                break;
        }
        ToastUtil.showToastShort(mContext, "您还没有安装" + tipInfo + "，无法使用" + tipInfo + "分享功能");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Log.e("分享回调onCancel", share_media + "");
        //分享取消的回调
        ToastUtil.showToastShort(mContext, "您取消了分享");
        if (sharedCallback != null) {
            sharedCallback.onShared(shareId, false);
        }
    }
}
