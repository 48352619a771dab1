/*
 * Builds and sends coupon requests through a caller-supplied HttpUtilNew and parses coupon
 * responses into beans. None of the send methods sets a listener, so the caller must call
 * setHttpRequesListener on that HttpUtilNew first or sendRequest throws. Each request starts from
 * commonHeadData and adds the coupon endpoint under KEY_URL plus its own fields. The parse methods
 * then turn BaseBean.data into a CouponsBean, a list or an available count.
 */
package com.obvonix.xylc.utils.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.CouponsBean;
import com.obvonix.xylc.constants.Constant;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券请求工具类
 */

public class CouponsRequestUtil {

    /**
     * Sent as pageSize on both list requests, so each page asks for 8 coupons.
     */
    public static final int mPageSize = 8;

    private static CouponsRequestUtil couponsRequestUtil;

    /**
     * Overwritten with the latest argument on every getInstance call, while the instance itself is
     * created only once.
     */
    private static Context mContext;

    public static CouponsRequestUtil getInstance(Context mContext) {

        if (couponsRequestUtil == null) {
            couponsRequestUtil = new CouponsRequestUtil(mContext);
        }

        CouponsRequestUtil.mContext = mContext;

        return couponsRequestUtil;
    }

    private CouponsRequestUtil(Context context) {

    }

    /**
     * 发送优惠券列表请求
     */
    public void sendCouponsListRequest(HttpUtilNew httpUtil, int mPageNum, int status) {

        Map<String, String> map = httpUtil.commonHeadData();

        map.put(HttpUtilNew.KEY_URL, Constant.COUPONS_LIST);
        // Numbers are sent as strings, e.g. page 2 becomes "2".
        map.put("pageNum", "" + mPageNum);
        map.put("pageSize", "" + mPageSize);
        map.put("status", "" + status);

        httpUtil.sendRequest(map);
    }

    /**
     * 发送优惠券列表请求
     */
    public void sendCouponsListRequest(HttpUtilNew httpUtil, int mPageNum, int status, int days, String money) {

        Map<String, String> map = httpUtil.commonHeadData();

        map.put(HttpUtilNew.KEY_URL, Constant.COUPONS_LIST);
        map.put("pageNum", "" + mPageNum);
        map.put("pageSize", "" + mPageSize);
        map.put("status", "" + status);
        // Thousands separators are stripped, e.g. "1,000.50" becomes "1000.50"; an empty or null
        // amount is sent as "0.0".
        map.put("investMoney", TextUtils.isEmpty(money) ? "0.0" : money.replaceAll(",", ""));//投资金额
        map.put("bLoanDays", "" + days);

        httpUtil.sendRequest(map);
    }

    /**
     * 发送优惠券可用张数请求
     */
    public void sendCanUsedCouponsCountsRequest(HttpUtilNew httpUtil) {

        Map<String, String> map = httpUtil.commonHeadData();

        map.put(HttpUtilNew.KEY_URL, Constant.COUPONS_CANBEUSED_COUNTS);

        httpUtil.sendRequest(map);
    }

    /**
     * 使用优惠券进行投资请求
     */
    public void couponsToInvestRequest(HttpUtilNew httpUtil, double days) {

        Map<String, String> map = httpUtil.commonHeadData();

        map.put(HttpUtilNew.KEY_URL, Constant.COUPONS_TO_INVEST);
        // The double is concatenated, so 30 days is sent as "30.0".
        map.put("couponPeriod", "" + days);

        httpUtil.sendRequest(map);
    }

    /**
     * 获取使用最优优惠券
     *
     * @param investMoney 投资金额
     * @param termType    投资期限
     * @param bidCode     产品编码
     */
    public void sendFindBestCoupon(HttpUtilNew httpUtil, String investMoney, int termType, String bidCode) {

        // Empty or null input passes through unchanged and is put into the map as it is; otherwise
        // commas are removed, as in the list request.
        investMoney = TextUtils.isEmpty(investMoney) ? investMoney : investMoney.replaceAll(",", "");

        Map<String, String> map = httpUtil.commonHeadData();

        map.put(HttpUtilNew.KEY_URL, Constant.COUPONS_FIND_BEST);
        map.put("investMoney", investMoney);
        map.put("bidCode", bidCode);
        map.put("bLoanDays", "" + termType);

        httpUtil.sendRequest(map);
    }

    /**
     * 解析优惠券数据
     */
    public CouponsBean parseCouponData(BaseBean jsonBase) {

        CouponsBean beans = null;

        // Null is returned when data is empty, so callers must check the result before use.
        if (!TextUtils.isEmpty(jsonBase.data)) {
            beans = JSON.parseObject(jsonBase.data, CouponsBean.class);
        }

        return beans;
    }

    /**
     * 解析优惠券列表数据
     */
    public List<CouponsBean> parseCouponsData(BaseBean response) {

        List<CouponsBean> beans = null;

        // Same rule as the single parse: empty data gives null, not an empty list.
        if (!TextUtils.isEmpty(response.data)) {
            beans = JSON.parseArray(response.data, CouponsBean.class);
        }

        return beans;
    }

    /**
     * Returns 0 when data lacks availableCount or cannot be parsed as a JSON object; the parse
     * error is only printed.
     */
    public int parseCanUsedCouponsData(BaseBean response) {

        int counts = 0;
        
        try {
            JSONObject jsonObject = new JSONObject(response.data);
            
            if (jsonObject.has("availableCount")) {
                counts = jsonObject.getInt("availableCount");
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return counts;
    }
}
