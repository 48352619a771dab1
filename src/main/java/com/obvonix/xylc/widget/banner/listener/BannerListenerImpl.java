/*
 * Handles taps on banner items according to each banner's type, after skipping any banner whose
 * url is empty. Type 1 opens registration, but only for a user who is not logged in. Type 0 passes
 * the url to joinQQGroup. Every other type opens NativeWebActivity with the url and share details,
 * plus extras for types 10 and 3. The login flag and uid are fixed when the listener is built. The
 * context must be an Activity, because every start is followed by a cast for the transition.
 */
package com.obvonix.xylc.widget.banner.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.NativeWebActivity;
import com.obvonix.xylc.activities.RegistActivityNew;
import com.obvonix.xylc.base.BannerBean;
import com.obvonix.xylc.widget.share.ShareMedia;

import java.util.List;

public class BannerListenerImpl implements OnBannerListener {

    private Context mContext;
    private boolean isLogin;
    private String mUid;
    private List<BannerBean> banners;

    public BannerListenerImpl(Context mContext, boolean isLogin, String uid, List<BannerBean> banners) {
        this.mContext = mContext;
        this.isLogin = isLogin;
        this.mUid = uid;
        this.banners = banners;
    }

    @Override
    public void OnBannerClick(int position) {
        // position must be a valid index into banners. A blank url makes the tap do nothing for
        // every type.
        String bannerURL = banners.get(position).url;
        if (!TextUtils.isEmpty(bannerURL)) {
            switch (banners.get(position).bannerType) {
                case 1:
                    // 未登录时进入注册页
                    if (!isLogin) {
                        Intent intentPotocol1 = new Intent(mContext, RegistActivityNew.class);
                        mContext.startActivity(intentPotocol1);
                        ((Activity) mContext).overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
                    }
                    break;
                case 0:
                    //加入QQ群
                    joinQQGroup(banners.get(position).url);
                    break;
                default:
                    Intent intentPotocol = new Intent(mContext, NativeWebActivity.class);
                    // For a logged-in user the uid is appended with the right separator, so
                    // "page?a=1" becomes "page?a=1&userCode=42" and "page" becomes
                    // "page?userCode=42".
                    if (isLogin) {
                        if (bannerURL.contains("?")) {
                            bannerURL = bannerURL + "&userCode=" + mUid;
                        } else {
                            bannerURL = bannerURL + "?userCode=" + mUid;
                        }
                    }
                    intentPotocol.putExtra("url", bannerURL);
                    if (banners.get(position).bannerType == 10) {
                        intentPotocol.putExtra("page_has_video", true);
                        intentPotocol.putExtra("share_type", "winner");
                        intentPotocol.putExtra("shared_callback", true);
                    }
                    // Type 3 hides the share button, shares an image and asks for a callback and a
                    // script run after sharing.
                    if (banners.get(position).bannerType == 3) {
                        intentPotocol.putExtra("dojs_after_shared", true);
                        intentPotocol.putExtra("shared_callback", true);
                        intentPotocol.putExtra("show_share", false);
                        intentPotocol.putExtra("share_type", "redenve");
                        intentPotocol.putExtra("share_media", ShareMedia.SHARE_MEDIA_IMAGE);
                    }
                    intentPotocol.putExtra("share_platform", banners.get(position).shareFlag);
                    intentPotocol.putExtra("title", banners.get(position).title);
                    intentPotocol.putExtra("imageUrl", banners.get(position).imageUrl);
                    intentPotocol.putExtra("content", banners.get(position).content);

                    // Placed after the common extras, so banner id 294 ends with show_share set to
                    // false whatever its type.
                    if (294 == banners.get(position).bannerId) {
                        intentPotocol.putExtra("show_share", false);
                    }
                    mContext.startActivity(intentPotocol);
                    ((Activity) mContext).overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
                    break;
            }
        }
    }

    /**
     * 加入QQ群
     *
     * @param qqUri
     */
    public void joinQQGroup(String qqUri) {
        // The first intent has data but no action. If starting it throws, the catch opens a fixed
        // web address with a VIEW intent instead.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(qqUri));
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
        } catch (Exception e) {
            // Nothing catches an exception thrown by this fallback start.
            final Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            final Uri content_url = Uri.parse("http://shang.qq.com/wpa/qunwpa?idkey=YOUR_GROUP_IDKEY");
            intent.setData(content_url);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
        }
    }
}
