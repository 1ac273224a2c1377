/*
 * Base fragment declaring three setup steps (view, data and listeners) that each subclass must
 * implement.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui.base;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

	/**
	 * 初始化界面元素
	 */
	protected abstract void initView(View view);

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 初始化事件监听
	 */
	protected abstract void initEvent();
}
