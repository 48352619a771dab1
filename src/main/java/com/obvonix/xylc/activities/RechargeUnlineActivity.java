/*
 * Runs the offline recharge screen, which becomes a bid repayment screen when the intent extra
 * "type" is "1". The fields read in initIntent drive the labels, the minimum amount check, the
 * request parameters and which result page opens. Each time the screen resumes it fetches the
 * recharge task list into the ListView. The next button posts the amount to the offline recharge
 * endpoint. onSuccess tells the two responses apart by comparing cmd with each URL, and turns the
 * recharge reply's fields into query parameters for a page shown in NativeWebActivity. The hotline
 * text shows a confirm dialog, then asks for CALL_PHONE permission, then dials.
 */
package com.obvonix.xylc.activities;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.FirstRechargeGiftAdapter;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.FristChagerBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.PhoneUtil;
import com.obvonix.xylc.utils.ToastUtil;
import com.obvonix.xylc.widget.Toast;
import com.obvonix.xylc.widget.Topbar;
import com.obvonix.xylc.widget.grant.PermissionsManager;
import com.obvonix.xylc.widget.grant.PermissionsResultAction;
import com.obvonix.xylc.widget.keyboard.input.EditTextDecimal;

import java.util.List;
import java.util.Map;

/**
 * 线下充值
 * 
 */

public class RechargeUnlineActivity extends BaseActivity implements View.OnClickListener {

	private EditTextDecimal mEtMoney;
	private Button mNext;
	/**
	 * Trimmed text of the amount field, read again on every next tap and sent as chargeMoney.
	 */
	private String mMoney;
	private TextView mTel;
	/**
	 * bidName, bidCode and repaymentMoney come from the intent and are used only in repayment
	 * mode.
	 */
	private String bidName;
	private String bidCode;
	private String repaymentMoney;
	private TextView tvRecharge;
	private Button mBtn_guide;
	private ListView mListRecharge;
	private TextView mTvName;
	private Topbar mTopbar;
	/**
	 * "1" selects repayment mode; any other value, including null, selects plain offline recharge.
	 */
	private String type;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Passes the result to PermissionsManager so the PermissionsResultAction registered in
		// hotlineCall gets onGranted or onDenied.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_unline);
		start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The task list is fetched on every resume, so it refreshes after returning from the
		// result page; the reply comes back in onSuccess under this same URL.
		mListRecharge.setVisibility(View.VISIBLE);
		Map<String, String> mHashMap = httpUtilNew.commonHeadData();
		mHashMap.put("url", Constant.LC_HOST + "/xy-uas/api/ba/experience/task/recharge");
		mHashMap.put("userCode", SaveCurrentUidUtil.getCurrentUid());
		httpUtilNew.sendRequest(mHashMap);
		showDataLoading(false);
	}

	@Override
	public void initIntent() {
		super.initIntent();
		bidName = getIntent().getStringExtra("bidName");
		bidCode = getIntent().getStringExtra("bidCode");
		repaymentMoney = getIntent().getStringExtra("repayment_money");
		type = getIntent().getStringExtra("type");
	}

	@Override
	public void findViewById() {
		super.findViewById();
		mEtMoney = findViewById(R.id.et_money);
		mNext = findViewById(R.id.btn_next);
		mTel = findViewById(R.id.hotline_tv);
		tvRecharge = findViewById(R.id.tv_recharge);
		mTvName = findViewById(R.id.tv_name);
		mTopbar = findViewById(R.id.topbar);
		mBtn_guide = findViewById(R.id.btn_guide);
		mListRecharge = findViewById(R.id.lv_first_recharge);
	}

	@Override
	public void setListener() {
		super.setListener();
		mNext.setOnClickListener(this);
		mTel.setOnClickListener(this);
		mBtn_guide.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		// In repayment mode the amount is fixed to repayment_money and made non-focusable so it
		// can't be edited, and the bid name is shown.
		if("1".equals(type)){
			mEtMoney.setText(repaymentMoney);
			mEtMoney.setFocusable(false);
			tvRecharge.setText("还款本息金额");
			mTvName.setVisibility(View.VISIBLE);
			mTvName.setText(bidName);
		}else{
			mEtMoney.setFocusable(true);
		}
	}

	@Override
	public void setTitle() {
		super.setTitle();
		//更改header title
		if("1".equals(type)){
			mTopbar.setCenterText("还款金额");
		}else{
			mTopbar.setCenterText("线下充值");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			mMoney = mEtMoney.getText().toString().trim();
			if (TextUtils.isEmpty(mMoney)) {
				ToastUtil.showToastShort(this, "请输入充值金额");
				return;
			}
			// The 100 minimum applies only to plain recharge: "99.5" is rejected and "100" passes,
			// while a repayment amount is sent as given.
			if(!"1".equals(type)){
				if(Double.parseDouble(mMoney)<100){
					ToastUtil.showToastShort(this, "充值金额不得小于100元");
					return;
				}
			}
			if (!TextUtils.isEmpty(mMoney)) {
				Map<String, String> httpHeadData = httpUtilNew
						.commonHeadData();
				httpHeadData.put("url", Constant.LC_HOST + "/xy-uas/api/pay/offline/recharge");
				httpHeadData.put("userCode", SaveCurrentUidUtil.getCurrentUid());
				httpHeadData.put("chargeMoney", mMoney);
				// The server's type differs from the intent's: repayment sends "2" plus the bid
				// code, and plain recharge sends "1" with no bidCode.
				if("1".equals(type)){
					httpHeadData.put("type", "2");
					httpHeadData.put("bidCode", bidCode);
				}else{
					httpHeadData.put("type", "1");
				}

				httpUtilNew.sendRequest(httpHeadData);
				showDataLoading(false);
			}
			break;
		case R.id.hotline_tv://电话点击
			officialPhoneCall();
			break;
		case R.id.btn_guide:
			startActivityJ(WebActivity.class,"url",Constant.H5_GUIDE,"title","操作指引");
			break;
		default:
			break;
		}

	}

	/**
	 * 官方热线电话
	 */
	private void officialPhoneCall() {
		// The dialog's confirm button dismisses the dialog before hotlineCall, so the permission
		// prompt or dialer doesn't open on top of it.
		showConfirmDialog(getResources().getString(R.string.offical_phone), "取消", "呼叫", false, -1, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmDialog.dismiss();
				hotlineCall();
			}
		});
	}

	/**
	 * 添加电话权限
	 */
	private void hotlineCall() {
		// The number dialed on grant is the same string resource shown in the confirm dialog; on
		// denial only a prompt is shown and nothing is dialed.
		PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(RechargeUnlineActivity.this,
				new String[]{Manifest.permission.CALL_PHONE},
				new PermissionsResultAction() {
					@Override
					public void onGranted() {
						PhoneUtil.openSystemActivity(RechargeUnlineActivity.this, 0, getResources().getString(R.string.offical_phone));
					}

					@Override
					public void onDenied(String permission) {
						//添加失败提示
						DialogUtil.promptDialog(RechargeUnlineActivity.this, 4, "请先设置允许拨打电话的权限");
					}
				});
	}

	@Override
	public void onSuccess(String cmd, BaseBean baseBean) {
		super.onSuccess(cmd, baseBean);
		// The two checks aren't chained with else, but the URLs differ, so at most one branch runs
		// for a given cmd.
		if(cmd.equals(Constant.LC_HOST + "/xy-uas/api/ba/experience/task/recharge")){
			JSONObject jsonObject = JSON.parseObject(baseBean.data);
			String userTaskList = jsonObject.getString("userTaskList");
			// The task list is read from the nested userTaskList string, and each reply builds a
			// fresh adapter that replaces the previous one.
			List<FristChagerBean> list = JSON.parseArray(userTaskList,FristChagerBean.class);
			FirstRechargeGiftAdapter gadapter = new FirstRechargeGiftAdapter(this,list);
			mListRecharge.setAdapter(gadapter);
		}
		if(cmd.equals(Constant.LC_HOST + "/xy-uas/api/pay/offline/recharge")){
			JSONObject jsonObject = JSON.parseObject(baseBean.data);
			String mchntCd = jsonObject.getString("mchntCd");
			String mchntName = jsonObject.getString("mchntName");
			String amt = jsonObject.getString("amt");
			String chgDt = jsonObject.getString("chgDt");
			String fySsn = jsonObject.getString("fySsn");
			String fyAccNm = jsonObject.getString("fyAccNm");
			String fyBank = jsonObject.getString("fyBank");
			String fyBankBranch = jsonObject.getString("fyBankBranch");
			String fyAccNo = jsonObject.getString("fyAccNo");
			String chgCd = jsonObject.getString("chgCd");
			String mchntTxnSsn = jsonObject.getString("mchntTxnSsn");
			if("1".equals(type)){
				// Only in repayment mode is the next button made unclickable after success, so the
				// same repayment isn't submitted again; onFailure makes it clickable again.
				mNext.setClickable(false);
				// The eleven reply fields are appended in a fixed order, as received, to the
				// repayment page's query string; the recharge page below takes the same
				// parameters.
				startActivityJ(NativeWebActivity.class, "url", Constant.LC_HOST + "/html/app/pay/repayment.html?mchntCd="+mchntCd+"&mchntName="+mchntName+"&amt="+amt+"&chgDt="+chgDt+"&fySsn="+fySsn+"&fyAccNm="+fyAccNm+"&fyBank="+fyBank+"&fyBankBranch="+fyBankBranch+"&fyAccNo="+fyAccNo+"&chgCd="+chgCd+"&mchntTxnSsn="+mchntTxnSsn, "title", "详细信息", "show_share", false);
			}else{
				startActivityJ(NativeWebActivity.class, "url", Constant.LC_HOST + "/html/app/pay/recharge.html?mchntCd="+mchntCd+"&mchntName="+mchntName+"&amt="+amt+"&chgDt="+chgDt+"&fySsn="+fySsn+"&fyAccNm="+fyAccNm+"&fyBank="+fyBank+"&fyBankBranch="+fyBankBranch+"&fyAccNo="+fyAccNo+"&chgCd="+chgCd+"&mchntTxnSsn="+mchntTxnSsn, "title", "详细信息", "show_share", false);
			}
		}
	}


	@Override
	public void onFailure(String cmd, BaseBean baseBean) {
		super.onFailure(cmd, baseBean);
		// A failure from either request re-enables the next button and shows the server message.
		mNext.setClickable(true);
		Toast.makeText(RechargeUnlineActivity.this, baseBean.msg,0).show();
	}
}
