/*
 * Data holder for one banner: link and image URLs, title, content, type, share flag and
 * online/offline times.
 */
package com.obvonix.xylc.base;

public class BannerBean {

     public String url;
     public String imageUrl;
     public String offlineTime;
     public String title;
     public int bannerId;
     public int bannerType;
     public String content;
     public String shareFlag;
     public String onlineTime;
}
