/*
 * Provides the banner widget with its image views and loads each banner picture through the shared
 * ImageLoader that XylcApplication configures at startup.
 */
package com.obvonix.xylc.adapters;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvonix.xylc.widget.banner.loader.ImageLoaderInterface;

/**
 * 轮播图图片加载：用ImageLoader按地址加载网络图片
 */
public class BannerAdapter implements ImageLoaderInterface<ImageView> {

    /** Not serialised with the loader. */
    private transient Context mContext;

    public BannerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * path is the image's full address.
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The options are rebuilt on every call, with memory and disk caching both enabled, which
        // matches the application-wide defaults.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // String.valueOf turns a null path into the text "null" instead of throwing, so a null
        // path becomes a failed load rather than a crash.
        ImageLoader.getInstance().displayImage(String.valueOf(path), imageView, options);
    }

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches each image to fill the view exactly, so the banner's aspect ratio is
        // not preserved.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
