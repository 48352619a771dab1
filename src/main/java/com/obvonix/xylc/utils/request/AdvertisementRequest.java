/*
 * Fetches the current advertisement from the server, caches the first returned entry in
 * preferences and preloads its image. sendAdvetrisementRequest attaches its own listener to the
 * given HttpUtilNew and sends the common device fields with the advertisement URL. On success
 * saveAdvertisementData parses the list, prefixes the image path and stores the bean, then
 * loadAdvertisementImg pulls that image into the loader's memory and disk caches. The cached
 * advertisement is removed on every response, so a failed request leaves no entry stored.
 */
package com.obvonix.xylc.utils.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obvonix.xylc.base.AdvertisementBean;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.AppPreferences;
import com.obvonix.xylc.utils.JSONUtil;

import java.util.List;
import java.util.Map;

/**
 * 广告请求
 */

public class AdvertisementRequest {

    /**
     * Read inside the response callbacks to reach AppPreferences.
     */
    private Context mContext;

    public AdvertisementRequest(Context context){
        mContext = context;
    }

    public void sendAdvetrisementRequest(HttpUtilNew httpUtil) {

        Map<String, String> map = httpUtil.commonHeadData();
        map.put(HttpUtilNew.KEY_URL, Constant.ADVERTISEMENT_DATA);

        // Replaces any listener already set on this HttpUtilNew; one must be set here because
        // sendRequest throws when none is present.
        httpUtil.setHttpRequesListener(new HttpUtilNew.RequestListener() {
            @Override
            public void onSuccess(String url, BaseBean response) {
                // The old entry is removed before saving, so if parsing yields no list or an empty
                // image path nothing is left cached.
                AppPreferences.instance(mContext).remove(AdvertisementBean.class.getName());
                saveAdvertisementData(response);

            }

            @Override
            public void onFailure(String url, BaseBean response) {
                AppPreferences.instance(mContext).remove(AdvertisementBean.class.getName());
            }
        });

        httpUtil.sendRequest(map);
    }

    private void saveAdvertisementData(BaseBean response) {

        List<AdvertisementBean> advertBean;

        if (!TextUtils.isEmpty(response.data)) {

            String dispose = response.data;

            if (!TextUtils.isEmpty(dispose)) {

                // Only the first element is kept; for example a two-item list caches item 0 and
                // drops item 1.
                advertBean = JSONUtil.instance().parseJSONList(dispose, new TypeToken<List<AdvertisementBean>>() {}.getType());

                if (advertBean != null && advertBean.size() > 0) {
                    AdvertisementBean ab = advertBean.get(0);

                    if (!TextUtils.isEmpty(ab.advertImg)) {

                        // A relative path such as "a/b.jpg" becomes IMAGE_ADDRESS + "a/b.jpg", and
                        // that full URL is both stored and loaded.
                        ab.advertImg = Constant.IMAGE_ADDRESS + ab.advertImg;

                        AppPreferences.instance(mContext).putObject(ab);

                        loadAdvertisementImg(ab.advertImg);
                    }
                }
            }
        }
    }

    private void loadAdvertisementImg(String imgUrl) {

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // Memory and disk caching let a later display of the same URL reuse this download; RGB_565
        // stores 2 bytes per pixel instead of 4.
        builder.cacheInMemory(true);
        builder.cacheOnDisc(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);

        // The callbacks only log; the bitmap is not kept here, so only the loader's caches hold
        // it.
        ImageLoader.getInstance().loadImage(imgUrl, builder.build(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Log.e("onLoadingStarted", "onLoadingStarted");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.e("onLoadingFailed", "onLoadingFailed");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.e("onLoadingComplete", "onLoadingComplete");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.e("onLoadingCancelled", "onLoadingCancelled");
            }
        });
    }
}
