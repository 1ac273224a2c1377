/*
 * Builds, in code, a vertically stacked and centered error screen: a picture, a larger hint line,
 * a smaller hint line and a refresh button, added in that order so they appear top to bottom.
 * Every drawable, color, size, margin, string and id is looked up by resource name through
 * ResourcesUtil while the view is constructed. Both constructors run the same setup, and
 * afterwards the button is handed out through getRefreshBtn and getRefreshBtnId.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

public class NetErrorView extends LinearLayout {
	private static final int SMALL_FONT_SIZE = 18;
	private static final int MAX_FONT_SIZE = 24;
	private Button mRefreshBtn;
	private Context mContext;
	
	public NetErrorView(Context context) {
		super(context);
		init(context);
		mContext = context;
	}
	
	public NetErrorView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
		mContext = context;
	}
	
	/**
	 * Gravity and orientation are set before any child is added. Reordering the init calls below
	 * would reorder the stacked views.
	 */
	private void init(Context context) {
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		initImageView(context);
		initFirstTV(context);
		initSecondTV(context);
		initRefreshBtn(context);
	}
	
	private void initImageView(Context context) {
		ImageView iv = new ImageView(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setAdjustViewBounds(true);
		iv.setImageResource(ResourcesUtil.getDrawable("mgp_common_net_error_pic"));
		this.addView(iv);
	}
	
	/**
	 * getDimension already returns pixels for the current screen, so the size is set with
	 * COMPLEX_UNIT_PX to avoid scaling it a second time. setSingleLine keeps the hint on one line.
	 */
	private void initFirstTV(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(getResources().getColor(ResourcesUtil.getColor("mgp_net_error_tv_color1")));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ResourcesUtil.getDimen("mgp_text_max")));
		tv.setSingleLine(true);
		tv.setText(ResourcesUtil.getString("mgp_net_error_hint1"));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = getResources().getDimensionPixelOffset(ResourcesUtil.getDimen("mgp_net_error_tv1_margin_top"));
		tv.setLayoutParams(params);
		this.addView(tv);
	}
	
	/**
	 * Works like the first hint but uses the smaller text dimension and its own top margin. Both
	 * lines share one color resource.
	 */
	private void initSecondTV(Context context) {
		TextView tv = new TextView(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = getResources().getDimensionPixelOffset(ResourcesUtil.getDimen("mgp_net_error_tv2_margin_top"));
		tv.setLayoutParams(params);
		tv.setTextColor(getResources().getColor(ResourcesUtil.getColor("mgp_net_error_tv_color1")));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ResourcesUtil.getDimen("mgp_text_small")));
		tv.setSingleLine(true);
		tv.setText(ResourcesUtil.getString("mgp_net_error_hint2"));
		this.addView(tv);
	}
	
	/**
	 * Unlike the other children, the button is kept in a field because the getters return it.
	 */
	private void initRefreshBtn(Context context) {
		mRefreshBtn = new Button(context);
		mRefreshBtn.setId(ResourcesUtil.getId("mgp_net_error_refresh_btn_id"));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = getResources().getDimensionPixelOffset(ResourcesUtil.getDimen("mgp_net_error_btn_margin_top"));
		mRefreshBtn.setLayoutParams(params);
		// Left and right padding share one dimension and top and bottom share another.
		// getDimensionPixelOffset drops the fraction, so 12.7 pixels becomes 12.
		mRefreshBtn.setPadding(
				getResources().getDimensionPixelOffset(ResourcesUtil.getDimen("mgp_net_error_btn_padding_left_right")),
				getResources().getDimensionPixelOffset(ResourcesUtil.getDimen("mgp_net_error_btn_padding_top_bottom")), 
				getResources().getDimensionPixelOffset(ResourcesUtil.getDimen("mgp_net_error_btn_padding_left_right")),
				getResources().getDimensionPixelOffset(ResourcesUtil.getDimen("mgp_net_error_btn_padding_top_bottom")));
		mRefreshBtn.setBackgroundResource(ResourcesUtil.getDrawable("mgp_confirm_btn_xbg"));
		mRefreshBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(ResourcesUtil.getDimen("mgp_text_max")));
		// A color state list lets the text color follow the button's state, such as pressed,
		// instead of staying one fixed color.
		ColorStateList csl = getResources().getColorStateList(ResourcesUtil.getColor("mgp_refresh_btn_text_xbg"));
		mRefreshBtn.setTextColor(csl);
		mRefreshBtn.setText(ResourcesUtil.getString("mgp_refresh"));
		this.addView(mRefreshBtn);
	}
	
	public Button getRefreshBtn() {
		return mRefreshBtn;
	}
	
	/**
	 * Returns the id assigned from the mgp_net_error_refresh_btn_id resource rather than a
	 * generated one.
	 */
	public int getRefreshBtnId() {
		return mRefreshBtn.getId();
	}
	
}
