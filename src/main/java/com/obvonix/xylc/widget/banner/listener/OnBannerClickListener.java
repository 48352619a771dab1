package com.obvonix.xylc.widget.banner.listener;

/**
 * Declares the same single callback as OnBannerListener.
 */
@Deprecated
public interface OnBannerClickListener {


    /**
     * Banner Item Click callBack
     *
     * @param position
     */
    void OnBannerClick(int position);


}
