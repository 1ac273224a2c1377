/*
 * Before each touch event reaches its children, the layout tells the outer ScrollView whether it
 * may intercept. It may not while the EditText can scroll either way, and it is allowed again on
 * up or cancel so the next gesture behaves normally. setParent_scrollview and setEditText must
 * both be called; otherwise it acts as a plain LinearLayout.
 */
package com.ixraro.mgp.sdk.mbi.cts.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 包住多行输入框：内容超出输入框时，手指在这里滑动的是输入框，外层 ScrollView 不拦截
 */
public class ScrollEditLayout extends LinearLayout {
	private ScrollView parent_scrollview;
	private Activity activity;
	private EditText editText;

	public ScrollEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParent_scrollview(ScrollView parent_scrollview) {
		this.parent_scrollview = parent_scrollview;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parent_scrollview != null && editText != null) {
			int action = ev.getActionMasked();
			boolean canScroll = editText.canScrollVertically(1) || editText.canScrollVertically(-1);
			parent_scrollview.requestDisallowInterceptTouchEvent(canScroll
					&& action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
