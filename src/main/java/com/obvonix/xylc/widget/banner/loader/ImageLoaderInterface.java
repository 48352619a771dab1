/*
 * Serializable contract for plugging in an image loader: createImageView builds the view of type
 * T, and displayImage fills that view from any path object.
 */
package com.obvonix.xylc.widget.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * 类描述：图片加载接口，可扩展其他图片加载的框架,实现此接口，创建ImageView和加载图片
 *
 */

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
