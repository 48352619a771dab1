/*
 * Package-private interface naming setup, navigation, refresh and start hooks for screen classes
 * to implement.
 */
package com.obvonix.xylc.basecommonly;

import android.view.View;

interface IBaseListener {
	void initIntent();

	void initData();

	void setTitle();

	void findViewById();

	void findViewById(View mContentView);

	void setListener();

	void goActivity();

	void refreshData();

	void start(View view);

	void start();

}
