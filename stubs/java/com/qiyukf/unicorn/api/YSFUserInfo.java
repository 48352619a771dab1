/*
 * Stand-in for the qiyukf customer-service SDK (not available here): the user a chat belongs
 * to; data is the JSON array of extra fields the app sends.
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    public String data;
}
