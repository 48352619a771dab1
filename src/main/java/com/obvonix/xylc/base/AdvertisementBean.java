/*
 * Data holder for one advertisement: title, image, target URL, display time, share settings and
 * create/update fields, all public.
 */
package com.obvonix.xylc.base;

public class AdvertisementBean {

    public String createBy;
    public String updateBy;
    public String updateTime;
    public String createTime;
    public String advertId;
    public String advertTitle;
    public String advertImg;
    public String advertUrl;
    public String showTime;
    public String shareFlag;
    public String isShow;
    public int shareType;
}
