/*
 * Builds the floating ball's pop-up menu as a LinearLayout that inflates a menu layout, wires nine
 * button slots to actions, and shows only the slots that the FloatWindow flags enable. initView
 * must run before the getters or viewWidth are used, because it fills every view field and
 * measures the width last. A button tap does one of three things: it calls FloatWindowHandleAble,
 * shows a short toast, or opens a confirm CustomDialog. Each dialog path first calls
 * onTouchEventMenu(-1, -1) on the shared FloatWindowTouchEvent, and touches outside the inflated
 * menu send the same call.
 */
package com.ixraro.mgp.sdk.mbi.account.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.bean.FloatWindow;
import com.ixraro.mgp.sdk.mbi.account.floatwindow.interfaces.FloatWindowHandleAble;
import com.ixraro.mgp.sdk.mbi.account.floatwindow.interfaces.FloatWindowTouchEvent;
import com.ixraro.mgp.sdk.mbi.account.ui.widget.CustomDialog;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.net.URLDecoder;

/**
 * 悬浮窗菜单
 *
 * */

public class FloatWindowMenuView extends LinearLayout{
    // 悬浮窗菜单样式
    private View mFloatWindowMenu;
    private LinearLayout mFWMLayout;
    private LinearLayout mButton1;
    private LinearLayout mButton2;
    private LinearLayout mButton3;
    private LinearLayout mButton4;
    private LinearLayout mButton5;
    private LinearLayout mButton6;
    private LinearLayout mButton7;
    private LinearLayout mButton8;
    private LinearLayout mButton9;
    private View mLine1;
    private View mLine2;
    private View mLine3;
    private View mLine4;
    private View mLine5;
    private View mLine6;
    private View mLine7;
    private View mLine8;

    /**
     * Stays 0 until initView ends, when it takes the menu layout's measured width.
     */
    public int viewWidth;

    // 悬浮窗触摸监听器
    private FloatWindowTouchEvent mFloatWindowTouchEvent;

    private Activity activity;

    private final String url = "https://tieba.baidu.com/f?ie=utf-8&kw=%E5%88%80%E5%89%91%E6%96%97%E7%A5%9E%E4%BC%A0&fr=search";

    public FloatWindowMenuView(Context context, FloatWindowTouchEvent onFloatWindowTouchEvent) {
        super(context);

        // The cast needs an Activity, and any other Context throws ClassCastException here. The
        // Activity is later used for toasts, dialogs and startActivity.
        activity = (Activity) context;
        mFloatWindowTouchEvent = onFloatWindowTouchEvent;
    }

    /**
     * WrongConstant is suppressed because the toasts pass the literal 0, the value of
     * Toast.LENGTH_SHORT, instead of the named constant.
     */
    @SuppressLint("WrongConstant")
    public void initView(final FloatWindow result, final FloatWindowHandleAble floatWindowHandleAble){
        // 初始化悬浮窗菜单
        mFloatWindowMenu = LayoutInflater.from(activity).inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_float_window_menu"), null);
        mFWMLayout = (LinearLayout) mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_LinearLayout"));
        // Returning false never consumes a touch, so events on the menu layout go on as if no
        // listener were set.
        mFWMLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Slot roles: 1 user center, 2 service center, 3 BBS, 4 to 6 toasts only, 7 the postbar
        // dialog, 8 the hide dialog, 9 vouchers.
        mButton1 = (LinearLayout) mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_Button1"));
        mButton2 = (LinearLayout) mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_Button2"));
        mButton3 = (LinearLayout) mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_Button3"));
        mButton4 = (LinearLayout) mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_Button4"));
        mButton5 = (LinearLayout) mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_Button5"));
        mButton6 = (LinearLayout) mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_Button6"));
        mButton7 = (LinearLayout) mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_Button7"));
        mButton8 = (LinearLayout) mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_Button8"));
        mButton9 = (LinearLayout) mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_Button9"));

        // Dividers pair with slots: line1 to line7 follow buttons 1 to 7, and line8 goes with
        // button 9, so button 8 has no divider of its own.
        mLine1 = mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_line1"));
        mLine2 = mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_line2"));
        mLine3 = mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_line3"));
        mLine4 = mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_line4"));
        mLine5 = mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_line5"));
        mLine6 = mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_line6"));
        mLine7 = mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_line7"));
        mLine8 = mFloatWindowMenu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_line8"));

        mButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatWindowHandleAble.onFloatOpenUserCenter();
            }
        });

        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatWindowHandleAble.onFloatOpenServiceCenter();
            }
        });

        mButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatWindowHandleAble.onFloatOpenBBS();
            }
        });

        mButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity, "截屏功能暂未开放", 0).show();
            }
        });

        mButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity, "礼包功能暂未开放", 0).show();
            }
        });

        mButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity, "游戏圈功能暂未开放", 0).show();
            }
        });

        mButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures result, so the FloatWindow given to initView is the one
                // the postbar dialog later reads.
                doBaiduPostBar(result);
            }
        });

        mButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFloatWindowHide();
            }
        });

        mButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatWindowHandleAble.onFloatOpenMyVoucher();
            }
        });

        // setMenuButton reads result with no null check, so a null FloatWindow throws here, after
        // all the listeners are already attached.
        setMenuButton(result);
        this.invalidate();

        // The UNSPECIFIED measure lets the layout take its natural size after setMenuButton has
        // run, so the width reflects the slots made visible. Children marked GONE add no width,
        // while INVISIBLE ones still take space.
        mFWMLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        viewWidth = mFWMLayout.getMeasuredWidth();
    }

    /**
     * The menu collapses before the dialog appears. Only the confirm button reaches doJumpBrowser;
     * cancel just dismisses.
     */
    private void doBaiduPostBar(final FloatWindow result) {
        if(activity != null) {
            mFloatWindowTouchEvent.onTouchEventMenu(-1, -1);
            final CustomDialog customDialog = new CustomDialog(activity);
            customDialog.setTitle("提示");
            customDialog.setMessage("是否前往贴吧？");
            customDialog.setYesOnclickListener("确定", new CustomDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    customDialog.dismiss();
                    doJumpBrowser(result);
                }
            });
            customDialog.setNoOnclickListener("取消", new CustomDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    customDialog.dismiss();
                }
            });
            customDialog.show();
        }
    }

    private void doJumpBrowser(FloatWindow result) {
        // If any of these checks fails, nothing happens and no message is shown.
        if(activity != null && result != null && result.getPostbarurl() != null) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // 解码贴吧地址后打开
                Uri content_url = Uri.parse(URLDecoder.decode(result.getPostbarurl(), "UTF-8"));
                intent.setData(content_url);
                // resolveActivity returns null when no installed app handles ACTION_VIEW for this
                // URI. In that case a toast appears instead of startActivity throwing
                // ActivityNotFoundException.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity,
                            ResourcesUtil.getString("mgp_sdk_2_0_error_uninstall_browser"), 0).show();
                }
            }catch (Exception e) {
                // Any failure, such as IllegalArgumentException from a malformed percent escape,
                // is logged and dropped, so the tap has no visible effect.
                CYLog.e(e);
            }
        }
    }

    /**
     * Has the same shape as doBaiduPostBar. Only confirm calls onTouchEventMenuHideFloat, and the
     * menu is already collapsed whichever button is pressed.
     */
    private void doFloatWindowHide() {
        if(activity != null) {
            mFloatWindowTouchEvent.onTouchEventMenu(-1, -1);
            final CustomDialog customDialog = new CustomDialog(activity);
            customDialog.setTitle("提示");
            customDialog.setMessage("确定要隐藏悬浮球按钮吗？重启游戏后将再次开启。");
            customDialog.setYesOnclickListener("确定", new CustomDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    customDialog.dismiss();
                    mFloatWindowTouchEvent.onTouchEventMenuHideFloat();
                }
            });
            customDialog.setNoOnclickListener("取消", new CustomDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    customDialog.dismiss();
                }
            });
            customDialog.show();
        }
    }

    /**
     * Returns null until initView has run.
     */
    public LinearLayout getmFWMLayout(){
        return mFWMLayout;
    }

    public View getFloatWindowMenu(){
        return mFloatWindowMenu;
    }

    /**
     * Only ever sets VISIBLE, so a slot whose flag is false keeps the visibility given in the
     * layout file. Repeated calls never hide a slot again.
     */
    private void setMenuButton(FloatWindow floatWindow){
            if(floatWindow.isCenter()){
                mButton1.setVisibility(View.VISIBLE);
                mLine1.setVisibility(View.VISIBLE);
            }
            if(floatWindow.isKefu()){
                mButton2.setVisibility(View.VISIBLE);
                mLine2.setVisibility(View.VISIBLE);
            }
            if(floatWindow.isBBS()){
                mButton3.setVisibility(View.VISIBLE);
                mLine3.setVisibility(View.VISIBLE);
            }
            if(floatWindow.isCapture()){
                mButton4.setVisibility(View.VISIBLE);
                mLine4.setVisibility(View.VISIBLE);
            }
            if(floatWindow.isGift()){
                mButton5.setVisibility(View.VISIBLE);
                mLine5.setVisibility(View.VISIBLE);
            }
            if(floatWindow.isGameshare()){
                mButton6.setVisibility(View.VISIBLE);
                mLine6.setVisibility(View.VISIBLE);
            }
            // The postbar slot needs a non-empty URL that is not exactly "NO". The check is
            // case-sensitive, so "NO" hides the slot while "no" shows it.
            if(!TextUtils.isEmpty(floatWindow.getPostbarurl())
                    && !floatWindow.getPostbarurl().equals("NO")){
                mButton7.setVisibility(View.VISIBLE);
                mLine7.setVisibility(View.VISIBLE);
            }
            //判断是否显示优惠卷按钮
            if(floatWindow.isVoucher()){
                mButton9.setVisibility(View.VISIBLE);
                mLine8.setVisibility(View.VISIBLE);
            }
        // The hide slot is made visible whatever the flags say, so the menu always offers a way to
        // hide the ball.
        mButton8.setVisibility(View.VISIBLE);
    }

    /**
     * A touch inside the menu bounds returns false and is left unconsumed here. A touch outside
     * collapses the menu through onTouchEventMenu(-1, -1) and is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击菜单外部时收起菜单并消耗事件
        if(inRangeOfView(mFloatWindowMenu, event)) {
            CYLog.i("touch the View in of the menu Float View");
            return false;
        } else {
            mFloatWindowTouchEvent.onTouchEventMenu(-1, -1);
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets children see every touch first. onTouchEvent above only gets
        // events that no child consumed.
        return false;
    }

    /**
     * Compares the event's getX/getY with the view's on-screen origin plus its current width and
     * height.
     */
    private boolean inRangeOfView(View view, MotionEvent ev){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Every edge counts as inside. With the menu at (100, 200) and 300 by 400 in size, x = 400
        // and y = 600 is inside, while x = 401 is outside.
        if(ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())){
            return false;
        }
        return true;
    }
}
