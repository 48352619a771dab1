/*
 * Second step of binding a bank card: shows the masked reserved phone, takes a six-digit SMS code
 * and posts it with the order number to the payment-confirm endpoint. It calls the host's
 * onVerifyDone once that confirm request succeeds. setCardInfoBean must run before the fragment is
 * first shown, because onHiddenChanged, repeatSendSms and sendBandVerification all read
 * cardInfoBean. Replies arrive in onSuccess and onFailure, which tell the two requests apart by
 * URL. smsCounts, raised on each resend, decides whether the countdown restarts or the resend
 * control stays in its sent state.
 */
package com.obvonix.xylc.fragments.bankcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.CardInfoBean;
import com.obvonix.xylc.basecommonly.XylcFragment;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.ButtonEnableListener;
import com.obvonix.xylc.utils.StringUtil;
import com.obvonix.xylc.widget.CountDownTextView;
import com.obvonix.xylc.widget.keyboard.input.EditTextInteger;

import java.util.Map;

public class VerifyCodeFragment extends XylcFragment implements ButtonEnableListener.IEnabled, View.OnClickListener {

    private Button nextBtn;
    private ImageView clearImg;
    private TextView phoneTV;
    private TextView sendTV;
    private EditTextInteger codeInputET;
    private OnFragmentInteractionListener mListener;
    private CountDownTextView countDownTextView;
    private CardInfoBean cardInfoBean;
    /**
     * Counts resend taps, not successful sends: repeatSendSms raises it before any reply arrives,
     * and at 2 the resend control is disabled.
     */
    private int smsCounts = 0; //每次重新发送验证码时+1
    /**
     * Length of the countdown restarted after a successful resend, 60 000 ms; the countdown
     * started on showing uses 3 * 60 * 1000 = 180 000 ms instead.
     */
    private long mTimeRemaining = 60 * 1000;

    public VerifyCodeFragment() {
        // Required empty public constructor
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_verify_code;
    }

    public static VerifyCodeFragment newInstance() {
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the host activity can receive callbacks; attaching to any other context fails at
        // once with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void initView() {
        super.initView();
        phoneTV = findViewByIdJ(R.id.phone_tv);
        sendTV = findViewByIdJ(R.id.send_code_tv);
        codeInputET = findViewByIdJ(R.id.verify_code_et);
        codeInputET.setHint("绑卡默认充值2元");
        nextBtn = findViewByIdJ(R.id.next_btn);
        // Same view id as sendTV, so both fields hold one widget: sendTV gets the click listener,
        // countDownTextView gets the timer calls.
        countDownTextView = findViewByIdJ(R.id.send_code_tv);
        clearImg = findViewByIdJ(R.id.clear_img);
        clearImg.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        sendTV.setOnClickListener(this);
        codeInputET.addTextChangedListener(new ButtonEnableListener(this,clearImg,codeInputET));

    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the fragment becomes visible: clears any old code, shows the masked phone
        // and restarts the 180-second countdown, cancelling one still running first.
        if (!hidden) {
            codeInputET.setText("");
            phoneTV.setText(StringUtil.setBlurryPhone(cardInfoBean.reserved_phone));
            countDownTextView.cancelCountDown();
            countDownTextView.startCountDown(3*60 * 1000);
            countDownTextView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }



    @Override
    public void onEnabled(boolean isEnabled) {
        // Whatever the listener reports, the button is enabled only at exactly 6 characters; for
        // example 5 digits gives a disabled button with white text.
        if (codeInputET.getText().toString().length() != 6) {
            isEnabled = false;
        }
        nextBtn.setEnabled(isEnabled);
        if (isEnabled) {
            nextBtn.setTextColor(getResources().getColor(R.color.color_915b28));
        } else {
            nextBtn.setTextColor(getResources().getColor(android.R.color.white));
        }
    }


    public void hideKeyboard() {
        if (codeInputET != null) {
            codeInputET.hideKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next_btn:
                codeInputET.hideKeyboard();
                sendBandVerification();
                break;
            case R.id.clear_img:
                codeInputET.setText("");
                break;
            case R.id.send_code_tv:
                codeInputET.setText("");
                codeInputET.hideKeyboard();
                repeatSendSms();
                break;
        }

    }

    /**
     * Asks for a new SMS for the current order. On the second call the control is set to its sent
     * text, disabled and greyed at once, before any reply.
     */
    private void repeatSendSms() {
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.PAY_SENDPAYMSG);
        map.put("orderNo", cardInfoBean.orderNo);
        httpUtilNew.sendRequest(map);
        smsCounts = smsCounts+1;
        if(smsCounts==2){
            countDownTextView.setText("已发送");
            countDownTextView.setEnabled(false);
            countDownTextView.setTextColor(getResources().getColor(R.color.color_bbbbbb));
        }
        showDataLoading(false);
    }

    private void sendBandVerification() {
        String chargeCode = codeInputET.getText().toString();
        // An empty code shows a dialog and sends nothing; any non-empty code is sent whatever its
        // length.
        if (TextUtils.isEmpty(chargeCode)) {
            showOneConfirmDialog("请输入验证码");
        } else {
            Map<String, String> map = httpUtilNew.commonHeadData();
            map.put("url", Constant.PAY_CONFIRMPAYMENT);
            map.put("orderNo", cardInfoBean.orderNo);
            map.put("chargeCode", chargeCode);
            httpUtilNew.sendRequest(map);
            showDataLoading(false);
        }
    }

    public interface OnFragmentInteractionListener {
        void onVerifyDone();
    }

    @Override
    public void onFailure(String requestUrl, BaseBean response) {
        super.onFailure(requestUrl, response);
        showOneConfirmDialog(response.msg, 0);
    }


    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);

        // Only the confirm URL ends the step; every other successful reply here is handled as the
        // resend request.
        if (url.equals(Constant.PAY_CONFIRMPAYMENT)) {
            mListener.onVerifyDone();
        } else {

            countDownTextView.setTextColor(getResources().getColor(R.color.color_bbbbbb));
            // smsCounts was raised when the request went out, so after the first resend it is 1
            // and the 60-second countdown restarts; after the second it is 2 and the sent text
            // stays.
            if (smsCounts < 2) {
                countDownTextView.cancelCountDown();
                countDownTextView.startCountDown(mTimeRemaining);
            } else {
                countDownTextView.setText("已发送");

            }

        }

    }

    /**
     * The bean supplies reserved_phone and orderNo to the rest of the class.
     */
    public void setCardInfoBean(CardInfoBean cardInfoBean){
         this.cardInfoBean = cardInfoBean;
    }

}
