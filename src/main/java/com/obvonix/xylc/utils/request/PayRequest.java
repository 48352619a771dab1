/*
 * Builds and sends the payment, account and protocol requests. Each send method gets a fresh map
 * from httpUtilNew.commonHeadData(), puts the endpoint under the "url" key plus its own fields,
 * and passes the map to sendRequest. Results come back through the HttpUtilNew instance, not from
 * these methods. Password fields are MD5-hashed with JMD5Kit before they go into the map.
 * parseAccountLockData turns a response's data string into an int lock value.
 */
package com.obvonix.xylc.utils.request;

import android.text.TextUtils;

import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.utils.JMD5Kit;

import java.util.Map;

/**
 * 交易信息
 */
public class PayRequest {
    /**
     * Created on the first getInstance call and reused afterwards; the class holds no other state.
     */
    private static PayRequest payRequest;

    public static PayRequest getInstance() {
        if (payRequest == null) {
            payRequest = new PayRequest();
        }
        return payRequest;
    }

    private PayRequest() {
    }

    /**
     * 预估是否设置交易密码
     */
    public void sendIsSetPayPasswordRequest(HttpUtilNew httpUtilNew) {
        Map<String, String> datas = httpUtilNew.commonHeadData();
        datas.put("url", Constant.SETTINGUP_ESTIMATEISPAYMENTCODE);
        httpUtilNew.sendRequest(datas);
    }

    /**
     * 验证原交易密码
     *
     * @param payPassword
     */
    public void sendOldPayPasswordVerificationRequest(String payPassword, HttpUtilNew httpUtilNew) {
        Map<String, String> datas = httpUtilNew.commonHeadData();
        datas.put("url", Constant.SETTINGUP_VERIFICATIONUSEDPAYMENTCODE);
        // Only the MD5 hash of the entered password is sent, so the server compares it against a
        // stored hash.
        datas.put("payPassword", JMD5Kit.MD5(payPassword));
        httpUtilNew.sendRequest(datas);
    }

    /**
     * 设置/修改密码
     *
     * @param payPassword
     * @param newPayPassword
     */
    public void sendSetPayPasswordRequest(HttpUtilNew httpUtilNew, String payPassword, String newPayPassword) {
        Map<String, String> datas = httpUtilNew.commonHeadData();
        datas.put("url", Constant.SETTINGUP_SETPAYMENTCODE);
        // When payPassword is null or empty the field is left out, so the request carries only
        // newPayPassword; that lets one method serve both first-time setting and changing, as its
        // Javadoc says.
        if (!TextUtils.isEmpty(payPassword)) {
            datas.put("payPassword", JMD5Kit.MD5(payPassword));
        }
        datas.put("newPayPassword", JMD5Kit.MD5(newPayPassword));
        httpUtilNew.sendRequest(datas);
    }

    /**
     * 手续费和最高可用额度
     */
    public void sendPoundageAvailableRequest(HttpUtilNew httpUtilNew) {
        Map<String, String> datas = httpUtilNew.commonHeadData();
        datas.put("url", Constant.PAY_CHECKPOUNDAGEANDAVAILABLE);
        httpUtilNew.sendRequest(datas);
    }

    /**
     * 最高限额和充值渠道
     */
    public void sendMaxChargeAndChannel(HttpUtilNew httpUtilNew) {
        Map<String, String> datas = httpUtilNew.commonHeadData();
        datas.put("url", Constant.PAY_QUERYMAXCHARGEANDCHANNEL);
        httpUtilNew.sendRequest(datas);
    }

    /*绑卡登录刷新接口*/
    public void loginWithBankRequest(HttpUtilNew httpUtil) {
        Map<String, String> map = httpUtil.commonHeadData();
        map.put("url", Constant.ACCESSAPPINTERFACE_INDEXREFRESH);
        // The current user id comes from SaveCurrentUidUtil, so a user must already be stored
        // there before this is called.
        map.put("user_userunid", SaveCurrentUidUtil.getCurrentUid());
        httpUtil.sendRequest(map);
    }

    /**
     * 账户锁定信息
     *
     * @param httpUtil
     */
    public void sendAccountLockRequest(HttpUtilNew httpUtil) {
        Map<String, String> datas = httpUtil.commonHeadData();
        datas.put("url", Constant.USER_ACCOUNT_LOCK_STATUS);
        datas.put("user_userunid", SaveCurrentUidUtil.getCurrentUid());
        httpUtil.sendRequest(datas);
    }

    /**
     * 分享成功
     *
     * @param httpUtil
     */
    public void sendSharedSuccess(HttpUtilNew httpUtil, String type) {
        Map<String, String> datas = httpUtil.commonHeadData();
        datas.put("url", Constant.SHARE_ADD_RECORD);
        // The caller's type argument is sent as shareId.
        datas.put("shareId", type);
        httpUtil.sendRequest(datas);
    }

    /**
     * 充值综合限额
     *
     * @param httpUtil
     */
    public void sendRechargeLimitRequest(HttpUtilNew httpUtil, String isInvestMerge) {
        Map<String, String> datas = httpUtil.commonHeadData();
        datas.put("url", Constant.RECHARGE_LIMIT);
        datas.put("isInvestMerge", isInvestMerge);
        httpUtil.sendRequest(datas);
    }

    /**
     * 协议下载：1=投资协议，其他=风险协议
     *
     * @param httpUtil
     */
    public void sendProtocolRequest(int productType, String bidCode, HttpUtilNew httpUtil) {
        Map<String, String> datas = httpUtil.commonHeadData();
        // Only productType 1 picks the investment protocol; any other value, such as 0 or 2, falls
        // to the risk protocol.
        if (productType == 1) {
            datas.put("url", Constant.INVESTMENT_PROTOCOL_DOWNLOAD);
        } else {
            datas.put("url", Constant.INVESTMENT_RISK_PROTOCOL_DOWNLOAD);
        }
        // bidCode is sent under the key investId for both protocol kinds.
        datas.put("investId", bidCode);
        httpUtil.sendRequest(datas);
    }

    /**
     * 协议下载
     */
    public void sendXybProtocolRequest(HttpUtilNew httpUtil) {
        Map<String, String> datas = httpUtil.commonHeadData();
        datas.put("url", Constant.XYBABY_PROTOCOL_DOWNLOAD);
        httpUtil.sendRequest(datas);
    }

    /**
     * @param baseBean
     * @return 账户锁定信息解析
     */
    public int parseAccountLockData(BaseBean baseBean) {
        String dataString = baseBean.data;
        // Null or empty data skips parsing and falls through to return 0.
        if (!TextUtils.isEmpty(dataString)) {
            // A numeric string such as "45" yields 45; a non-numeric one makes Integer.valueOf
            // throw NumberFormatException, which is not caught here.
            Integer lockTime = Integer.valueOf(dataString);
            if (lockTime != null) {
                return lockTime;
            }
        }
        return 0;
    }
}
