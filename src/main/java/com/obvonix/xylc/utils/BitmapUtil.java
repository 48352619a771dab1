/*
 * Decodes image files at reduced size and corrects their rotation from EXIF data. getSmallBitmap
 * reads the bounds first, picks a sample size, then decodes. rotaingImageView reads the
 * orientation tag and returns a rotated copy, or the same bitmap when no rotation is needed.
 */
package com.obvonix.xylc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片压缩与旋转
 */
public class BitmapUtil {

    /**
     * 按目标宽高缩小采样后读取图片
     *
     * @param filePath  图片路径
     * @param reqWidth  目标宽
     * @param reqHeight 目标高
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills in width and height and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Returns null if the file cannot be decoded.
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Images already within both bounds keep sample size 1.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller ratio is used, e.g. a 4000×3000 image for 800×800 gives ratios 5 and 4,
            // so sample 4 decodes to about 1000×750.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // A ratio can round to 0, e.g. a 100×1000 image for 300×300 gives width ratio 0, so it is
        // raised to 1.
        return inSampleSize < 1 ? 1 : inSampleSize;
    }

    /**
     * 按图片文件 EXIF 中的方向旋转图片
     *
     * @param bitmap 图片
     * @param path   图片文件路径
     */
    public static Bitmap rotaingImageView(Bitmap bitmap, String path) {
        int degree = readPictureDegree(path);
        // Null bitmaps and unrotated images are returned as they are, with no copy made.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter true smooths the rotated pixels; a 90 or 270 rotation swaps width and height in
        // the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 读取图片旋转角度
     */
    private static int readPictureDegree(String path) {
        if (path == null) {
            return 0;
        }
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag reads as normal, giving 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                // Flipped and transposed orientations stay at 0.
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
}
