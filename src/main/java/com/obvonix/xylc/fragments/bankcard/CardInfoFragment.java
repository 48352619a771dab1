/*
 * Collects a bank card number, account holder name, ID card number and reserved phone number for a
 * quick-pay card binding, checks them, and submits them with a charge amount to get an order
 * number back. Each input carries a ButtonEnableListener over all four fields, which reports
 * through onEnabled to switch the next button. One shared focus listener checks a field when it
 * loses focus. Leaving the card field with 16 to 19 digits also sends a bank lookup, whose reply
 * fills bankName and bankCode for the later binding request. Both requests go through httpUtilNew,
 * and their replies come back to onSuccess or onFailure, which tell them apart by url. A
 * successful binding puts orderNo on the CardInfoBean built in dataCheck and passes the bean to
 * the host activity.
 */
package com.obvonix.xylc.fragments.bankcard;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.WebActivity;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.CardInfoBean;
import com.obvonix.xylc.basecommonly.XylcFragment;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.BankImageUtil;
import com.obvonix.xylc.utils.ButtonEnableListener;
import com.obvonix.xylc.utils.DecollatorUtil;
import com.obvonix.xylc.utils.IdCardValidator;
import com.obvonix.xylc.utils.PhoneFormatCheckUtils;
import com.obvonix.xylc.widget.IDCardInputView;
import com.obvonix.xylc.widget.IntegerInputView;
import com.obvonix.xylc.widget.LeftTitleRightInputView;
import com.obvonix.xylc.widget.keyboard.input.OnFocusChangeListenerN;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷支付绑卡1
 * 卡信息填写  return orderNo
 */
public class CardInfoFragment extends XylcFragment implements View.OnClickListener, ButtonEnableListener.IEnabled {
    /**
     * 递交充值页面的传递  金额
     */
    public static final String RECHARGE_MONEY_FOR_BIND_BANKCARD = "recharge_money_for_bind_bankcard";

    private Button nextBtn;
    /**
     * Card number and phone both use IntegerInputView; initView gives both TYPE_CLASS_NUMBER
     * input.
     */
    private IntegerInputView bankCardInputView;
    private IDCardInputView idcardInputView;
    private LeftTitleRightInputView nameInputView;
    private IntegerInputView phoneInputView;

    /**
     * Host activity, set in onAttach and set back to null in onDetach; onSuccess calls it after a
     * binding reply.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The starting value is replaced in initData by the fragment argument, which must be non-empty
     * or initData throws.
     */
    private String mChargeMoney = "2.0";
    /**
     * 绑卡接口返回的 orderNo
     */
    private String mOrderNo;
    /**
     * Written only by updateBankInfo after a successful lookup and reset to "" when each lookup
     * starts; sendHttpRequest sends both values as they stand.
     */
    private String bankCode = "";
    private String bankName = "";
    /**
     * Built in dataCheck only after every check passes; onSuccess then adds orderNo before handing
     * it on.
     */
    private CardInfoBean cardInfoBean;

    /**
     * Sets no arguments, but initData reads RECHARGE_MONEY_FOR_BIND_BANKCARD from them, so the
     * caller must supply an arguments bundle holding the amount.
     */
    public static CardInfoFragment newInstance() {
        CardInfoFragment fragment = new CardInfoFragment();
        return fragment;
    }

    public CardInfoFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_card_info;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException if the host does not implement the listener, so mListener is
        // non-null from attach until detach.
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

        bankCardInputView = findViewByIdJ(R.id.bank_card_input);
        bankCardInputView.setLeftTitle("银行卡号");
        bankCardInputView.setRightHint("请输入");
        bankCardInputView.setInputType(InputType.TYPE_CLASS_NUMBER);

        nameInputView = findViewByIdJ(R.id.name_input);
        nameInputView.setLeftTitle("姓名");
        nameInputView.setRightHint("请输入开户姓名");
        // The ID length of 18 matches the is18Idcard check, and the phone length of 11 matches a
        // mainland mobile number.
        nameInputView.setMaxLength(15);

        idcardInputView = findViewByIdJ(R.id.idcard_input);
        idcardInputView.setLeftTitle("身份证号");
        idcardInputView.setMaxLength(18);
        idcardInputView.setRightHint("请输入");

        phoneInputView = findViewByIdJ(R.id.phone_input);
        phoneInputView.setLeftTitle("手机号");
        phoneInputView.setRightHint("请输入银行预留手机号");
        phoneInputView.setMaxLength(11);
        phoneInputView.setInputType(InputType.TYPE_CLASS_NUMBER);

        nextBtn = findViewByIdJ(R.id.next_btn);
        nextBtn.setOnClickListener(this);

        // Opens the supported-banks page through onClick.
        findViewByIdJ(R.id.tv_chargeLimit).setOnClickListener(this);

        // Each field gets its own listener over the same four-field array, so a change in any one
        // field re-checks all four and reports through onEnabled.
        bankCardInputView.rightInputET.addTextChangedListener(new
                ButtonEnableListener(this,
                new EditText[]{bankCardInputView.rightInputET, idcardInputView.rightInputET, nameInputView.rightInputET, phoneInputView.rightInputET}));

        idcardInputView.rightInputET.addTextChangedListener(new
                ButtonEnableListener(this,
                new EditText[]{bankCardInputView.rightInputET, idcardInputView.rightInputET, nameInputView.rightInputET, phoneInputView.rightInputET}));
        nameInputView.rightInputET.addTextChangedListener(new
                ButtonEnableListener(this,
                new EditText[]{bankCardInputView.rightInputET, idcardInputView.rightInputET, nameInputView.rightInputET, phoneInputView.rightInputET}));
        phoneInputView.rightInputET.addTextChangedListener(new
                ButtonEnableListener(this,
                new EditText[]{bankCardInputView.rightInputET, idcardInputView.rightInputET, nameInputView.rightInputET, phoneInputView.rightInputET}));

        // Applied only to the card field; every later read of it strips spaces (here on blur, in
        // dataCheck and in sendBandCheckRequest).
        DecollatorUtil decollatorUtil = new DecollatorUtil();
        decollatorUtil.decollatorNumber(bankCardInputView.rightInputET);


        // One listener instance serves all four fields and branches on which EditText changed
        // focus; the constructor receives the card, ID and phone fields but not the name field.
        OnFocusChangeListenerN onFocusChangeListenerN =
                new OnFocusChangeListenerN(
                        bankCardInputView.rightInputET,
                        idcardInputView.rightInputET,
                        phoneInputView.rightInputET) {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        super.onFocusChange(v, hasFocus);

                        if (v == bankCardInputView.rightInputET) {
                            if (hasFocus)
                                bankCardInputView.setRightClearVisible(View.VISIBLE);
                            else {
                                bankCardInputView.setRightClearVisible(View.INVISIBLE);
                                String bankNumber = bankCardInputView.getRightInput().replace(" ", "");

                                // Example: "1234 5678 9012 3456" strips to 16 digits, clears the
                                // error and sends a lookup; 15 or 20 digits, or an empty field,
                                // show the error tip instead.
                                if (!TextUtils.isEmpty(bankNumber) && !hasFocus &&
                                        bankNumber.length() >= 16 && bankNumber.length() <= 19) {
                                    bankCardInputView.clearError();
                                    //查询银行卡类型
                                    sendBandCheckRequest();
                                } else {
                                    bankCardInputView.setErrorTip("请输入正确的银行卡号");
                                }
                            }

                        } else if (v == nameInputView.rightInputET) {
                            if (hasFocus)
                                nameInputView.setRightClearVisible(View.VISIBLE);
                            else {
                                nameInputView.setRightClearVisible(View.INVISIBLE);
                                String nameFor = nameInputView.getRightInput();
                                // On blur a name needs at least two characters, while dataCheck
                                // only requires it to be non-empty.
                                if (!TextUtils.isEmpty(nameFor) && nameFor.length() >= 2) {
                                    nameInputView.clearError();
                                } else {
                                    nameInputView.setErrorTip("请输入开户人姓名");
                                }
                            }
                        } else if (v == idcardInputView.rightInputET) {
                            if (hasFocus)
                                idcardInputView.setRightClearVisible(View.VISIBLE);
                            else {
                                idcardInputView.setRightClearVisible(View.INVISIBLE);
                                String idcard = idcardInputView.getRightInput();
                                IdCardValidator idCardValidator = new IdCardValidator();
                                // Uses the same IdCardValidator check that dataCheck applies on
                                // submit.
                                if (!idCardValidator.is18Idcard(idcard)) {
                                    idcardInputView.setErrorTip("请输入正确的身份证号");
                                } else {
                                    idcardInputView.clearError();
                                }
                            }
                        } else if (v == phoneInputView.rightInputET) {
                            if (hasFocus)
                                phoneInputView.setRightClearVisible(View.VISIBLE);
                            else {
                                phoneInputView.setRightClearVisible(View.INVISIBLE);
                                String phone = phoneInputView.getRightInput();
                                if (!PhoneFormatCheckUtils.isChinaPhoneLegal(phone)) {
                                    phoneInputView.setErrorTip("手机号码输入不正确");
                                } else {
                                    phoneInputView.clearError();
                                }
                            }
                        }
                    }
                };

        // The same listener is set on all four fields so that the dispatch above can reach every
        // branch.
        bankCardInputView.rightInputET.setOnFocusChangeListener(onFocusChangeListenerN);
        nameInputView.rightInputET.setOnFocusChangeListener(onFocusChangeListenerN);
        idcardInputView.rightInputET.setOnFocusChangeListener(onFocusChangeListenerN);
        phoneInputView.rightInputET.setOnFocusChangeListener(onFocusChangeListenerN);

        findViewByIdJ(R.id.keyboard_dismiss).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // A missing or empty amount throws, so the fragment cannot reach submission without one.
        mChargeMoney = getArguments().getString(RECHARGE_MONEY_FOR_BIND_BANKCARD);
        if (TextUtils.isEmpty(mChargeMoney)) {
            throw new IllegalArgumentException("绑卡需要输入充值金额");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

    }

    @Override
    public void onClick(View v) {
        // Three clickable views share this handler: next runs validation and submit, the limit
        // text opens a web page, and the dismiss area closes keyboards.
        switch (v.getId()) {
            case R.id.next_btn:
                dataCheck();
                break;
            case R.id.tv_chargeLimit:
                // Extras are passed as key/value pairs: "url" with the supported-banks page
                // constant and "title" with the page title.
                startActivityJ(WebActivity.class, "url", Constant.H5_CZXE, "title", "支持的银行");
                break;
            case R.id.keyboard_dismiss:
                hideKeyboard();
                break;
        }
    }

    /**
     * The three custom inputs close their own keyboards; the name field's EditText goes through
     * hideSysInput instead.
     */
    public void hideKeyboard() {
        bankCardInputView.hideKeyboard();
        idcardInputView.hideKeyboard();
        phoneInputView.hideKeyboard();
        hideSysInput(nameInputView.rightInputET);
    }

    @Override
    public void onEnabled(boolean isEnabled) {
        // Uses the color_915b28 resource when enabled and white text when disabled.
        nextBtn.setEnabled(isEnabled);

        if (isEnabled)
            nextBtn.setTextColor(getResources().getColor(R.color.color_915b28));
        else
            nextBtn.setTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Clears all four tips, then checks card number, name, ID and phone in that order, stopping at
     * the first failure so only one tip shows. Example: a 15-digit card number stops at the length
     * check and the other fields are not examined.
     */
    private void dataCheck() {
        bankCardInputView.clearError();
        idcardInputView.clearError();
        nameInputView.clearError();
        phoneInputView.clearError();

        // replaceAll with a single-space pattern removes every space, matching the replace(" ",
        // "") used elsewhere.
        String bankCardNo = bankCardInputView.getRightInput().replaceAll(" ", "");
        String idcardNo = idcardInputView.getRightInput();
        String name = nameInputView.getRightInput();
        String phone = phoneInputView.getRightInput();

        if (TextUtils.isEmpty(bankCardNo)) {
            bankCardInputView.setErrorTip("请输入正确的银行卡号");
            return;
        }

        if (bankCardNo.length() < 16 || bankCardNo.length() > 19) {
            bankCardInputView.setErrorTip("银行卡号位数不正确");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            nameInputView.setErrorTip("请输入开户人姓名");
            return;
        }

        IdCardValidator idCardValidator = new IdCardValidator();
        if (!idCardValidator.is18Idcard(idcardNo)) {
            idcardInputView.setErrorTip("请输入正确的身份证号");
            return;
        }

        if (!PhoneFormatCheckUtils.isChinaPhoneLegal(phone)) {
            phoneInputView.setErrorTip("手机号码输入不正确");
            return;
        }

        // Reached only when all checks pass; the bean stores the stripped card number that is also
        // sent.
        cardInfoBean = new CardInfoBean();
        cardInfoBean.mChargeMoney = mChargeMoney;
        cardInfoBean.card_no = bankCardNo;
        cardInfoBean.owner = name;
        cardInfoBean.cert_no = idcardNo;
        cardInfoBean.reserved_phone = phone;

        //去绑卡  获取orderNo
        sendHttpRequest(bankCardNo, idcardNo, name, phone);

    }

    private void sendBandCheckRequest() {
        // The last card's bank goes with it: a failed or partial lookup leaves none.
        bankName = "";
        bankCode = "";
        // The endpoint travels in the map under "url"; onSuccess and onFailure compare the url
        // they receive with these same constants to route replies.
        Map<String, String> params = httpUtilNew.commonHeadData();
        params.put("url", Constant.BAND_NO_RECOGNITION);
        params.put("bankNum", bankCardInputView.getRightInput().replace(" ", ""));
        httpUtilNew.sendRequest(params);
        this.showDataLoading(false);
    }

    /**
     * dataCheck passes the card number already stripped of spaces; bankName and bankCode hold
     * whatever the latest lookup left.
     */
    public void sendHttpRequest(String account, String idcard, String owner, String tel) {
        Map<String, String> params = httpUtilNew.commonHeadData();
        params.put("url", Constant.PAY_FIRSTTIMECHARGEINDEBIT);

        params.put("chargeMoney", mChargeMoney);
        params.put("cardNo", account);
        params.put("bankName", bankName);
        params.put("bankCode", bankCode);
        params.put("owner", owner);
        params.put("certNo", idcard);
        params.put("reservedPhone", tel);

        httpUtilNew.sendRequest(params);

        this.showDataLoading(false);
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        // A lookup failure shows the server message under the card field; any other failure, such
        // as the binding request, shows it in a one-button dialog.
        super.onFailure(url, response);

        if (Constant.BAND_NO_RECOGNITION.equals(url))
            bankCardInputView.setErrorTip(response.msg);
        else
            showOneConfirmDialog(response.msg, 0);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);

        if (Constant.BAND_NO_RECOGNITION.equals(url)) {
            updateBankInfo(response.data);
        } else {
            try {
                // A JSONException here is only printed; control still reaches the listener call
                // below with whatever orderNo the bean holds.
                JSONObject jsonObject = new JSONObject(response.data);
                mOrderNo = jsonObject.getString("orderNo");
                cardInfoBean.orderNo = mOrderNo;

            } catch (JSONException e) {
                e.printStackTrace();
            }

            mListener.onCardInfoInputDone(cardInfoBean);
        }
    }

    private void updateBankInfo(String data) {
        // Empty data does nothing, leaving the "" values set when the lookup was sent.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                // getString throws if a key is missing. All three reads happen before any field is
                // assigned, so a partial reply leaves bankName and bankCode empty.
                String bankType = jsonObject.getString("bankType");
                String bankName = jsonObject.getString("bankName");
                String bankCode = jsonObject.getString("bankCode");

                // These values come from the latest successful lookup and go out with the binding
                // request. They stay "" if the latest lookup did not succeed.
                this.bankName = bankName;
                this.bankCode = bankCode;

                String errorTip = "";
                // Type "01" shows the bank name plus the savings-card label next to the bank icon,
                // and "02" shows the savings-cards-only tip with no icon. Any other type shows
                // nothing. Example: "01" with bankName "X" gives the tip "X  储蓄卡", with two
                // spaces.
                if (!TextUtils.isEmpty(bankType) && "01".equals(bankType)) {
                    if (!TextUtils.isEmpty(bankName)) {
                        errorTip = errorTip + bankName + "  储蓄卡";
                    }
                    // If BankImageUtil has no icon for bankCode, no tip is shown, although
                    // bankName and bankCode are already stored.
                    Integer bankIcon = BankImageUtil.init().bankDrawable(bankCode);
                    if (bankIcon != null)
                        bankCardInputView.setErrorTip(bankIcon.intValue(), errorTip);
                } else if (!TextUtils.isEmpty(bankType) && "02".equals(bankType)) {
                    errorTip = "仅支持储蓄卡";
                    bankCardInputView.setErrorTip(errorTip);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the host activity; it receives the filled bean after a successful binding
     * request.
     */
    public interface OnFragmentInteractionListener {
        void onCardInfoInputDone(CardInfoBean cardInfoBean);
    }

}
