/*
 * Abstract FragmentActivity base whose onCreate only defers to the superclass; subclasses must
 * supply event, view and data setup hooks, which nothing here calls.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化事件监听
	 */
	protected abstract void initEvent();

	/**
	 * 初始化界面元素
	 */
	protected abstract void initView();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();
}
