/*
 * Plain holder for one share's id, title, description, link and picture.
 */
package com.obvonix.xylc.widget.share;

public class ShareBean {
    public String shareId;

    /**
     * 分享内容
     */
    public String shareDesc;

    /**
     * 分享图标
     */
    public Object sharePic;

    /**
     * 分享链接
     */
    public String shareUrl;

    /**
     * 分享标题
     */
    public String shareTitle;
}
