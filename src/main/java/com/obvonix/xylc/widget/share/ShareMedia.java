/*
 * Kinds of share content; SocialShare uses it to choose between the image and web paths.
 */
package com.obvonix.xylc.widget.share;

public enum ShareMedia {
    /**
     * 分享文本
     */
    SHARE_MEDIA_TEXT,

    /**
     * 分享图文
     */
    SHARE_MEDIA_IMAGE,

    /**
     * 分享URL
     */
    SHARE_MEDIA_WEB
}
