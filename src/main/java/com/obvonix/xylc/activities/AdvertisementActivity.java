/*
 * Splash screen that shows a cached advertisement image, waits a delay, then opens the guide, main
 * tab or login screen. Tapping the image, when the ad has a link, cancels the timed routing
 * through the shared ifGo flag and opens the link in NativeWebActivity under request code 11.
 * Routing then resumes in onActivityResult when that page returns.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;
import com.obvonix.xylc.MainTabActivity;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.AdvertisementBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.sharedpreferences.SaveFirstInState;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;
import com.obvonix.xylc.utils.AppPreferences;
import com.obvonix.xylc.utils.ContextUtil;
import com.obvonix.xylc.utils.DataManageUtil;
import com.obvonix.xylc.widget.share.ShareMedia;

import java.io.File;

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imageView;
	/**
	 * Cached ad read in initData. It is null when nothing is cached, and a null ad sets the delay
	 * to zero.
	 */
	private AdvertisementBean abean;
	/**
	 * The delayed runnable only routes while this is true, so a tap that opens the ad page stops
	 * it from leaving the screen twice.
	 */
	private boolean ifGo = true; // true 延时结束后进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		start();
	}

	@Override
	public void findViewById() {
		super.findViewById();
		imageView = findViewByIdJ(R.id.iv_launch);
	}

	@Override
	public void setListener() {
		super.setListener();
		imageView.setOnClickListener(this);
	}

	/** 本地获取图片地址 */
	@Override
	public void initData() {
		super.initData();
		// Delay in milliseconds used when a cached ad image exists but the ad gives no usable
		// showTime.
		int showTime = 2000;
		abean = getCacheAdver();
		if (abean != null) {
			// The ad is only shown if the image loader already holds its image on disk. Otherwise
			// the delay drops to zero and routing happens at once.
			File file = ImageLoader.getInstance().getDiscCache().get(abean.advertImg);
			if (file != null && file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				imageView.setImageBitmap(bitmap);
				// showTime is used only when it is non-empty and not the text "null" in any case.
				// For example, "3000" gives a three-second wait.
				if (!TextUtils.isEmpty(abean.showTime) && !"null".equals(abean.showTime.toLowerCase()))
					showTime = Integer.valueOf(abean.showTime);
			} else {
				showTime = 0;
			}
		} else {
			showTime = 0;
		}

		/** 延时后跳转 */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A screen already finishing during the delay is left alone, so no new screen is
				// started from it.
				if (isFinishing())
					return;
				if (ifGo) {
					goActivity();
				}
			}
		}, showTime);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_launch:
				// Only a link that is non-empty and not the literal "null" opens the detail page.
				// Otherwise the tap does nothing and the timer still routes.
				if (!TextUtils.isEmpty(abean.advertUrl) && !"null".equals(abean.advertUrl)) {
					ifGo = false;
					// The user code is appended as a query parameter, joined with & when the URL
					// already has a query. For example, "a?x=1" becomes "a?x=1&userCode=" plus the
					// uid.
					if (abean.advertUrl.contains("?")) {
						abean.advertUrl = abean.advertUrl + "&userCode=" + SaveCurrentUidUtil.getCurrentUid(getApplicationContext());
					} else {
						abean.advertUrl = abean.advertUrl + "?userCode=" + SaveCurrentUidUtil.getCurrentUid(getApplicationContext());
					}
					gotoAdverDetail(abean);
				}
				break;
		}
	}

	/**
	 * 设置进二级页面还是分享
	 */
	private void gotoAdverDetail(AdvertisementBean abean) {
		String shareTpye = "";
		ShareMedia shareMedia = ShareMedia.SHARE_MEDIA_WEB;
		boolean isSharedCallback = false;
		boolean isDoJsAfterShared = false;
		// shareType 2 switches to text sharing. Type 3 selects image sharing with the "redenve"
		// type, a share callback and JS run after sharing. Any other value keeps web sharing with
		// an empty type.
		switch (abean.shareType) {
			case 2:
				// 1、当前活动，图文分享
				shareMedia = ShareMedia.SHARE_MEDIA_TEXT;
				break;
			case 3:
				// 2、活动红包分享
				shareTpye = "redenve";
				isSharedCallback = true;
				isDoJsAfterShared = true;
				shareMedia = ShareMedia.SHARE_MEDIA_IMAGE;
				break;
		}
		// Request code 11 is the one onActivityResult waits for. The extras are passed as
		// alternating key and value arguments.
		startActivityForResultJ(NativeWebActivity.class, 11, "url", abean.advertUrl, "title", abean.advertTitle, "click_back_go_where", 1, "show_share", false, "share_type", shareTpye, "share_media", shareMedia, "shared_callback", isSharedCallback, "dojs_after_shared", isDoJsAfterShared, "share_platform", abean.shareFlag);
	}

	/**
	 * Sets the version check flag, then routes. On first launch it opens the guide page if
	 * enabled, else the main tab. On later launches it opens the main tab when logged in, else
	 * login.
	 */
	@Override
	public void goActivity() {
		DataManageUtil.setVersionCheck(getApplicationContext(), true);
		if (SaveFirstInState.getFirstInState(app)) {
			if (DataManageUtil.isGuidePageVisible(getApplicationContext())) {
				startActivityJ(GuidePageActivity.class);
				finish();
				// The early return keeps the main tab from starting as well as the guide page.
				return;
			}
			startActivityJ(MainTabActivity.class);
		} else {
			if (SaveLoginState.getLoginState(app)) {
				startActivityJ(MainTabActivity.class);
			} else {
				startActivityJ(LoginActivityNew.class);
			}
		}
		// 关闭当前界面
		finish();
	}

	/** 本地获取广告 */
	private AdvertisementBean getCacheAdver() {
		return AppPreferences.instance(getApplicationContext()).getObject(AdvertisementBean.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The ad page's return continues to the next screen whatever its result code.
		if (requestCode == 11) {
			goActivity();
		}
		super.onActivityResult(requestCode, resultCode, data);
		// The result is also passed to the share SDK so its share callbacks can complete.
		UMShareAPI.get(ContextUtil.getContext()).onActivityResult(requestCode, resultCode, data);
	}
}
