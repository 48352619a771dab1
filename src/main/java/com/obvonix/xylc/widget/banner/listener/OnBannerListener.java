package com.obvonix.xylc.widget.banner.listener;

/**
 * BannerListenerImpl reads position as an index into its banner list.
 */
public interface OnBannerListener {


    /**
     * Banner Item Click callBack
     * @param position
     */
    void OnBannerClick(int position);


}
