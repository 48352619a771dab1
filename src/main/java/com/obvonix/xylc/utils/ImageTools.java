/*
 * Opens a file from the APK assets and decodes it to a Bitmap, returning null when it can't be
 * opened or decoded. The stream is closed whenever it was opened.
 */
package com.obvonix.xylc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ImageTools {

    /**
     * 从 assets 中读取图片，读不到时返回 null
     *
     * @param fileName assets 下的路径，如 "head_portrait/head1.png"
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(fileName);
            // decodeStream returns null, without throwing, for data that isn't a decodable image.
            image = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, an IOException, which is logged here,
            // so callers only see null.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return image;
    }
}
