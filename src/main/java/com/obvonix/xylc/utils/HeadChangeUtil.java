/*
 * Picks the avatar source from the current account's headPortraitUrl and sets it on the view. The
 * choice is between the default drawable, a bitmap bundled in assets (read through ImageTools) and
 * a remote image loaded asynchronously by the image loader.
 */
package com.obvonix.xylc.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.XylcApplication;
import com.obvonix.xylc.base.AccountData;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.widget.CircleImageView;

/**
 * 显示用户头像：headPortraitUrl 为 1-2 位数字 n 时取内置头像 assets/head_portrait/head(n+1).png，
 * 为其它值时按 IMAGE_ADDRESS + url 加载，为空时显示默认头像。
 */
public class HeadChangeUtil {

    public static void requestHeadImage(XylcApplication app, CircleImageView imageView) {
        AccountData accountData = DataManageUtil.getAccountData(app);
        // A missing account is treated like an empty URL and shows the default drawable.
        String url = accountData == null ? null : accountData.headPortraitUrl;
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.unlogin_default);
        } else if (url.length() <= 2 && TextUtils.isDigitsOnly(url)) {
            Bitmap bitmap = ImageTools.getImageFromAssetsFile(app, "head_portrait/head" + (Integer.parseInt(url) + 1) + ".png");
            // ImageTools returns null when the asset can't be read or decoded, and that case also
            // falls back to the default drawable.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.unlogin_default);
            }
        } else {
            // The default drawable is shown while loading, for an empty URI and on failure.
            // Results are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes
            // per pixel.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.unlogin_default)
                    .showImageForEmptyUri(R.drawable.unlogin_default)
                    .showImageOnFail(R.drawable.unlogin_default)
                    .cacheInMemory(true).cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // The account's value is appended directly to the image base address.
            ImageLoader.getInstance().displayImage(Constant.IMAGE_ADDRESS + url, imageView, options);
        }
    }
}
