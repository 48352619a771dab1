/*
 * Runs once per process at startup. It initialises xUtils with the application, configures the
 * single shared ImageLoader, and records screen metrics in public fields that other code can read
 * through the application instance.
 */
package com.obvonix.xylc.activities;

import android.app.Application;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvonix.xylc.utils.ScreenUtils;

import org.xutils.x;

import java.io.File;

/**
 * 应用Application：初始化xUtils、图片加载，记录屏幕尺寸
 */
public class XylcApplication extends Application {
    /** 状态栏高度(px) */
    public int mStatusHeight;
    /** 屏幕高度(px) */
    public int mScreenHeight;
    /** 屏幕去掉状态栏后的高度(px) */
    public int mScreenContentHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        // x.app()、x.http()需要；ContextUtil.getContext()也从这里取应用Context
        x.Ext.init(this);
        // The shared ImageLoader has to be initialised before any displayImage call, such as the
        // ones BannerAdapter makes.
        initImageLoader();
        initScreenSize();
    }

    private void initImageLoader() {
        // The disk cache lives in a subfolder of the app's private cache directory and is created
        // if it is missing.
        File cacheDir = new File(getCacheDir(), "imageloader");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // Three loader threads are used; the disk cache has no size limit and names each file by
        // the MD5 of the image URI. The options above become the default for calls that pass none.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .discCache(new UnlimitedDiscCache(cacheDir, new Md5FileNameGenerator()))
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void initScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenHeight = dm.heightPixels;
        mStatusHeight = ScreenUtils.getStatusHeight(this);
        // Content height is the screen height minus the status bar; for example, a height of 1920
        // with a 72 px status bar gives 1848.
        mScreenContentHeight = mScreenHeight - mStatusHeight;
    }
}
