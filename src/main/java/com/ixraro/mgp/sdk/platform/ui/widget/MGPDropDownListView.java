/*
 * A ListView with a footer button and two load triggers: releasing a downward drag that started
 * while row 0 was visible calls the drop-down listener, and tapping the footer or stopping a
 * scroll with the footer in view calls the bottom listener. One mLoading flag guards both
 * triggers, so neither fires during a load; callers clear it through onDropDownComplete,
 * onBottomComplete or setFooterBtnText.
 */
package com.ixraro.mgp.sdk.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.util.List;

/**
 * 下拉刷新、滑到底部（或点底部按钮）加载下一页的列表
 */
public class MGPDropDownListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    /** 顶部下拉超过这个距离（像素）松手即刷新 */
    private static final int DROP_DOWN_DISTANCE = 120;

    private OnBottomListener mOnBottomListener;
    private OnDropDownListener mOnDropDownListener;
    private final Button mFooterBtn;
    /**
     * Set when either listener fires and cleared only by the completion methods; without a
     * completion call both triggers stay blocked.
     */
    private boolean mLoading;
    /**
     * Y of the last press made while row 0 was visible, or -1 so the release cannot trigger a
     * refresh.
     */
    private float mDownY = -1;

    public MGPDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterBtn = new Button(context);
        mFooterBtn.setText(ResourcesUtil.getString("mgp_drop_down_list_footer_default_text"));
        mFooterBtn.setOnClickListener(this);
        addFooterView(mFooterBtn);
        setOnScrollListener(this);
    }

    public void setOnBottomListener(OnBottomListener listener) {
        mOnBottomListener = listener;
    }

    public void setOnDropDownListener(OnDropDownListener listener) {
        mOnDropDownListener = listener;
    }

    public void onDropDownComplete() {
        mLoading = false;
    }

    /**
     * 一页加载完：空页说明没有更多
     */
    public void onBottomComplete(List<?> data) {
        mLoading = false;
        // An empty or null page shows the no-more text, but the footer stays clickable and a tap
        // still starts another bottom load.
        setFooterBtnText(ResourcesUtil.getString(data == null || data.isEmpty()
                ? "mgp_drop_down_list_footer_no_more_text" : "mgp_drop_down_list_footer_default_text"));
    }

    /**
     * 页面处理完（成功或失败）后设置底部文字，底部加载可再次触发
     */
    public void setFooterBtnText(int resId) {
        mLoading = false;
        mFooterBtn.setText(resId);
    }

    public void removeFootView() {
        removeFooterView(mFooterBtn);
    }

    private void loadBottom() {
        if (!mLoading && mOnBottomListener != null) {
            mLoading = true;
            mFooterBtn.setText(ResourcesUtil.getString("mgp_drop_down_list_footer_loading_text"));
            mOnBottomListener.onBottomLoad();
        }
    }

    @Override
    public void onClick(View v) {
        loadBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer counts in getCount: with 10 rows getCount is 11, so loading starts when
        // scrolling stops with position 10 visible; the first test keeps a list with only the
        // footer from loading.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            loadBottom();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mDownY >= 0
                && ev.getY() - mDownY > DROP_DOWN_DISTANCE && !mLoading && mOnDropDownListener != null) {
            // Reached when the release is over 120 px below the press, e.g. press at y=50 and
            // release at y=200 gives 150; setting the flag first blocks repeat gestures.
            mLoading = true;
            mOnDropDownListener.onDropDown();
        }
        return super.onTouchEvent(ev);
    }

    public interface OnBottomListener {
        void onBottomLoad();
    }

    public interface OnDropDownListener {
        void onDropDown();
    }
}
