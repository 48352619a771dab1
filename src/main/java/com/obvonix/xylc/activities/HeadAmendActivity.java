/*
 * Lets the user pick a built-in avatar from two tabbed lists or upload a photo, and submits the
 * choice to the server. The current selection lives in the static fields Constant.SELECT, isSelect
 * and isEnableClick. initData seeds them before the two list fragments are created, and the save
 * button reads them back. A built-in choice is sent as its index in headPortraitUrl. A photo
 * returned by PhotoActivity is sent as Base64 JPEG in headPortraitImg. On success the URL from the
 * response, or else the submitted index, is stored in mAccountData and the screen finishes with
 * RESULT_OK.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.fragments.HeadChangeGirlFragment;
import com.obvonix.xylc.fragments.HeadChangeManFragment;
import com.obvonix.xylc.utils.DialogUtil;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * 更换头像：内置头像(女神 0-8，男神 9-17)或自己的照片(PhotoActivity 拍照/相册)。
 * 提交 headPortraitUrl(内置头像的序号)或 headPortraitImg(照片 JPEG 的 Base64，回复 data 中带 headPortraitUrl)，
 * 成功后存入本地 AccountData 并返回 RESULT_OK。
 */
public class HeadAmendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the PhotoActivity result.
     */
    private static final int PHOTO_REQUEST = 21;

    private TextView tvTitleName;
    private ImageButton imgBtnBack;
    private TextView tvTabGirl;
    private TextView tvTabMan;
    private HeadChangeGirlFragment girlFragment;
    private HeadChangeManFragment manFragment;
    /** 提交的内置头像序号，提交照片时为 null */
    private String mHeadPortraitIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_amend);
        start();
    }

    @Override
    public void findViewById() {
        tvTitleName = findViewById(R.id.tv_title_name);
        imgBtnBack = findViewById(R.id.imgBtn_back);
        tvTabGirl = findViewById(R.id.tv_tab_girl);
        tvTabMan = findViewById(R.id.tv_tab_man);
    }

    @Override
    public void setListener() {
        super.setListener();
        imgBtnBack.setOnClickListener(this);
        tvTabGirl.setOnClickListener(this);
        tvTabMan.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.btn_own_photo).setOnClickListener(this);
    }

    @Override
    public void setTitle() {
        imgBtnBack.setVisibility(View.VISIBLE);
        tvTitleName.setText("更换头像");
    }

    @Override
    public void initData() {
        // 当前头像为内置头像时作为初始选中项，须在两个头像列表创建之前设置
        int current = -1;
        String url = mAccountData.headPortraitUrl;
        // Only a one- or two-digit value counts as a built-in index: "7" gives 7 and "12" gives
        // 12, while a longer value such as a photo URL leaves current at -1.
        if (!TextUtils.isEmpty(url) && url.length() <= 2 && TextUtils.isDigitsOnly(url)) {
            current = Integer.parseInt(url);
        }
        Constant.SELECT = current;
        Constant.isSelect = true;
        // True only when a built-in avatar is current; tv_save reads it as "nothing changed" and
        // finishes without a request.
        Constant.isEnableClick = current != -1;

        girlFragment = new HeadChangeGirlFragment();
        manFragment = new HeadChangeManFragment();
        // Both lists are added to the same container, and showTab then shows one and hides the
        // other.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.head_content, girlFragment);
        transaction.add(R.id.head_content, manFragment);
        transaction.commit();
        // Indices 9 and up open the male tab: current 12 opens it, while 3 or -1 open the female
        // tab.
        showTab(current >= 9);
    }

    /**
     * 切换女神/男神头像列表
     */
    private void showTab(boolean man) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (man) {
            transaction.show(manFragment).hide(girlFragment);
        } else {
            transaction.show(girlFragment).hide(manFragment);
        }
        transaction.commit();
        tvTabGirl.setSelected(!man);
        tvTabMan.setSelected(man);
        // The selected tab is drawn in blue 0xff3399ed and the other in grey 0xff999999.
        tvTabGirl.setTextColor(man ? 0xff999999 : 0xff3399ed);
        tvTabMan.setTextColor(man ? 0xff3399ed : 0xff999999);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtn_back:
                finish();
                break;
            case R.id.tv_tab_girl:
                showTab(false);
                break;
            case R.id.tv_tab_man:
                showTab(true);
                break;
            case R.id.tv_save:
                // A negative SELECT means nothing is chosen, e.g. the current avatar is a photo
                // and the user has not picked a built-in one.
                if (Constant.SELECT < 0) {
                    showShortToast("请选择头像");
                } else if (Constant.isEnableClick) {
                    // 选中的就是当前头像，无需提交
                    finish();
                } else {
                    // The index is kept so onSuccess can store it if the server returns no URL.
                    mHeadPortraitIndex = String.valueOf(Constant.SELECT);
                    Map<String, String> map = httpUtilNew.commonHeadData();
                    map.put("url", Constant.SETTINGUP_SETHEADPORTRAIT);
                    map.put("headPortraitUrl", mHeadPortraitIndex);
                    httpUtilNew.sendRequest(map);
                    showDataLoading(false);
                }
                break;
            case R.id.btn_own_photo:
                startActivityForResult(new Intent(this, PhotoActivity.class), PHOTO_REQUEST);
                overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhotoActivity 返回所选(已缩小、转正)的图片
        if (requestCode == PHOTO_REQUEST && resultCode == RESULT_OK && data != null) {
            // PhotoActivity returns a Bitmap in the "data" extra; if it is missing, a toast is
            // shown and no request is sent.
            Bitmap photo = data.getParcelableExtra("data");
            if (photo == null) {
                showShortToast("图片读取失败");
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The JPEG is compressed at quality 90, and NO_WRAP keeps the Base64 text on one line
            // with no embedded newlines in the form value.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Clearing the index makes onSuccess rely only on the URL the server returns; without
            // one, the stored URL becomes null.
            mHeadPortraitIndex = null;
            Map<String, String> map = httpUtilNew.commonHeadData();
            map.put("url", Constant.SETTINGUP_SETHEADPORTRAIT);
            map.put("headPortraitImg", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            httpUtilNew.sendRequest(map);
            showDataLoading(false);
        }
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        if (Constant.SETTINGUP_SETHEADPORTRAIT.equals(url)) {
            // Fallback for a built-in choice: the submitted index, e.g. "12", unless the response
            // data carries a non-empty headPortraitUrl.
            String headPortraitUrl = mHeadPortraitIndex;
            if (!TextUtils.isEmpty(response.data)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response.data);
                    if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("headPortraitUrl"))) {
                        headPortraitUrl = jsonObject.getString("headPortraitUrl");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mAccountData.headPortraitUrl = headPortraitUrl;
            // 存入本地 AccountData，个人中心据此显示新头像
            updateData(mAccountData);
            // Tells the caller the avatar changed, so it can refresh its display.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        // On failure the server message is shown in a dialog and the screen stays open for another
        // try.
        DialogUtil.promptDialog(this, DialogUtil.HEAD_SERVICE, response.msg);
    }
}
