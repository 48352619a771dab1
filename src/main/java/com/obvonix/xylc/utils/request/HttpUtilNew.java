/*
 * Sends encrypted POST requests with xUtils and turns the encrypted replies into BaseBean results
 * for a single RequestListener. A caller builds a map from commonHeadData, adds the endpoint under
 * KEY_URL, sets a listener and calls sendRequest. The URL is taken out of the map, the rest is
 * serialized to JSON, encrypted with DesTool and posted with a token header when one is stored.
 * parseRequestResult decrypts the data field of each reply and routes it by code to onSuccess,
 * onFailure or the re-login dialog. One instance keeps one listener and one cancelable, so the
 * latest setter call and the latest request win.
 */
package com.obvonix.xylc.utils.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.LoginActivityNew;
import com.obvonix.xylc.activities.UserFeedBackActivity;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.sharedpreferences.SaveCurrentPhoneUtil;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.utils.ContextUtil;
import com.obvonix.xylc.utils.DesTool;
import com.obvonix.xylc.utils.DeviceId;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.L;
import com.obvonix.xylc.utils.LoginOrExitUtils;
import com.obvonix.xylc.utils.NetworkUtil;
import com.obvonix.xylc.utils.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 通过使用XUtils包进行网络请求
 * 使用时：请使用 Call back 进行网络请求结果监听
 */

public class HttpUtilNew {

    public final static String KEY_URL = "url";

    /**
     * Must be set before sendRequest; the callbacks read this field when they fire, so a later
     * setter call also redirects replies of requests still in flight.
     */
    private RequestListener requestListener;

    /**
     * Created on the first sendRequest and then reused to encrypt bodies, decrypt them for logging
     * and decrypt response data.
     */
    private DesTool desTool;

    private Context mContext;

    /**
     * Holds only the most recent post, so closeRequest cancels that one and not earlier requests
     * from this instance.
     */
    private Callback.Cancelable cancelable;

    public void setHttpRequesListener(RequestListener listener) {
        requestListener = listener;
    }

    public void setHttpRequesListener(Context context, RequestListener listener) {
        requestListener = listener;
        mContext = context;
    }

    public void sendRequest(Map<String, String> map) {

        if (requestListener == null) {
            throw new RuntimeException("---> 没设置网络监听  <---");
        }

        if (desTool == null) {
            try {
                desTool = new DesTool();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without a network the listener gets onFailure at once with only msg set and no request
        // is made; the url key is still in the map at this point.
        if (!NetworkUtil.isNetworkAvailable(ContextUtil.getContext()) && requestListener != null) {

            BaseBean baseBean = new BaseBean();
            baseBean.msg = "当前网络不可用\n请检查你的网络设置";
            requestListener.onFailure(map.get("url"), baseBean);

        } else {

            // The URL is removed after the params are built so it is not part of the encrypted
            // body; e.g. {url, deviceType} sends only {deviceType}.
            final RequestParams params = new RequestParams(map.get(KEY_URL));
            map.remove(KEY_URL);

            try {

                if (!TextUtils.isEmpty(SaveCurrentPhoneUtil.getToken())) {
                    params.setHeader("token", SaveCurrentPhoneUtil.getToken());
                }

                // If serialization or encryption throws, the error is printed and the request is
                // still posted.
                params.setBodyContent(desTool.encrypt(JSON.toJSONString(map)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 30 * 1000 ms gives a 30-second connect timeout.
            params.setConnectTimeout(30 * 1000);
            postRequest(params);
        }
    }

    private void postRequest(final RequestParams params) {
        L.hintI("\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0");
        L.hintI("◆URL◆ → " + params.getUri());
        try {
            // The body is decrypted again only to log the plaintext beside the ciphertext.
            L.hintI("◆参数加密前◆ → " + desTool.decrypt(params.getBodyContent()));
            L.hintI("◆参数加密后◆ → " + params.getBodyContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.hintI("\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0");

        cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.hintI("◆请求返回正确结果◆ → " + result);
                parseRequestResult(params.getUri(), result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.hintI(params.getUri() + "◆请求返回错误结果◆ → " + ex.getMessage());

                BaseBean baseBean = new BaseBean();
                // -1 is also the code used below when a reply cannot be decrypted or parsed.
                baseBean.code = -1;
                baseBean.msg = "数据返回异常";

                //UI线程网络请求异常
                if (requestListener != null) {
                    requestListener.onFailure(params.getUri(), baseBean);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Reached after closeRequest cancels the post; only msg is set here.
                BaseBean baseBean = new BaseBean();
                baseBean.msg = "取消了操作";

                requestListener.onFailure(params.getUri(), baseBean);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void parseRequestResult(String url, String result) {

        // A reply without a data key calls neither listener method.
        JSONObject jsonObject = JSONObject.parseObject(result);
        BaseBean baseBean = new BaseBean();

        if (jsonObject.containsKey("data")) {

            try {
                String dataDecrypt = desTool.decrypt(jsonObject.getString("data"));
                L.hintI("返回正确的结果解密后" + dataDecrypt);
                // The decrypted text is parsed as a whole BaseBean, replacing the empty one
                // created above.
                baseBean = JSONObject.parseObject(dataDecrypt, BaseBean.class);

                if (requestListener != null) {

                    // Codes above zero count as success and are checked first; otherwise LOGIN_OUT
                    // starts the re-login flow without calling the listener, and any other code
                    // goes to onFailure.
                    if (baseBean.code > 0) {
                        //UI线程网络请求成功
                        requestListener.onSuccess(url, baseBean);

                    } else if (baseBean.code == RequestCode.UserInfo.LOGIN_OUT) {
                        //异地登陆失效
                        anotherDeviceLogin(baseBean.msg);

                    } else {
                        //UI线程网络请求异常
                        requestListener.onFailure(url, baseBean);
                    }
                }
            } catch (Exception e) {
                // Decryption and JSON errors end here and are reported as code -1 with a
                // parse-failure message.
                e.printStackTrace();

                if (requestListener != null) {
                    baseBean.code = -1;
                    baseBean.msg = "数据解析失败";

                    requestListener.onFailure(url, baseBean);
                }
            }
        }
    }

    public void closeRequest() {
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * 基础参数数据
     * <p>
     * 1、设备类型 	deviceType 			String
     * 2、设备信息		deviceNum 			String
     * 3、设备的IMEI	deviceImei			String
     * 4、操作系统版本	osVersion			String
     * 5、注册时IP地址	regIp				String
     * 6、纬度		loginLatitude		String
     * 7、经度		loginLongtitude		String
     */
    public Map<String, String> commonHeadData() {

        // A new map is built on every call, so callers may add fields freely; latitude and
        // longitude are always "0", and the token travels as a header, not in this map.
        Map<String, String> map = new HashMap<>();

        //设备类型
        map.put("deviceType", "Android");
        //设备名
        String phoneName = SystemUtil.getPhoneBrand(ContextUtil.getContext());
        // When no brand is available, deviceNum gets a fixed placeholder instead of an empty
        // value.
        if (TextUtils.isEmpty(phoneName)) {
            map.put("deviceNum", "nabudao");
        } else {
            map.put("deviceNum", SystemUtil.getPhoneBrand(ContextUtil.getContext()));
        }
        //设备唯一标示码
        map.put("deviceImei", DeviceId.getUDID(ContextUtil.getContext()));
        //设备版本
        map.put("osVersion", SystemUtil.getSystemVersion());
        //版本名
        map.put("userVersion", SystemUtil.getAppVersionName(ContextUtil.getContext()));
        //注册IP
        map.put("regIp", SystemUtil.getIpAddress());
        //纬度
        map.put("loginLatitude", "0");
        //经度
        map.put("loginLongtitude", "0");

        //神策数据匿名ID设备唯一标示
        String accid = SensorsDataAPI.sharedInstance(ContextUtil.getContext()).getAnonymousId();
        L.hintE("神策数据匿名ID=" + accid);
        // The analytics anonymous ID is sent as deviceUuid, next to the deviceImei from DeviceId.
        map.put("deviceUuid", accid);

        //记录登陆用户UID
        if (!TextUtils.isEmpty(SaveCurrentUidUtil.getCurrentUid())) {
            // userCode is added only when a user ID is stored, so requests made without one omit
            // it.
            map.put("userCode", SaveCurrentUidUtil.getCurrentUid());
        }

        return map;
    }

    private void anotherDeviceLogin(String message) {

        // If no activity is on top, the message is dropped and nothing else happens.
        final Activity taskTop = BaseAppManager.getAppManager().getTaskTop();

        if (taskTop != null) {

            UserFeedBackActivity.isExist = true;

            DialogUtil.getInstance().showOneConfirmDialog(taskTop, message, 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Runs only after the user confirms the dialog; exitSuccess runs first, then
                    // the login screen is started on the main looper.
                    LoginOrExitUtils.exitSuccess();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            Intent intent = new Intent(taskTop, LoginActivityNew.class);
                            taskTop.startActivity(intent);
                            taskTop.overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);

                            // Waits 1000 ms after starting the login activity before
                            // finishAllActivityWithouLastOne runs.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BaseAppManager.getAppManager().finishAllActivityWithouLastOne();
                                }
                            }, 1000);
                        }
                    });
                }
            });
        }
    }

    /**
     * Replies with no data key and LOGIN_OUT replies call neither method.
     */
    public interface RequestListener {

        void onSuccess(String url, BaseBean baseBean);

        void onFailure(String url, BaseBean baseBean);
    }
}
