/*
 * Runs a two-tab registration dialog: a phone page and a user-name page sit in a ViewPager, and a
 * page-change listener keeps the tab label colours and a sliding cursor in step with the selected
 * page. onViewCreated reads the arguments only_phone, phone_auth and register_mode and builds both
 * page fragments before it builds the adapter, because the adapter copies those fragments into its
 * list. Selecting the user-name page asks CyNetwork for a generated account, fills that page's
 * fields, and shows a loading dialog whose cancel drops the request. The back and close buttons
 * report the current page through PluginDispatcher before they dismiss the dialog or finish the
 * activity.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouAccount;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.security.CYSecurity;

import java.util.ArrayList;

/**
 * 注册容器对象。
 */
public class RegisterContainerDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Both pages are built in onViewCreated as the nested PhonePage and UserPage subclasses, and
     * the pager adapter and the auto-account callback read them.
     */
    private RegisterForPhoneFragment mRegisterForPhoneFragment;
    private RegisterForUserFragment mRegisterForUserFragment;

    private ImageButton mBackBtn;//返回按钮。
    private ImageButton mCloseBtn;//关闭按钮。
    private TextView mPhoneTv;//手机注册。
    private TextView mUserTv;//用户名注册。

    private boolean mOnlyPhone = false;// 是否只用手机注册。
    private boolean mPhoneType = false;// 注册后是否是手机号登录

    private ViewPager mPager;//用于存放fragment的容器。
    private ImageView cursor;//顶部移动的下划线。
    private final int LEFT_VIEW = 0;//左1，表示页面初始化滑动的位置
    private final int RIGHT_VIEW = 1;//右2
    /**
     * Holds LEFT_VIEW or RIGHT_VIEW and is set only in onPageSelected. It starts at 0, which
     * equals LEFT_VIEW and matches page 0, because the first setCurrentItem(0) runs before the
     * listener is attached.
     */
    private int viewPosition;//用于标识页面位置

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the dialog framework attaches the returned view
        // itself.
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_dialog_register_container"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mBackBtn = (ImageButton) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_register_container_back_ImageButton"));
        mCloseBtn = (ImageButton) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_register_container_close_ImageButton"));
        mPhoneTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_register_container_phone_TextView"));
        mUserTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_register_container_user_TextView"));
        cursor = (ImageView) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_register_container_cursor_ImageView"));


        // All four views share this fragment as listener, and onClick tells them apart by view id.
        mBackBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mPhoneTv.setOnClickListener(this);
        mUserTv.setOnClickListener(this);


        //获取外部参数
        Bundle bundle = getArguments();
        // With no arguments both flags stay false, so both tabs are shown and the user page gets
        // phone_auth false; a missing key also reads as false.
        if (bundle != null) {
            mOnlyPhone = bundle.getBoolean("only_phone");
            mPhoneType = bundle.getBoolean("phone_auth");
        }
        //根据mOnlyPhone，显示控件。
        if (mOnlyPhone) {
            // The adapter also leaves out the user page when mOnlyPhone is set, so only page 0
            // exists.
            mUserTv.setVisibility(View.GONE);
            cursor.setVisibility(View.GONE);
        }

        //初始化Fragment。
        mRegisterForPhoneFragment = new PhonePage();

        // mPhoneType is passed to the user fragment as its phone_auth argument when it is built.
        // Reading it later in this method would not change that fragment.
        mRegisterForUserFragment = new UserPage();
        Bundle userArgs = new Bundle();
        userArgs.putBoolean("phone_auth", mPhoneType);
        mRegisterForUserFragment.setArguments(userArgs);

        //初始化ViewPager。
        mPager = (ViewPager) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_register_container_ViewPager"));
        // The adapter constructor reads both page fields and mOnlyPhone, so it must come after
        // they are set above.
        mPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        mPager.setCurrentItem(0);
        // Attached after setCurrentItem(0), so the first selection fires no onPageSelected; only
        // later page changes reach the listener.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        //判断需要的tab
        if (bundle != null && "phone".equals(bundle.getString("register_mode"))) {
            mPager.setCurrentItem(0);
        } else if (bundle != null && "user".equals(bundle.getString("register_mode"))) {
            mPager.setCurrentItem(1);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_register_container_back_ImageButton")) {
            if(viewPosition==LEFT_VIEW) {
                // The reported page name follows viewPosition; back then closes only this dialog
                // through dismiss.
                PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cymobile_phone_register","back");
            }else if(viewPosition == RIGHT_VIEW) {
                PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cymobile_name_register","back");
            }
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_register_container_close_ImageButton")) {
            if(viewPosition==LEFT_VIEW) {
                PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cymobile_phone_register","close");
            }else if(viewPosition == RIGHT_VIEW) {
                PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("cymobile_name_register","close");
            }
            // Close reports the page the same way but ends the whole flow through finishActivity
            // instead of dismiss.
            fragmentHandleAble.finishActivity();
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_register_container_phone_TextView")) {
            mPager.setCurrentItem(0);
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_register_container_user_TextView")) {
            mPager.setCurrentItem(1);
        }
    }

    /**
     * Decrypts the generated password through CYSecurity; any exception is logged and null is
     * returned to the caller.
     */
    private String decodePassword(String sourceStr) {
        String decodeStr = null;
        try {
            decodeStr = CYSecurity.getInstance().decrypt(null, sourceStr);
        } catch (Exception e) {
            CYLog.e(e);
        }
        return decodeStr;
    }

    /**
     * 分页须是 public static 类，FragmentManager 才能添加并按类名重建它们
     */
    public static class PhonePage extends RegisterForPhoneFragment {
        @Override
        void onPhoneCodeSuccess(String phoneNum) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", phoneNum);
        }
    }

    public static class UserPage extends RegisterForUserFragment {
        @Override
        void onLoginResult(boolean success, String msg, String cgid, String loginCertification, String account) {
            // The pages are added through getChildFragmentManager, so getParentFragment returns
            // this container, and the cast depends on that.
            FragmentHandleAble fragmentHandleAble = ((RegisterContainerDialogFragment) getParentFragment()).fragmentHandleAble;
            if (success) {
                // On success the registration is reported first, then the login result with the
                // account prefixed by "TYPE:E"; on failure only handleLoginResult runs, with
                // nulls. Both paths pass "o".
                fragmentHandleAble.onRegisterSuccess(cgid, loginCertification, "TYPE:E" + account);
                fragmentHandleAble.handleLoginResult(success, msg, cgid, loginCertification, "TYPE:E" + account, "o");

            } else {
                fragmentHandleAble.handleLoginResult(success, msg, null, null, null, "o");
            }
        }
    }

    /**
     * pager适配器
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * List order fixes pager positions: 0 is the phone page and 1 is the user page, which is
         * added only when mOnlyPhone is false. The size is therefore 1 or 2.
         */
        public ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            mFragmentList.add(mRegisterForPhoneFragment);
            if (!mOnlyPhone) {
                mFragmentList.add(mRegisterForUserFragment);
            }
        }

        // 重载这个方法，将设定每个Item的位置为POSITION_NONE，而POSITION_NONE意味着Item需要重新构造
        @Override
        public int getItemPosition(Object object) {
            // After notifyDataSetChanged, every page (both of them when the size is 2) is dropped
            // and fetched again through getItem.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same stored instance each time rather than building a new fragment.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;

            // Only 0 and 1 reach this switch, since the adapter holds at most two pages.
            switch (position) {
                case 0:
                    animation = AnimationUtils.loadAnimation(mActivity, ResourcesUtil.getAnim("mgp_sdk_2_0_dialog_register_translate_left"));
                    mPhoneTv.setTextColor(Color.parseColor("#000000"));
                    mUserTv.setTextColor(Color.parseColor("#bcbcbc"));
                    viewPosition = LEFT_VIEW;
                    break;
                case 1:
                    animation = AnimationUtils.loadAnimation(mActivity, ResourcesUtil.getAnim("mgp_sdk_2_0_dialog_register_translate_right"));
                    mUserTv.setTextColor(Color.parseColor("#000000"));
                    mPhoneTv.setTextColor(Color.parseColor("#bcbcbc"));

                    //需要动过接口请求自动生成随机的账号
                    String label = CyNetwork.getInstance().requestAutoAccountRegister(new CyNetwork.OnRequestListener<ChengYouAccount>() {
                        @Override
                        public void onSuccess(ChengYouAccount account) {
                            String cn = account.getCn();
                            String pw = account.getPassword();

                            // Fills the user page's account and password fields, and the password
                            // first passes through decodePassword.
                            mRegisterForUserFragment.getmAccountET().setText(cn);
                            mRegisterForUserFragment.getmPasswordET().setText(decodePassword(pw));
                        }

                        @Override
                        public void onFailed(String err) {
                            Toast.makeText(mActivity, err, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            //隐藏进度条。
                            fragmentHandleAble.dismissLoading();
                        }
                    });
                    //显示进度条。
                    fragmentHandleAble.showLoading(mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_loading_loading")), new LoadingDialogFragment.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            CyNetwork.getInstance().cannelRequest(label);
                        }
                    });
                    // Set after the request starts, so back and close now report the name-register
                    // page.
                    viewPosition = RIGHT_VIEW;
                    break;
            }

            // Over 300 ms the cursor slides with the left or right animation chosen above and
            // stays at its end position.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }

}
