/*
 * Binds the shared title bar and the bottom login-choice bar of the login screens, and routes
 * their clicks to the matching login flow. One static instance holds the view references.
 * initTitleIncludeView and initBottomIncludeView must therefore run on the current layout before
 * the hide and visibility methods, and a later init call replaces the references for every caller.
 * Clicks from either bar go to the static setIncludeViewOnClick. It matches the view id and
 * reports a button tag with the page id through the plugin's pageBtn. It then finishes the
 * activity, asks the FragmentHandleAble to switch dialogs, starts a QQ or WeChat login, or runs
 * the tourist registration request.
 */
package com.ixraro.mgp.sdk.mbi.account.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.ui.FragmentHandleAble;
import com.ixraro.mgp.sdk.mbi.account.ui.LoadingDialogFragment;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.TencentQQLogin;
import com.ixraro.mgp.sdk.mbi.account.utils.WeiXinLogin;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;

/**
 * 头布局
 *
 */
public class LoginIncludeView {
    /**
     * Created once when the class loads, and getInstance returns this same object, so the view
     * fields below are shared by every screen that uses it.
     */
    private static LoginIncludeView loginIncludeView = new LoginIncludeView();
    /**
     * 返回按钮，关闭按钮
     */
    private ImageButton mCloseBtn, mBackBtn;
    /**
     * logo，返回按钮文字
     */
    private ImageView mLogoImg;
    private TextView mBackTextView;
    /**
     * 返回文字设置
     */
    private int mBackTitle;
    /**
     * 返回和logo的布局
     */
    private LinearLayout mBackLogoLayout;
    /**
     * 底部
     */
    private Button mWeiXinBtn, mQQBtn, mTourisBtn, mChengYouBtn, mDaoJianBtn, mIxraRoBtn;

    public static LoginIncludeView getInstance() {
        return loginIncludeView;
    }

    /**
     * 头部include
     */
    public void initTitleIncludeView(View v, View.OnClickListener mListener) {
        // Views are looked up by resource name through ResourcesUtil. The casts assume the layout
        // v contains the title bar, and the same listener receives clicks from both buttons.
        mCloseBtn = (ImageButton) v
                .findViewById(ResourcesUtil.getId("mgp_sdk_4_0_include_title_close_ImageButton"));
        mBackBtn = (ImageButton) v.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_include_title_back_ImageButton"));
        mBackLogoLayout = (LinearLayout) v.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_include_title_back_Layout"));
        mLogoImg = (ImageView) v.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_include_title_logo_ImageView"));
        mBackTextView = (TextView) v.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_include_title_back_TextView"));

        mCloseBtn.setOnClickListener(mListener);
        mBackBtn.setOnClickListener(mListener);
    }

    /**
     * Stores a string resource id that only setBackBtnHidden uses. Call this first, because the
     * text is applied only when that method runs, and an id of 0 leaves the existing text in
     * place.
     */
    public void setBackTitle(int id) {
        mBackTitle = id;
    }

    /**
     * 返回按钮隐藏
     */
    public void setBackBtnHidden() {
        // The null check skips everything until initTitleIncludeView has run. The back button goes
        // away while the back/logo layout is shown with its logo hidden, which leaves the back
        // text visible.
        if (mBackBtn != null) {
            mBackBtn.setVisibility(View.GONE);
            mBackLogoLayout.setVisibility(View.VISIBLE);
            mLogoImg.setVisibility(View.GONE);
            if (mBackTitle != 0) {
                mBackTextView.setText(mBackTitle);
            }
        }
    }

    /**
     * 关闭按钮隐藏
     */
    public void setCloseBtnHidden() {
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.GONE);
        }
    }


    /**
     * 底部include
     */
    public void initBottomIncludeView(View v, View.OnClickListener mListener) {
        // All six buttons share one listener. The QQ and WeChat views are cast to Button although
        // their resource names end in ImageButton, so the layout must define them as Button or a
        // subclass, or the cast throws ClassCastException.
        mTourisBtn = (Button) v.findViewById(ResourcesUtil
                .getId("mgp_sdk_4_0_include_login_touris_Button"));
        mChengYouBtn = (Button) v.findViewById(ResourcesUtil
                .getId("mgp_sdk_4_0_include_login_chengyou_Button"));
        mDaoJianBtn = (Button) v.findViewById(ResourcesUtil
                .getId("mgp_sdk_4_0_include_login_daojian_Button"));
        mIxraRoBtn = (Button) v.findViewById(ResourcesUtil
                .getId("mgp_sdk_4_0_include_login_ixraro_Button"));
        mQQBtn = (Button) v.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_include_login_qq_ImageButton"));
        mWeiXinBtn = (Button) v.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_include_login_weixin_ImageButton"));

        mTourisBtn.setOnClickListener(mListener);
        mChengYouBtn.setOnClickListener(mListener);
        mDaoJianBtn.setOnClickListener(mListener);
        mIxraRoBtn.setOnClickListener(mListener);
        mQQBtn.setOnClickListener(mListener);
        mWeiXinBtn.setOnClickListener(mListener);
    }


    /**
     * 设置第三方账号隐藏
     */
    public boolean setOtherLoginIconState(Bundle bundle) {
        // Each true flag read from the bundle hides one button and increments count, and a missing
        // key reads as false. The button fields are dereferenced, so initBottomIncludeView must
        // have run first.
        int count = 0;
        if (bundle != null) {
            if (bundle.getBoolean("hidden_ty_account")) {
                mTourisBtn.setVisibility(View.GONE);
                count++;
            }
            if (bundle.getBoolean("hidden_ey_account")) {
                mChengYouBtn.setVisibility(View.GONE);
                count++;
            }
            if (bundle.getBoolean("hidden_dj_account")) {
                mDaoJianBtn.setVisibility(View.GONE);
                count++;
            }
            if (bundle.getBoolean("hidden_cy_account")) {
                mIxraRoBtn.setVisibility(View.GONE);
                count++;
            }
            if (bundle.getBoolean("hidden_qq_account")) {
                mQQBtn.setVisibility(View.GONE);
                count++;
            }
            if (bundle.getBoolean("hidden_wx_account")) {
                mWeiXinBtn.setVisibility(View.GONE);
                count++;
            }
        }
        // True only when all six are hidden: five hidden gives 5 > 5, which is false, and six
        // gives true. A null bundle hides nothing and returns false.
        return count > 5;
    }

    /**
     * 所有点击事件(头部+底部)
     */
    public static void setIncludeViewOnClick(final Activity mActivity, View v, String pid,
                                             final FragmentHandleAble fragmentHandleAble) {
        // Ids are resolved by name at click time and checked in order. The close button reports
        // "close" and finishes the activity, and an id that matches none of the branches falls
        // through with no action.
        if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_include_title_close_ImageButton")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin()
                    .pageBtn(pid, "close");
            mActivity.finish();
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_include_login_touris_Button")) {
            TouristsLogin(mActivity, pid, fragmentHandleAble);
        } else if (v.getId() == ResourcesUtil
                .getId("mgp_sdk_4_0_include_login_chengyou_Button")) {
            ChengyouLogin(mActivity, pid, fragmentHandleAble);
        } else if (v.getId() == ResourcesUtil
                .getId("mgp_sdk_4_0_include_login_ixraro_Button")) {
            IxraroLogin(mActivity, pid, fragmentHandleAble);
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_include_login_daojian_Button")) {
            DjLogin(mActivity, pid, fragmentHandleAble);
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_include_login_qq_ImageButton")) {
            QQLogin(mActivity, pid, fragmentHandleAble);
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_include_login_weixin_ImageButton")) {
            WeChatLogin(mActivity, pid, fragmentHandleAble);
        }
    }


    /**
     * 程游账号登录
     */
    public static void ChengyouLogin(Activity mActivity, String pid,
                                     FragmentHandleAble fragmentHandleAble) {
        // Each account-login branch first reports its tag with pid, then asks fragmentHandleAble
        // to switch to the named dialog with no arguments.
        PluginDispatcher.getSingleton(mActivity).getCmbiPlugin()
                .pageBtn(pid, "cymobile_login");
        fragmentHandleAble.switchDialog("LOGIN_CHENGYOU", null);

    }

    /**
     * 畅游账号登录
     */
    public static void IxraroLogin(Activity mActivity, String pid,
                                     FragmentHandleAble fragmentHandleAble) {
        PluginDispatcher.getSingleton(mActivity).getCmbiPlugin()
                .pageBtn(pid, "cypass");
        fragmentHandleAble.switchDialog("LOGIN_IXRARO", null);

    }

    /**
     * 道箭账号登录
     */
    public static void DjLogin(Activity mActivity, String pid,
                               final FragmentHandleAble fragmentHandleAble) {
        PluginDispatcher.getSingleton(mActivity).getCmbiPlugin()
                .pageBtn(pid, "dj");
        fragmentHandleAble.switchDialog("LOGIN_DAOJIAN", null);

    }

    /**
     * QQ登录
     */
    public static void QQLogin(Activity mActivity, String pid,
                               final FragmentHandleAble fragmentHandleAble) {
        PluginDispatcher.getSingleton(mActivity).getCmbiPlugin()
                .pageBtn(pid, "QQ");
        // With no activity the QQ flow cannot start, so a failed result tagged "q" is reported
        // directly. Otherwise TencentQQLogin runs the flow in "switch" mode and reports back
        // through fragmentHandleAble.
        if (mActivity != null) {
            TencentQQLogin.getInstance().gotoTQLogin(mActivity, "switch",
                    fragmentHandleAble);
        } else {
            fragmentHandleAble.handleLoginResult(false, null, null, null, null, "q");
        }
    }

    /**
     * 微信登录
     */
    public static void WeChatLogin(Activity mActivity, String pid,
                                   final FragmentHandleAble fragmentHandleAble) {
        PluginDispatcher.getSingleton(mActivity).getCmbiPlugin()
                .pageBtn(pid, "WeChat");
        if (mActivity != null) {
            WeiXinLogin mWeiXinLogin = WeiXinLogin.getInstance();
            // If WeChat is not installed, only a toast is shown and no result is sent to
            // fragmentHandleAble. A null activity instead reports a failed result tagged "wx".
            if (mWeiXinLogin.isWeChatAppInstalled(mActivity)) {

                mWeiXinLogin.gotoWXLogin(mActivity, "switch", fragmentHandleAble);
            } else {
                Toast.makeText(mActivity,
                        ResourcesUtil.getString("mgp_sdk_3_0_login_wexin_uninstalled"),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            fragmentHandleAble.handleLoginResult(false, null, null, null, null, "wx");
        }
    }

    /**
     * 游客登录
     */
    public static void TouristsLogin(final Activity mActivity, String pid,
                                     final FragmentHandleAble fragmentHandleAble) {
        PluginDispatcher.getSingleton(mActivity).getCmbiPlugin()
                .pageBtn(pid, "visitors_login");
        // The request starts first so that its returned label exists for the cancel listener
        // below. label is final so the anonymous listener can capture it.
        final String label = CyNetwork
                .getInstance()
                .requestAccountTouristRegister(
                        new CyNetwork.OnRequestListener<ChengYouLogin>() {

                            @Override
                            public void onSuccess(ChengYouLogin result) {

                                String uid = result.getUid();
                                String token = result.getToken();
                                String nick = result.getCn();
                                String mess = mActivity.getString(ResourcesUtil
                                        .getString("mgp_sdk_2_0_toast_login_success"));

                                // The nickname is passed with a "TYPE:T" prefix, so nick "abc"
                                // becomes "TYPE:Tabc", and the result type is "t".
                                fragmentHandleAble.handleLoginResult(true, mess, uid, token, "TYPE:T" + nick,
                                        "t");

                            }

                            @Override
                            public void onFailed(String mess) {
                                // On failure only the server message is toasted; handleLoginResult
                                // is not called.
                                if (mActivity != null) {
                                    Toast.makeText(mActivity, mess, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Closes the loading dialog that is shown below once the request
                                // finishes.
                                fragmentHandleAble.dismissLoading();
                            }
                        });
        // Cancelling the loading dialog cancels the request through CyNetwork, using the label
        // captured above.
        fragmentHandleAble.showLoading(null, new LoadingDialogFragment.OnCancelListener() {

            @Override
            public void onCancel() {
                CyNetwork.getInstance().cannelRequest(label);
            }
        });
    }


}
