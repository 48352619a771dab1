/*
 * Reports the push registration ID and the notification on/off setting to the server through one
 * shared HttpUtilNew. The singleton registers itself as the listener before each send. Both
 * callbacks are empty, so every reply, success or failure, is ignored.
 */
package com.obvonix.xylc.utils.request;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.ContextUtil;

import java.util.Map;

/**
 * 推送请求
 */

public class JPushRequest implements HttpUtilNew.RequestListener {

    private static JPushRequest jPushRequest;

    /**
     * Created together with the singleton in getInstance, so the send methods work only on the
     * instance that getInstance returns.
     */
    private static HttpUtilNew httpUtilNew;

    public static JPushRequest getInstance() {

        if (jPushRequest == null) {
            jPushRequest = new JPushRequest();
            httpUtilNew = new HttpUtilNew();
        }

        return jPushRequest;
    }

    public void sendPushRegistrationId(String registId) {

        // With no ID nothing is sent; push is resumed instead.
        if (TextUtils.isEmpty(registId)) {
            JPushInterface.resumePush(ContextUtil.getContext());
            return;
        }

        httpUtilNew.setHttpRequesListener(this);

        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.REGIST_JPUSH_ID);
        map.put("userRegId", registId);

        httpUtilNew.sendRequest(map);
    }

    public void sendNotificationOpenstatus(boolean isOpen) {

        httpUtilNew.setHttpRequesListener(this);

        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.JPUSH_NOTIFICATION_STATUS);

        if (isOpen) {
            map.put("pushStatus", "1");     //1打开
        } else {
            map.put("pushStatus", "2");     //2关闭
        }

        httpUtilNew.sendRequest(map);
    }

    @Override
    public void onSuccess(String url, BaseBean baseBean) {

    }

    @Override
    public void onFailure(String url, BaseBean baseBean) {

    }
}
