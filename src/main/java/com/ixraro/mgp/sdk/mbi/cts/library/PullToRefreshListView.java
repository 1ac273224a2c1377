/*
 * Pull-to-refresh list built on PullToRefreshBase. The base's header layout sits inside a
 * non-selectable ListView header, and the two readiness checks tell the base when the list is at
 * its top edge or its bottom edge.
 */
package com.ixraro.mgp.sdk.mbi.cts.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 版本：下拉提示栏是列表唯一的头部（位置 0，不可点），列表项从位置 1 开始
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout header = new FrameLayout(context);
		header.addView(mHeaderLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Because of this header, getAdapter() returns a wrapping adapter whose count includes the
		// header, and isReadyForPullEnd relies on that.
		getRefreshableView().addHeaderView(header, null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		// An empty list counts as being at the top. Otherwise position 0, the header, must be
		// shown with its top not above the top padding.
		return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		View last = list.getChildAt(list.getChildCount() - 1);
		return last == null || adapter == null || (list.getLastVisiblePosition() == adapter.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
	}
}
