/*
 * Builds and sends the requests for rate, detail, experience-money transfer and time-window
 * checks, using the same commonHeadData, "url" and sendRequest pattern. Like PayRequest, it is a
 * lazily created singleton with no other state. getXybRateDetail turns a response's data string
 * into an XybRateBean with fastjson.
 */
package com.obvonix.xylc.utils.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.XybRateBean;
import com.obvonix.xylc.constants.Constant;

import java.util.Map;

public class XybRateRequest {
    private static XybRateRequest xybRateRequest;

    public static XybRateRequest getInstance() {
        if (xybRateRequest == null) {
            xybRateRequest = new XybRateRequest();
        }
        return xybRateRequest;
    }

    private XybRateRequest() {
    }

    /**
     * 我的矩阵
     *
     * @param httpUtilNew
     */
    public void sendXybDetailRequest(HttpUtilNew httpUtilNew) {
        Map<String, String> datas = httpUtilNew.commonHeadData();
        datas.put("url", Constant.XYB_MYDETAIL);
        httpUtilNew.sendRequest(datas);
    }

    /**
     * 当前利率
     *
     * @param httpUtilNew
     */
    public void sendXybRateRequest(HttpUtilNew httpUtilNew, boolean setCallback) {
        Map<String, String> datas = httpUtilNew.commonHeadData();
        datas.put("url", Constant.XYB_RATE);
        httpUtilNew.sendRequest(datas);

        // With setCallback true, a listener whose onSuccess and onFailure do nothing is registered
        // on httpUtilNew after the request is sent.
        if (setCallback) {
            httpUtilNew.setHttpRequesListener(new HttpUtilNew.RequestListener() {
                @Override
                public void onSuccess(String url, BaseBean baseBean) {
                }

                @Override
                public void onFailure(String url, BaseBean baseBean) {
                }
            });
        }
    }

    /**
     * 体验金自动转入通兔宝
     *
     * @param httpUtilNew
     */
    public void sendTyjRollInRequest(HttpUtilNew httpUtilNew, double usableExpMoney) {
        Map<String, String> datas = httpUtilNew.commonHeadData();
        datas.put("url", Constant.LQB_EXPMONEYINTOLQB);
        // The amount is turned into text by Double.toString, so 100 becomes "100.0", and values of
        // 10^7 or more come out in exponent form, such as "1.0E7".
        datas.put("userExperienceGold", usableExpMoney + "");
        httpUtilNew.sendRequest(datas);
    }

    /**
     * 当前利率的加息规则
     *
     * @param httpUtilNew
     */
    public void sendRaiseRateInfoRequest(HttpUtilNew httpUtilNew) {
        Map<String, String> datas = httpUtilNew.commonHeadData();
        datas.put("url", Constant.XYB_RAISE_RATE_INFO);
        httpUtilNew.sendRequest(datas);
    }

    /**
     * 转入转出时间判断
     *
     * @param httpUtilNew
     */
    public void sendCheckTimeRequest(HttpUtilNew httpUtilNew) {
        Map<String, String> datas = httpUtilNew.commonHeadData();
        datas.put("url", Constant.CHECK_ROLL_IN_OUT_TIMELIMIT);
        httpUtilNew.sendRequest(datas);
    }

    /**
     * Returns null when the data is null or empty; otherwise fastjson maps the JSON fields onto a
     * new XybRateBean.
     */
    public XybRateBean getXybRateDetail(BaseBean baseBean) {
        XybRateBean xybRateBean = null;
        String disp = baseBean.data;
        if (!TextUtils.isEmpty(disp)) {
            xybRateBean = JSON.parseObject(disp, XybRateBean.class);
        }
        return xybRateBean;
    }
}
