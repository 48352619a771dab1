/*
 * Shows the user's offline repayment list. Each time the activity resumes it requests the list
 * with the common head data, and onSuccess parses the response data as a JSON array of
 * RepaymentListBean and puts a new adapter on the ListView.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.obvonix.xylc.R;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.adapters.RepaymentAdapter1;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.RepaymentListBean;
import com.obvonix.xylc.basecommonly.BaseActivity;

import java.util.List;
import java.util.Map;

public class RepaymentListActivity extends BaseActivity {

	private ListView mRepayment;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_repayment);
		start();
	}

	@Override
	public void findViewById() {
		super.findViewById();
		mRepayment = findViewById(R.id.lv_repayment);
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting in onResume rather than initData refreshes the list whenever the user comes
		// back to this screen.
		Map<String, String> map = httpUtilNew.commonHeadData();
		map.put("url", Constant.HOST + "/xy-uas/api/pay/offline/repaymentList");
		httpUtilNew.sendRequest(map);
		showDataLoading(false);

	}

	@Override
	public void onSuccess(String url, BaseBean response) {
		super.onSuccess(url, response);
		String data = response.data;
		List<RepaymentListBean> repaymentListBean = JSON.parseArray(data, RepaymentListBean.class);
		// A fresh adapter replaces the previous one on every response.
		RepaymentAdapter1<RepaymentListBean> adapter = new RepaymentAdapter1<>(this, repaymentListBean);
		mRepayment.setAdapter(adapter);
	}

	@Override
	public void onFailure(String url, BaseBean response) {
		super.onFailure(url, response);
	}
}
