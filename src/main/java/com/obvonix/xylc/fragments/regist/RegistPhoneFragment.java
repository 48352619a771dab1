/*
 * First registration step: the user enters a phone number, requests an SMS code, types it, accepts
 * the service agreement and presses next, which checks the code with the server. One next button,
 * phoneNext, is handed to both PhoneView and VerifyCodeView, and its two tags plus the agreement
 * checkbox govern whether it is enabled. Three requests go out through httpUtilNew (register
 * red-packet amount, send code, check code), and onSuccess and onFailure route replies by URL. The
 * host activity hears results through onFragmentInteraction: flag 0 with the code after a
 * successful check, flag 1 with an empty code when sending fails with code -1101.
 */
package com.obvonix.xylc.fragments.regist;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.WebActivity;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseFragment;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.StringUtil;
import com.obvonix.xylc.widget.animation.CubeAnimation;
import com.obvonix.xylc.widget.login.PhoneView;
import com.obvonix.xylc.widget.login.VerifyCodeView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistPhoneFragment extends BaseFragment implements VerifyCodeView.OnBtnClickListener, CompoundButton.OnCheckedChangeListener , View.OnClickListener {

    private OnFragmentInteractionListener mListener;
    private String mPhone;
    private View phoneNext;

    //整个页面的内容
    private PhoneView phoneView;
    private VerifyCodeView verifyCodeView;
    private CheckBox pCheckbox;

    private TextView registTitleTV;

    /**
     * Picks the cube transition: 2 turns left, 1 turns right, and any other value returns null so
     * no custom animation is used. It is read in onCreateAnimation, so it must be set before the
     * transaction that shows or removes this fragment.
     */
    public int direction = 0;

    public RegistPhoneFragment() {
        // Required empty public constructor
    }

    public static RegistPhoneFragment newInstance() {
        RegistPhoneFragment fragment = new RegistPhoneFragment();
        return fragment;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_regist_phone;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (direction == 2) {
            return CubeAnimation.create(CubeAnimation.LEFT, enter, 800);
        } else if (direction == 1) {
            return CubeAnimation.create(CubeAnimation.RIGHT, enter, 800);
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void findViewById(View v) {
        super.findViewById();
        phoneNext = findViewByIdJ(R.id.btn_next);
        phoneView = findViewByIdJ(R.id.phone_view);
        verifyCodeView = findViewByIdJ(R.id.verifycode_view);
        pCheckbox = findViewByIdJ(R.id.checkbox_protocol);
        registTitleTV = findViewByIdJ(R.id.regist_title_tv);
    }

    @Override
    public void setListener() {
        super.setListener();
        pCheckbox.setOnCheckedChangeListener(this);
        phoneNext.setOnClickListener(this);
        findViewByIdJ(R.id.tv_agreement).setOnClickListener(this);
        findViewByIdJ(R.id.keyboard_dismiss).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Both tags start at 0; onCheckedChanged enables next only when both read 1, and this
        // class itself only ever writes 0 to them.
        phoneNext.setTag(R.id.phone_tag, 0);
        phoneNext.setTag(R.id.verify_tag, 0);//代表按钮点击不可用

        // Both views share the one next button, and VerifyCodeView calls verifyCodeClick back when
        // the user asks for a code.
        phoneView.btnNext = phoneNext;
        verifyCodeView.btnNext = phoneNext;

        verifyCodeView.onBtnClickListener = this;
        // Shows a default amount of 666 until the red-packet reply brings a dataValue; a failed or
        // empty reply leaves the default in place.
        setRegistTitleTV("666");
        sendRedpacketRequest();
    }


    private void setRegistTitleTV(String num) {
        String t1 = "注册即送";
        String t2 = "元红包";

        // Builds for example 注册即送<font color='#ff8546'>666</font>元红包, so Html.fromHtml colours
        // only the amount orange.
        String text = t1 + "<font color='#ff8546'>" + num + "</font>" + t2;
        registTitleTV.setText(Html.fromHtml(text));
    }


    public String getPhoneText() {
        return phoneView.getPhoneText();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.keyboard_dismiss:
                phoneView.hideKeyboard();
                verifyCodeView.hideKeyboard();
                break;
            case R.id.btn_next:

                sendSMSVerifyRequest();
                break;
            case R.id.tv_agreement:{

                // Opens the agreement page in WebActivity, passing key/value extras: a title, a
                // key_sensor_title and the page url.
                startActivityJ(WebActivity.class, "title", "协议", "key_sensor_title", "青禾财富服务协议", "url", Constant.H5_LQG_SERVE_AGREEMENT);
            }
            break;
        }


    }



    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void verifyCodeClick() {
        // Spaces are stripped before validation, e.g. "138 0000 0000" becomes "13800000000". Empty
        // or invalid input re-enables the verify control and shows a toast instead of sending.
        mPhone = phoneView.getPhoneText();
        if (!TextUtils.isEmpty(mPhone)) {
            mPhone = mPhone.replaceAll(" ", "");
        }
        if (TextUtils.isEmpty(mPhone)) {
            verifyCodeView.enableVerify();
            showShortToast(getString(R.string.phone_null));
        } else if (!StringUtil.isPhone(mPhone)) {
            showShortToast(getString(R.string.phone_error));
            verifyCodeView.enableVerify();
        } else {
            sendSMSRequest();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checking the box enables next only when both tags are 1, while unchecking always
            // disables it. The tags are cast to Integer, so they must hold Integer values, as
            // initData sets them.
            if (((Integer) phoneNext.getTag(R.id.phone_tag) == 1) && (Integer) phoneNext.getTag(R.id.verify_tag) == 1) {
                phoneNext.setEnabled(isChecked);
            }
        } else {
            phoneNext.setEnabled(isChecked);
        }
        // Both views are also given the checkbox state.
        phoneView.protocolCheck = isChecked;
        verifyCodeView.protocolCheck = isChecked;
    }

    public void sendRedpacketRequest() {
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.REGIST_RED_PACKET);
        map.put("dataKey", "REGISTER_RED_PACKET_AMOUNT");
        httpUtilNew.sendRequest(map);
    }

    /**
     * Sends mPhone as verifyCodeClick left it, so it relies on that method's cleaning and
     * validation having run first.
     */
    public void sendSMSRequest() {
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.USERINFO_SENDVERIFYCODEREGISTER);
        map.put("phone", mPhone);
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    /**
     * Repeats the phone check of verifyCodeClick, then requires a code of exactly 6 characters;
     * otherwise a toast is shown and nothing is sent. A successful check continues in onSuccess
     * under USERINFO_CHECKVERIFYCODE.
     */
    public void sendSMSVerifyRequest() {
        mPhone = phoneView.getPhoneText();
        if (!TextUtils.isEmpty(mPhone)) {
            mPhone = mPhone.replaceAll(" ", "");
        }
        if (TextUtils.isEmpty(mPhone)) {
            verifyCodeView.enableVerify();
            showShortToast(getString(R.string.phone_null));
        } else if (!StringUtil.isPhone(mPhone)) {
            showShortToast(getString(R.string.phone_error));
            verifyCodeView.enableVerify();
        } else {

            String vCode = verifyCodeView.getVerifyCode();
            if (TextUtils.isEmpty(vCode) || vCode.length() != 6) {
                showShortToast("请输入正确的验证码");
                return;
            }
            Map<String, String> map = httpUtilNew.commonHeadData();
            map.put("url", Constant.USERINFO_CHECKVERIFYCODE);
            map.put("phone", mPhone);
            map.put("messageCode", vCode);
            httpUtilNew.sendRequest(map);
            showDataLoading(false);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String phoneNum, String verifyCode, int flag);
    }

    @Override
    public void onFailure(final String url, final BaseBean response) {
        super.onFailure(url, response);
        // A failed send-code request re-enables the verify control. Code -1101 passes the phone to
        // the host with flag 1 and an empty code instead of a toast, and a null response gets a
        // generic retry message.
        if (Constant.USERINFO_SENDVERIFYCODEREGISTER.equals(url)) {
            verifyCodeView.enableVerify();
            if (response != null) {
                if (-1101 == response.code) {
                    mListener.onFragmentInteraction(mPhone, "", 1);
                } else {
                    showShortToast(response.msg);
                }
            } else {
                showShortToast("请求失败，请稍后重试");
            }
        } else if (Constant.REGIST_RED_PACKET.equals(url)) {
            // 红包金额请求失败时不提示
        } else {
            // Other failures, a failed code check among them, show the server message after 500 ms
            // through a Handler on the calling thread's looper. An empty message shows nothing.
            if (response != null && !TextUtils.isEmpty(response.msg)) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast(response.msg);
                    }
                }, 500);

            }

        }

    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        if (Constant.USERINFO_SENDVERIFYCODEREGISTER.equals(url)) {
            // The countdown starts only once the server confirms the SMS was sent.
            verifyCodeView.startCountDown();
        } else if (Constant.REGIST_RED_PACKET.equals(url)) {
            if (response != null && !TextUtils.isEmpty(response.data)) {
                try {
                    // data is parsed as a JSON object; a present, non-empty dataValue replaces the
                    // amount in the title, and malformed JSON is only printed as a stack trace.
                    JSONObject jsonObject = new JSONObject(response.data);
                    if (jsonObject.has("dataValue") && !TextUtils.isEmpty(jsonObject.getString("dataValue"))) {
                        setRegistTitleTV(jsonObject.getString("dataValue"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (url.equals(Constant.USERINFO_CHECKVERIFYCODE)) {
            // The host is told after 500 ms rather than at once.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The code is read again when this runs, 500 ms after the reply, and is passed
                    // with flag 0. A fragment detached by then has no listener.
                    if (mListener != null) {
                        mListener.onFragmentInteraction(mPhone, verifyCodeView.getVerifyCode(), 0);
                    }
                }
            }, 500);
        }
    }
}
