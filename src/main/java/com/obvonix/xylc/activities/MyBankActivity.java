/*
 * Shows the user's bound bank card: its bank logo and name, masked card number and holder name.
 * initData sends the bank-card info request and, if cached account data has a bank name, fills the
 * name and masked number right away. onSuccess parses the reply into jsonObject, and setShowData
 * reveals the page and fills every field from it, choosing the logo by bank code or, failing that,
 * bank name.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.utils.BankImageUtil;
import com.obvonix.xylc.utils.StringUtil;
import com.obvonix.xylc.widget.CircleImageView;

import java.util.Map;

/**
 * 我的资产--我的银行卡
 */
public class MyBankActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton imgBtnBack, imgBtnNext;
    private TextView tvTitleName, tvBankName, tvBankCardNumber, tvCardHolder, btnChangeBank;
    private JSONObject jsonObject;
    private CircleImageView civBankImage;							//银行卡logo标志

    /**
     * Stored by sendActivityReques on every request.
     */
    private RefreshType mRefreshType;
    private int mPage = 1;                //数据加载页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank);
        start();
    }

    @Override
    public void findViewById() {
        tvTitleName = findViewById(R.id.tv_title_name);
        imgBtnBack = findViewById(R.id.imgBtn_back);
        imgBtnNext = findViewById(R.id.imgBtn_next);
        tvBankName = findViewById(R.id.bank_name_tv);
        tvBankCardNumber = findViewById(R.id.card_num_tv);
        tvCardHolder = findViewById(R.id.card_name_tv);
        civBankImage = findViewByIdJ(R.id.civ_bank_image);
    }

    @Override
    public void setListener() {
        super.setListener();
        imgBtnBack.setOnClickListener(this);
        imgBtnNext.setOnClickListener(this);
    }

    @Override
    public void setTitle() {
        imgBtnBack.setVisibility(View.VISIBLE);
        tvTitleName.setText(R.string.my_bank_name);
    }

    @Override
    public void initData() {
        // The request goes out first; the cached fields shown meanwhile are overwritten by
        // setShowData when the reply arrives.
        sendActivityReques(RefreshType.RefreshNoPull);
        if (mAccountData.bankName != null) {
            tvBankCardNumber.setText(StringUtil.setBlurryBankNumber2(mAccountData.bankNum));
            tvBankName.setText(mAccountData.bankName);
        }
    }

    public void sendActivityReques(RefreshType refreshType) {
        mRefreshType = refreshType;

        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.PAY_QUERYBANKCARDINFO);
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);

        jsonObject = JSON.parseObject(response.data);
        setShowData();
    }

    private void setShowData() {

        // The page root is made visible only once reply data is available.
        findViewById(R.id.page_layout_root).setVisibility(View.VISIBLE);

        //根据银行编码或银行名称设置银行卡图片
        String bankCode = jsonObject.getString("bankCode");
        String bankName = jsonObject.getString("bankName");
        // A code of at least 6 characters picks a drawable through bankDrawable, and a null result
        // leaves the current image as it is; without such a code, the name lookup runs only for a
        // non-empty name.
        if (!TextUtils.isEmpty(bankCode) && bankCode.length() >= 6) {
            Integer res = BankImageUtil.init().bankDrawable(bankCode);
            if (res != null) {
                civBankImage.setImageResource(res);
            }
        } else {
            if (!TextUtils.isEmpty(bankName))
                BankImageUtil.init().setBankImage(bankName, civBankImage);
        }
        tvBankName.setText(bankName);
        // The card number is masked with setBlurryBankNumber2, while the holder name is shown as
        // received.
        tvBankCardNumber.setText(StringUtil.setBlurryBankNumber2(jsonObject.getString("cardNo")));
        tvCardHolder.setText(jsonObject.getString("bankUserName"));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; imgBtnNext clicks fall to default and do nothing.
        switch (v.getId()) {
            case R.id.imgBtn_back:    //返回
                finish();
                break;
            default:
                break;
        }
    }
}
