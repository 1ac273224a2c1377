/*
 * Offers up to six alternative login buttons, laid out as three rows of two, one for each account
 * type not hidden by the fragment's arguments. onViewCreated builds an OtherLogin entry for each
 * allowed type in a fixed order. It copies each entry's text, icon and type string onto the next
 * button and shows only the rows that hold entries. The type string is kept as the button's tag,
 * and onClick passes it to setLoginViewClick, which starts the matching LoginIncludeView login.
 * The title bar's close and back buttons are told apart by view id instead.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.bean.OtherLogin;
import com.ixraro.mgp.sdk.mbi.account.ui.widget.LoginIncludeView;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 其他登录方式入口
 * </pre>
 */
public class OtherLoginDialogFragment extends BaseDialogFragment implements View.OnClickListener {
	private LinearLayout login_ly0, login_ly1, login_ly2;
	private Button[] btns;
	private List<OtherLogin> otherLoginList;
	/**
	 * This equals the number of login types that can be added, so filling the buttons never
	 * indexes past the array.
	 */
	private int MAX_BTN_VIEW = 6;// 最大显示的按钮数量，最多6个
	private Bundle arguments;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater				
				.inflate(ResourcesUtil.getLayout("mgp_sdk_4_0_dialog_other_login"), container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 初始化标题控件
		LoginIncludeView.getInstance().initTitleIncludeView(view, this);

		// Buttons are looked up by id names ending in 0 to 5. A missing one would leave a null in
		// the array and fail at setOnClickListener.
		btns = new Button[MAX_BTN_VIEW];
		// 设置点击事件
		for (int i = 0; i < MAX_BTN_VIEW; i++) {
			btns[i] = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_other_login_Button" + i));
			btns[i].setOnClickListener(this);
		}

		login_ly0 = (LinearLayout) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_other_login_ly0"));
		login_ly1 = (LinearLayout) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_other_login_ly1"));
		login_ly2 = (LinearLayout) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_other_login_ly2"));

		otherLoginList = new ArrayList<>();
		arguments = getArguments();

		boolean hiddenTYAccount, hiddenEYAccount, hiddenCYAccount, hiddenDJAccount, hiddenQQAccount, hiddenWXAccount;
		// With no arguments, no entries are built and the rows keep the visibility the layout
		// gives them. With arguments, a missing flag reads as false, so that type is shown.
		if (arguments != null) {
			hiddenTYAccount = arguments.getBoolean("hidden_ty_account");// 游客
			hiddenEYAccount = arguments.getBoolean("hidden_ey_account");
			hiddenCYAccount = arguments.getBoolean("hidden_cy_account");
			hiddenDJAccount = arguments.getBoolean("hidden_dj_account");
			hiddenQQAccount = arguments.getBoolean("hidden_qq_account");// QQ
			hiddenWXAccount = arguments.getBoolean("hidden_wx_account");// 微信
			if (!hiddenTYAccount) {
				OtherLogin otherLogin = new OtherLogin();
				otherLogin.setIconId(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_tourist_small_logo"));
				otherLogin.setTextId(ResourcesUtil.getString("mgp_sdk_4_0_include_login_account_str_1"));// 游客登录
				// Each entry's type string is the key later matched in setLoginViewClick, so the
				// two must stay in step.
				otherLogin.setType("TYPE:T");
				otherLoginList.add(otherLogin);
			}
			if (!hiddenEYAccount) {
				OtherLogin otherLogin = new OtherLogin();
				otherLogin.setIconId(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_chengyou_small_logo"));
				otherLogin.setTextId(ResourcesUtil.getString("mgp_sdk_2_0_switch_account_str_4"));
				otherLogin.setType("TYPE:E");
				otherLoginList.add(otherLogin);
			}
			if (!hiddenDJAccount) {
				OtherLogin otherLogin = new OtherLogin();
				otherLogin.setIconId(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_daojian_small_logo"));
				otherLogin.setTextId(ResourcesUtil.getString("mgp_sdk_3_0_quick_into_account_dj"));
				otherLogin.setType("TYPE:D");
				otherLoginList.add(otherLogin);
			}
			if (!hiddenCYAccount) {
				OtherLogin otherLogin = new OtherLogin();
				otherLogin.setIconId(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_ixraro_small_logo"));
				otherLogin.setTextId(ResourcesUtil.getString("mgp_sdk_2_0_switch_account_str_5"));
				otherLogin.setType("TYPE:A");
				otherLoginList.add(otherLogin);
			}
			//第三方登录
			if (!hiddenQQAccount) {
				OtherLogin otherLogin = new OtherLogin();
				otherLogin.setIconId(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_qq_small_logo"));
				otherLogin.setTextId(ResourcesUtil.getString("mgp_sdk_2_0_quick_into_str_5"));
				otherLogin.setType("TYPE:Q");
				otherLoginList.add(otherLogin);
			}
			if (!hiddenWXAccount) {
				OtherLogin otherLogin = new OtherLogin();
				otherLogin.setIconId(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_weixin_small_logo"));
				otherLogin.setTextId(ResourcesUtil.getString("mgp_sdk_2_0_quick_into_str_6"));
				otherLogin.setType("TYPE:W");
				otherLoginList.add(otherLogin);
			}
			

			// 通过集合长度判断有多少个button控件需要显示
			if (otherLoginList != null) {
				// 执行到此处说明list不为空
				if (otherLoginList.size() > 0) {
					// Each row holds two buttons, so row i is shown once the count exceeds 2*i;
					// for example, 3 entries show the first two rows.
					login_ly0.setVisibility(View.VISIBLE);
				}
				if (otherLoginList.size() > 2) {
					login_ly1.setVisibility(View.VISIBLE);
				}
				if (otherLoginList.size() > 4) {
					login_ly2.setVisibility(View.VISIBLE);
				}
				// Entries fill buttons in list order, so the first allowed type goes to button 0
				// and each hidden type shifts the later ones forward.
				for (int i = 0; i < otherLoginList.size(); i++) {
					btns[i].setText(otherLoginList.get(i).getTextId());
					// 图标
					Drawable drawable = getResources().getDrawable(otherLoginList.get(i).getIconId());
					// setCompoundDrawables draws nothing without bounds, so the bounds are set to
					// the drawable's minimum size before it is placed above the text.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					// 参数表示（左，上，右，下）
					btns[i].setCompoundDrawables(null, drawable, null, null);
					// 设置TAG，给判断区分类型
					btns[i].setTag(otherLoginList.get(i).getType());

				}

				// 按钮数为奇数时，需要设置该行第二个按钮为不可显示和不可点击
				if (otherLoginList.size() == 1) {
					// With an odd count, the last shown row has only one filled button, and its
					// partner is hidden and made unclickable. For 5 entries that is button 5, the
					// second button of the third row.
					btns[1].setClickable(false);
					btns[1].setVisibility(View.GONE);
				} else if (otherLoginList.size() == 3) {
					btns[3].setClickable(false);
					btns[3].setVisibility(View.GONE);
				} else if (otherLoginList.size() == 5) {
					btns[5].setClickable(false);
					btns[5].setVisibility(View.GONE);
				}

			}

		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_include_title_close_ImageButton")) {

			// Close reports the click and finishes the whole host activity, while back reports it
			// and dismisses only this dialog.
			PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("otherlogin", "close");
			mActivity.finish();
		} else if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_include_title_back_ImageButton")) {

			PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("otherlogin", "back");
			dismiss();

		} else {
			// Any other clicked view is treated as a login button and must carry a type tag.
			setLoginViewClick(v.getTag().toString());

		}

	}

	/**
	 * 根据按钮类型执行对应的登录
	 * 
	 * @param type
	 *
	 */
	private void setLoginViewClick(String type) {

		// A type that matches none of the six strings does nothing.
		if (type.equals("TYPE:T")) {

			LoginIncludeView.TouristsLogin(mActivity, "otherlogin", fragmentHandleAble);

		} else if (type.equals("TYPE:E")) {

			LoginIncludeView.ChengyouLogin(mActivity, "otherlogin", fragmentHandleAble);

		} else if (type.equals("TYPE:D")) {

			LoginIncludeView.DjLogin(mActivity, "otherlogin", fragmentHandleAble);

		} else if (type.equals("TYPE:A")) {

			LoginIncludeView.IxraroLogin(mActivity, "otherlogin", fragmentHandleAble);
		} else if (type.equals("TYPE:Q")) {

			LoginIncludeView.QQLogin(mActivity, "otherlogin", fragmentHandleAble);

		} else if (type.equals("TYPE:W")) {

			LoginIncludeView.WeChatLogin(mActivity, "otherlogin", fragmentHandleAble);

		}
		
	}

}
