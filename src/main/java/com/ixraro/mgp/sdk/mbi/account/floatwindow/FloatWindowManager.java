/*
 * Shows a draggable floating button and its pop-out menu over a game activity, built only after a
 * remote float-window config request succeeds in init. The success callback inflates the views,
 * wires the drag and tap handlers, and sizes the layout params; show, hide, onResume and onPause
 * then post to the main looper to add or remove the menu container, the menu and the button
 * through the activity's WindowManager. While the button is dragged, a full-screen hide area is
 * added; dropping the button's center on its tip icon hides the float and sets isHideFloat, after
 * which showFlaot returns early. Two reusable CountDownTimers, one of 5 s after show or release
 * and one of 10 s after the menu opens, fade the icon and finally slide half the button past the
 * screen edge. All of this lives in fields of one singleton instance, so init must succeed before
 * the views exist; until then showFlaot returns early because mFWBFrameLayout is null.
 */
package com.ixraro.mgp.sdk.mbi.account.floatwindow;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.account.bean.FloatWindow;
import com.ixraro.mgp.sdk.mbi.account.floatwindow.interfaces.FloatWindowHandleAble;
import com.ixraro.mgp.sdk.mbi.account.floatwindow.interfaces.FloatWindowListener;
import com.ixraro.mgp.sdk.mbi.account.floatwindow.interfaces.FloatWindowTouchEvent;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SharedPreferencesUtils;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.mbi.account.utils.Util;

/**
 *
 * @Class FloatWindowManager.java
 * @Description 悬浮窗相关控制，提供显示、隐藏，重置位置等方法
 * 以及悬浮窗动画等。
 */

@SuppressLint("NewApi")
public class FloatWindowManager implements FloatWindowTouchEvent {

    /**
     * Holder idiom: the JVM creates the instance on first use of this class, that is, on the first
     * getInstance call, and class initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static FloatWindowManager instance = new FloatWindowManager();
    }

    /**
     * Every caller gets the same instance, so a second init replaces the views and params stored
     * by the first.
     */
    public static FloatWindowManager getInstance() {
        return SingletonHolder.instance;
    }

    private FloatWindowManager() {

    }

    /**
     * Set at the start of init and used for preferences, resources and timer callbacks; onDestroy
     * sets it to null.
     */
    private Context mActivity;
    /**
     * 悬浮按钮
     */
    private LinearLayout mFloatWindowButton;

    /**
     * 悬浮窗菜单项
     */
    private FloatWindowMenuView mFloatWindowMenuView;

    /**
     * 触机屏幕位移距离
     */
    private float mTouchStartX = 0f, mTouchStartY = 0f;

    /**
     * Raw screen position of the latest touch, with 25 px taken off y; written on every touch
     * event and read by updateViewPosition.
     */
    private float x = 0f, y = 0f;
    /**
     * 窗口对象
     */
    private WindowManager mWindowManager;
    /**
     * Screen width and height in pixels from SystemUtils, set in onSuccess; they bound dragging,
     * decide the snap side and place the hide zone.
     */
    private int w = 0, h = 0;
    /**
     * 悬浮按钮图标
     */
    private ImageView mFWBImageView;
    /**
     * Frame inside the button layout. Its measured size bounds dragging, its animations do the
     * edge tuck, and showFlaot and hideFloat treat null here as "not initialised".
     */
    private FrameLayout mFWBFrameLayout;

    /**
     * 是否可以显示悬浮窗
     */
    private boolean canShow = false;
    /**
     * 是否显示菜单
     */
    private boolean isShowMenu = false;
    /**
     * 是否显示悬浮窗
     */
    private boolean isShowFloat = false;
    /**
     * 悬浮窗位于左右标志的
     */
    private boolean isRight = false;
    /**
     * 是否隐藏
     */
    private boolean isInner = false;
    /**
     * 是否显示HideView
     */
    private boolean isShowHideView = true;
    /**
     * 是否手动隐藏悬浮窗
     */
    private boolean isHideFloat = false;

    /**
     * 底部隐藏提示框区域
     */

    private RelativeLayout mFloatWindowHide;
    /**
     * 悬浮按钮View的参数
     */
    private LayoutParams mFloatWindowButtonParam = new LayoutParams();
    /**
     * 悬浮窗菜单项View的参数
     */
    private LayoutParams mFloatWindowMenuParam = new LayoutParams();

    /**
     * 关闭悬浮窗View的参数
     */
    private LayoutParams mFloatWindowHideParam = new LayoutParams();


    /**
     * Icon of the hide area; setFloatTipViewStatus switches its background between the normal and
     * selected drawables.
     */
    private ImageView mHideTipIcon;

    /**
     * Label of the hide area; its color switches together with the icon.
     */
    private TextView mHideTipText;

    /**
     * Both this and mFloatHeight read the same dimension resource, so clamping and the hide test
     * treat the button as a square of that size.
     */
    private int mFloatWidth;
    private int mFloatHeight;
    /**
     * Height of the bottom hide strip; isHideView subtracts it from h to find where the drop zone
     * starts.
     */
    private int mFloatHideBlackHeight;
    /**
     * Width of the hide icon; isHideView centers a band of this width on the screen's horizontal
     * middle.
     */
    private int mFloatHideTipIcon;
    /**
     * Extra offset added to the hide zone's top edge in isHideView.
     */
    private int mFloatHideTipTmp;

    /**
     * Initial values are overwritten in onSuccess with 5, 20 and 55 dp in pixels; the three values
     * serve as menu padding, and the two larger ones sum to mMenuAddViewWidth.
     */
    private int mMenu_5 = 5;
    private int mMeun_20 = 55;
    private int mMenu_55 = 145;

    /**
     * Width added to the menu's own width before the layout has been measured; at density 2 that
     * is 40 + 110 = 150 px.
     */
    private int mMenuAddViewWidth;

    /**
     * 窗口定时任务
     *
     * DOWN_TOTAL_TIME 菜单展开后定时器总时间，10s
     *
     * DOWN_TOTAL_TIME_TWO 总时间， 5s
     *
     * DOWN_CLOSE_MENU_TIME 关闭菜单时间，剩余时间小于5秒时关闭展开的菜单项
     *
     * DOWN_CHANGE_BUTTON_TIME 改变悬浮球背景时间，剩余时间小于2秒时悬浮球背景变为透明
     */
    private static final int DOWN_TOTAL_TIME = 10 * 1000;
    private static final int DOWN_CLOSE_MENU_TIME = 5 * 1000;
    /**
     * Ticks come every 1000 ms, so the icon turns transparent on the first tick with less than
     * 2000 ms left, shortly before onFinish tucks the button.
     */
    private static final int DOWN_CHANGE_BUTTON_TIME = 2 * 1000;
    private static final int DOWN_TOTAL_TIME_TWO = 5 * 1000;

    /**
     * 10-second timer started when the menu finishes opening. It is built on first use and reused,
     * and each start() restarts it from the full time.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * 5-second idle timer started by show, by touch release and when the menu is swiped away; it
     * is built once and reused like the 10-second one.
     */
    private CountDownTimer mCountDownTimer_two;

    /**
     * 悬浮按钮点击回调，弹出菜单
     * 默认隐藏菜单项
     * 触机移动监听，拖动悬浮按钮
     */

    public void init(final Activity activity, FloatWindowHandleAble floatWindowHandle, final FloatWindowListener listener) {
        // Stored before the request so the callbacks and timers below can reach the context.
        mActivity = activity;

        // View setup waits for the config. On failure only listener.onError runs and every view
        // field stays null.
        CyNetwork.getInstance().requestFloatWindowConfig(new CyNetwork.OnRequestListener<FloatWindow>() {
            @Override
            public void onSuccess(FloatWindow floatWindow) {
                mFloatWindowButton = (LinearLayout) LayoutInflater.from(activity).inflate(
                        ResourcesUtil.getLayout("mgp_sdk_2_0_float_window_button"), null);

                // The config's show flag only toggles visibility; showFlaot still adds the button
                // window either way.
                if (!floatWindow.isShow()) {
                    mFloatWindowButton.setVisibility(View.INVISIBLE);
                } else {
                    mFloatWindowButton.setVisibility(View.VISIBLE);
                }

                // Stores the voucher flag under "vouchers_switch" so other code can read it from
                // preferences.
                if (floatWindow.isVoucher()) {
                    SharedPreferencesUtils.putAndApply(mActivity, "vouchers_switch", true);
                } else {
                    SharedPreferencesUtils.putAndApply(mActivity, "vouchers_switch", false);
                }

                // The menu view receives this manager, which implements FloatWindowTouchEvent
                // through onTouchEventMenu and onTouchEventMenuHideFloat.
                mFloatWindowMenuView = new FloatWindowMenuView(activity, FloatWindowManager.this);
                mFloatWindowMenuView.initView(floatWindow, floatWindowHandle);

                // The activity's window manager is used for every add, update and remove.
                mWindowManager = activity.getWindowManager();
                w = SystemUtils.getRealWidth(mWindowManager);
                h = SystemUtils.getRealHeight(mWindowManager);

                mFWBFrameLayout = (FrameLayout) mFloatWindowButton
                        .findViewById(ResourcesUtil.getId("cymg_float_window_button_FrameLayout"));
                mFWBImageView = (ImageView) mFloatWindowButton
                        .findViewById(ResourcesUtil.getId("cymg_float_window_button_ImageView"));
                // Returning isMove lets a drag consume the event, so the click listener fires only
                // for taps that never passed the 5 px threshold.
                mFWBImageView.setOnTouchListener(new View.OnTouchListener() {
                    private boolean isMove = false; // 是否拖拽

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // updateViewPosition later subtracts the touch offset inside the view, so
                        // the same point of the button stays under the finger.
                        x = event.getRawX();
                        y = event.getRawY() - 25;

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Touch-down resets drag state and stops both timers, which also
                                // restores the opaque icon. A tucked button then slides back out,
                                // so a tap on it never opens the menu.
                                isMove = false;
                                isShowHideView = true;
                                mTouchStartX = event.getX();
                                mTouchStartY = event.getY();
                                canelCountDown(activity);
                                canelCountDownTwo(activity);

                                if (isInner) {
                                    amToSideOut();
                                }
                                break;
                            // UP and CANCEL end the gesture the same way, so an interrupted drag
                            // still snaps and removes the hide area.
                            case MotionEvent.ACTION_UP:
                                setActionUpEvent();
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                setActionUpEvent();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Dragging is disabled while the menu is open.
                                if (!isShowMenu) {
                                    // A move counts as a drag once either the X or the Y
                                    // offset from the touch-down point reaches 5 px. Until then the
                                    // button stays put and isMove stays false.
                                    if (!(Math.abs(mTouchStartX - event.getX()) < 5) || !(Math.abs(mTouchStartY - event.getY()) < 5)) {
                                        updateViewPosition();
                                        isMove = true;
                                        // The hide area is added only after an 8 px offset and
                                        // only once per gesture, because isShowHideView stays
                                        // false until the gesture ends.
                                        if (Math.abs(mTouchStartX - event.getX()) > 8 || Math.abs(mTouchStartY - event.getY()) > 8) {
                                            if (isShowHideView) {
                                                isShowHideView = false;
                                                showFlaotHideView();
                                            }

                                            // Clamps the position updateViewPosition just wrote
                                            // and refreshes the hide tip.
                                            updateHideView(0, 0);
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        return isMove;
                    }

                    // isHideView is tested while the position still reflects the drop point,
                    // before updateViewToSide moves the button to an edge. The 5-second timer
                    // restarts on every release.
                    private void setActionUpEvent() {
                        startCountDownTwo(mActivity); // 重新开始5秒定时

                        if (isHideView()) {
                            isHideFloat = true;
                            hideFloat();
                        }

                        removeHideView();

                        updateViewToSide();
                        isShowHideView = true;
                        if (!isMove) {
                            mTouchStartX = mTouchStartY = 0;
                        } else {
                            mTouchStartX = mTouchStartY = 0;
                        }
                    }

                });

                // Taps only toggle the menu when the button is not tucked; on a tucked button the
                // touch-down handler slides it out instead.
                mFWBImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (!isInner) {
                            if (isShowMenu) {
                                amButtonToClose();
                                amMenuToClose();
                            } else {
                                amButtonToOpen();
                                amMenuToOpen();
                            }
                        }
                    }
                });

                // The button window wraps its content and starts at the top-left corner; the hide
                // area below fills the whole window.
                initFloatWindowButton(mFloatWindowButtonParam, LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);

                initFloatWindowButton(mFloatWindowHideParam, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                listener.onSuccess(floatWindow);

                mFloatWindowHide = (RelativeLayout) LayoutInflater.from(activity).inflate(
                        ResourcesUtil.getLayout("mgp_sdk_2_0_float_window_hide"), null);
                mHideTipIcon = (ImageView) mFloatWindowHide.findViewById(ResourcesUtil
                        .getId("cymg_float_hide_tip_icon"));
                mHideTipText = (TextView) mFloatWindowHide.findViewById(ResourcesUtil.getId("cymg_float_hide_tip_text"));

                mFloatWidth = activity.getResources().getDimensionPixelSize(
                        ResourcesUtil.getDimen("mgp_acc_float_window_button_FrameLayout_wh"));

                mFloatHeight = activity.getResources().getDimensionPixelSize(
                        ResourcesUtil.getDimen("mgp_acc_float_window_button_FrameLayout_wh"));

                mFloatHideBlackHeight = activity.getResources().getDimensionPixelSize(
                        ResourcesUtil.getDimen("mgp_acc_float_hide_tip_black_height"));
                mFloatHideTipIcon = activity.getResources().getDimensionPixelSize(
                        ResourcesUtil.getDimen("mgp_acc_float_hide_tip_icon"));
                mFloatHideTipTmp = activity.getResources().getDimensionPixelSize(
                        ResourcesUtil.getDimen("mgp_acc_float_hide_tip_tmp"));

                // Replaces the field defaults with density-scaled pixel values before
                // mMenuAddViewWidth is derived from them.
                mMenu_5 = SystemUtils.dip2px(mActivity, 5);
                mMeun_20 = SystemUtils.dip2px(mActivity, 20);
                mMenu_55 = SystemUtils.dip2px(mActivity, 55);

                mMenuAddViewWidth = mMeun_20 + mMenu_55;
            }

            @Override
            public void onFailed(String error) {
                listener.onError();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 触机移动，更新View位置
     */
    private void updateViewPosition() {
        // Top-left = finger position minus the touch offset, clamped to [0, w - width] and [0, h -
        // height]. Example: w=1920, frame 120 wide, raw x 1900 with offset 30 gives 1870, which is
        // clamped to 1800.
        int m_x = (int) (x - mTouchStartX);
        int m_y = (int) (y - mTouchStartY);
        int m_w = w - mFWBFrameLayout.getWidth();
        int m_h = h - mFWBFrameLayout.getHeight();


        if (m_x <= 0) {
            m_x = 0;
        } else if (m_x > m_w) {
            m_x = m_w;
        }

        if (m_y <= 0) {
            m_y = 0;
        } else if (m_y > m_h) {
            m_y = m_h;
        }

        mFloatWindowButtonParam.x = m_x;
        mFloatWindowButtonParam.y = m_y;
        mWindowManager.updateViewLayout(mFloatWindowButton, mFloatWindowButtonParam);


    }

    /**
     * 触机移动结束，更新View到最近的左右边界 根据当前View位对屏幕的宽居中来判断在左右边
     */
    @SuppressLint("WrongConstant")
    private void updateViewToSide() {
        try {
            // Snaps to the nearer edge by comparing x with half the screen width. Example with
            // w=1920 and a 120 px frame: x=1000 becomes 1800, while x=960 becomes 0 because the
            // test is strictly greater.
            mFloatWindowButtonParam.x = mFloatWindowButtonParam.x > w / 2 ? w - mFWBFrameLayout.getWidth() : 0;
            // Computed from the snapped x, so isRight is true only when the button went to the
            // right edge and is narrower than half the screen.
            isRight = mFloatWindowButtonParam.x > w / 2 ? true : false;

            int mMenuX = 0;
            int fWMLayoutWidth;

            // Uses the measured menu width once laid out; before the first layout it falls back to
            // the view width plus the padding sum.
            if (mFloatWindowMenuView.getmFWMLayout() != null && mFloatWindowMenuView.getmFWMLayout().getWidth() != 0) {
                fWMLayoutWidth = mFloatWindowMenuView.getmFWMLayout().getWidth();
            } else {
                fWMLayoutWidth = mFloatWindowMenuView.viewWidth + mMenuAddViewWidth;
            }

            // On the right the menu's right edge meets the screen edge; on the left it starts at
            // 0. In both cases it shares the button's y.
            mMenuX = mFloatWindowButtonParam.x > w / 2 ? w - fWMLayoutWidth
                    : 0;

            mFloatWindowMenuParam.x = mMenuX;
            mFloatWindowMenuParam.y = mFloatWindowButtonParam.y;

            // Any exception is swallowed, for example updateViewLayout on a window that is not
            // attached. The x and y values above are already stored in the params before either
            // call.
            mWindowManager.updateViewLayout(mFloatWindowButton, mFloatWindowButtonParam);
            mWindowManager.updateViewLayout(mFloatWindowMenuView.getFloatWindowMenu(),
                    mFloatWindowMenuParam);
        } catch (Exception e) {
        }

    }



    /**
     * In landscape, on the left side and when Util reports a notch, this moves the button out of a
     * 100 dp band centered vertically. Example: h=1080 at density 3 gives a band of 300 px
     * (390..690) and a 132 px button. A center of 500 moves y to 258; a center of 600 moves y to
     * 690.
     */
    private void setNotchY() {

        final Configuration mConfiguration = mActivity.getResources().getConfiguration();
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && !isRight
                && Util.hasNotchInScreenAtVivo(mActivity)) {

            int notchHigh = SystemUtils.dip2px(mActivity, 100);
            int floatHigh = SystemUtils.dip2px(mActivity, 44);

            int moveHigh = mFloatWindowButtonParam.y + (floatHigh / 2);

            if (moveHigh > (h - notchHigh) / 2 && moveHigh < h / 2) {
                mFloatWindowButtonParam.y = (h - notchHigh) / 2 - floatHigh;
            } else if (moveHigh >= h / 2 && moveHigh < (h + notchHigh) / 2) {
                mFloatWindowButtonParam.y = (h + notchHigh) / 2;
            }
        }
    }

    /**
     * Removing first keeps the hide view from being added twice, which addView would reject. The
     * tip starts in its normal state.
     */
    private void showFlaotHideView() {
        removeHideView();

        setFloatTipViewStatus(false);

        mWindowManager.addView(mFloatWindowHide, mFloatWindowHideParam);
    }

    /**
     * Safe to call repeatedly; it removes the view only while it is attached.
     */
    private void removeHideView() {
        if (isRemoveView()) {
            mWindowManager.removeView(mFloatWindowHide);
        }
    }

    /**
     * Attachment is read from the view having a parent.
     */
    private boolean isRemoveView() {
        return mFloatWindowHide != null && mFloatWindowHide.getParent() != null;
    }

    /**
     * true means the button is over the drop zone: selected icon and pressed color; false restores
     * the normal look. It runs on every drag step past the 8 px threshold.
     */
    public void setFloatTipViewStatus(boolean isHide) {
        if (isHide) {
            mHideTipIcon.setBackgroundResource(ResourcesUtil
                    .getDrawable("mgp_sdk_2_0_float_hide_tip_sel"));
            mHideTipText.setTextColor(mActivity.getResources().getColor(
                    ResourcesUtil.getColor("mgp_sdk_pressed_float_tab_title")));
        } else {
            mHideTipIcon.setBackgroundResource(ResourcesUtil
                    .getDrawable("mgp_sdk_2_0_float_hide_tip_nor"));
            mHideTipText.setTextColor(mActivity.getResources().getColor(
                    ResourcesUtil.getColor("mgp_sdk_sel_float_tab_title")));
        }
    }

    /**
     * Clamps with the resource size rather than the measured frame, then refreshes the tip look,
     * but only while the hide area is attached.
     */
    private void updateHideView(int hideX, int hideY) {
        mFloatWindowButtonParam.x += hideX;
        mFloatWindowButtonParam.y += hideY;

        if (mFloatWindowButtonParam.x <= 0) {
            mFloatWindowButtonParam.x = 0;
        }

        if (mFloatWindowButtonParam.x >= (w - mFloatWidth)) {
            mFloatWindowButtonParam.x = w - mFloatWidth;
        }

        if (mFloatWindowButtonParam.y <= 0) {
            mFloatWindowButtonParam.y = 0;
        }

        if (mFloatWindowButtonParam.y >= (h - mFloatHeight)) {
            mFloatWindowButtonParam.y = h - mFloatHeight;
        }

        if (mFloatWindowHide != null && mFloatWindowHide.getParent() != null) {
            if (isHideView()) {
                setFloatTipViewStatus(true);
            } else {
                setFloatTipViewStatus(false);
            }
        }

    }

    /**
     * True when the button's center lies at or below the hide zone's top edge and inside the
     * icon-wide band around the screen middle. Example: w=1920, icon 200 gives band 860..1060;
     * h=1080, strip 300, offset 50 gives top 830; a button at 900,800 of size 120 has center
     * 960,860, so the result is true.
     */
    private boolean isHideView() {
        int mFloatWidthXCenter = mFloatWindowButtonParam.x + mFloatWidth / 2;
        int mWidthLeft = (w - mFloatHideTipIcon) / 2;
        int mWidthRight = w / 2 + mFloatHideTipIcon / 2;
        int mFLoatHeightYCenter = mFloatWindowButtonParam.y + mFloatHeight / 2;

        if (mFLoatHeightYCenter >= h - mFloatHideBlackHeight + mFloatHideTipTmp
                && mFloatWidthXCenter
                >= mWidthLeft && mFloatWidthXCenter <= mWidthRight) {
            return true;
        }

        return false;
    }

    /**
     * 初始化生成float window 系统默认属性
     */
    private void initFloatWindowButton(LayoutParams mFloatWindowButtonParam,
                                       int width, int height) {
        // The parameter shadows the field of the same name, so this configures whichever params
        // are passed: button, hide area or menu. TYPE_APPLICATION windows sit on the activity's
        // window. FLAG_NOT_FOCUSABLE keeps key input with the game, and FLAG_WATCH_OUTSIDE_TOUCH
        // delivers ACTION_OUTSIDE for touches elsewhere.
        mFloatWindowButtonParam.type = LayoutParams.TYPE_APPLICATION; // 游戏Activity之上的应用级window
        mFloatWindowButtonParam.format = PixelFormat.RGBA_8888;
        mFloatWindowButtonParam.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        mFloatWindowButtonParam.flags |= LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        mFloatWindowButtonParam.alpha = 1.0f;
        mFloatWindowButtonParam.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗显示的停靠位置为左侧置顶
        mFloatWindowButtonParam.x = 0;
        mFloatWindowButtonParam.y = 0;
        mFloatWindowButtonParam.width = width;
        mFloatWindowButtonParam.height = height;

    }

    /**
     * The timer is created once. In the last 5 s an open menu is closed; because amMenuToClose
     * clears isShowMenu, that happens on one tick only. In the last 2 s the icon fades, and at the
     * end the button is tucked.
     */
    private void startCountDown(final Context context) {
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(DOWN_TOTAL_TIME,
                    1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished < DOWN_CLOSE_MENU_TIME) {
                        if (isShowMenu) {
                            amButtonToClose();
                            amMenuToClose();
                        }
                    }

                    if (millisUntilFinished < DOWN_CHANGE_BUTTON_TIME) {
                        changeImageBackground(context, true);
                    }
                }

                @Override
                public void onFinish() {
                    amToSideInner();
                    mCountDownTimer.cancel();
                }
            };
        }
        mCountDownTimer.start();
    }

    /**
     * Restores the opaque icon before cancelling; it does nothing when the timer was never
     * created.
     */
    private void canelCountDown(Context context) {
        if (mCountDownTimer != null) {
            changeImageBackground(context, false);
            mCountDownTimer.cancel();
        }
    }

    /**
     * Same scheme as the 10-second timer, without the menu closing: fade in the last 2 s, then
     * tuck.
     */
    private void startCountDownTwo(final Context context) {
        if (mCountDownTimer_two == null) {
            mCountDownTimer_two = new CountDownTimer(DOWN_TOTAL_TIME_TWO,
                    1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished < DOWN_CHANGE_BUTTON_TIME) {
                        changeImageBackground(context, true);
                    }
                }

                @Override
                public void onFinish() {
                    amToSideInner();
                    mCountDownTimer_two.cancel();
                }
            };
        }
        mCountDownTimer_two.start();
    }

    /**
     * Like canelCountDown but for the 5-second timer; the DOWN handler calls both so neither can
     * fade or tuck the button mid-gesture.
     */
    private void canelCountDownTwo(Context context) {
        if (mCountDownTimer_two != null) {
            changeImageBackground(context, false);
            mCountDownTimer_two.cancel();
        }
    }

    /**
     * Posting to the main looper keeps icon changes on the UI thread whatever thread calls in. The
     * transparent icon is skipped while the menu is open; the opaque one is always applied.
     */
    private void changeImageBackground(final Context context,
                                       final boolean isTransparent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isTransparent) {
                    if (!isShowMenu && mFWBImageView != null) {
                        mFWBImageView
                                .setImageDrawable(context
                                        .getResources()
                                        .getDrawable(
                                                ResourcesUtil
                                                        .getDrawable("mgp_sdk_2_0_flow_win_btn_rotate_transparent")));
                    }

                } else {
                    if (mFWBImageView != null) {
                        mFWBImageView.setImageDrawable(context
                                .getResources()
                                .getDrawable(
                                        ResourcesUtil
                                                .getDrawable("mgp_sdk_2_0_flow_win_btn_rotate")));
                    }
                }
            }
        });

    }

    // 按钮打开动画
    private void amButtonToOpen() {
        // A 300 ms spin about the Y axis from 360 to 0 degrees; the close animation below plays
        // the same spin.
        if (mFWBImageView != null) {
            ObjectAnimator mAnim = ObjectAnimator.ofFloat(mFWBImageView,
                    "rotationY", new float[]{360, 0});
            mAnim.setDuration(300);
            mAnim.start();
        }
    }

    // 按钮关闭动画
    private void amButtonToClose() {
        if (mFWBImageView != null) {
            ObjectAnimator mAnim = ObjectAnimator.ofFloat(mFWBImageView,
                    "rotationY", new float[]{360, 0});
            mAnim.setDuration(300);
            mAnim.start();

        }
    }

    // 菜单打开动画
    private void amMenuToOpen() {
        // Padding puts the 55 dp gap on the button's side. On the right, X scales from 0 pivoting
        // on the menu's right edge, so it grows leftwards; on the left, the pivot is the absolute
        // point (1, 1) px. isShowMenu turns true only when the animation ends, and then the
        // 5-second timer is swapped for the 10-second one.
        if (null != mFloatWindowMenuView.getmFWMLayout()) {

            mFloatWindowMenuView.getFloatWindowMenu().setVisibility(View.VISIBLE);
            mFloatWindowMenuView.getmFWMLayout().setVisibility(View.VISIBLE);


            ScaleAnimation expandAnim;
            if (isRight) {
                mFloatWindowMenuView.getmFWMLayout().setPadding(mMeun_20, mMenu_5, mMenu_55, mMenu_5);
                expandAnim = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 1);
            } else {
                mFloatWindowMenuView.getmFWMLayout().setPadding(mMenu_55, mMenu_5, mMeun_20, mMenu_5);
                expandAnim = new ScaleAnimation(0, 1, 1, 1, 1f, 1f);
            }

            expandAnim.setDuration(300);
            expandAnim.setInterpolator(new DecelerateInterpolator());
            expandAnim.setFillAfter(true);

            expandAnim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFloatWindowMenuView.getFloatWindowMenu().setVisibility(View.VISIBLE);
                    mFloatWindowMenuView.getmFWMLayout().setVisibility(View.VISIBLE);
                    isShowMenu = true;
                    mFWBImageView.clearAnimation();

                    canelCountDownTwo(mActivity);
                    startCountDown(mActivity); // 显示菜单定时5秒关闭逻辑
                }
            });

            mFloatWindowMenuView.getmFWMLayout().startAnimation(expandAnim);
        }
    }

    // 菜单收缩动画
    private void amMenuToClose() {
        // isShowMenu is cleared at once rather than at the end, so the timers and drag logic see a
        // closed menu during the 300 ms shrink. Callers decide which timer runs next.
        if (null != mFloatWindowMenuView.getmFWMLayout()) {
            ScaleAnimation expandAnim;

            if (isRight) {
                mFloatWindowMenuView.getmFWMLayout().setPadding(mMeun_20, mMenu_5, mMenu_55, mMenu_5);
                expandAnim = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 1);
            } else {
                mFloatWindowMenuView.getmFWMLayout().setPadding(mMenu_55, mMenu_5, mMeun_20, mMenu_5);
                expandAnim = new ScaleAnimation(1, 0, 1, 1, 1f, 1f);
            }

            expandAnim.setDuration(300);
            expandAnim.setInterpolator(new DecelerateInterpolator());
            expandAnim.setFillAfter(true);

            expandAnim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFloatWindowMenuView.getFloatWindowMenu().setVisibility(View.GONE);
                    mFloatWindowMenuView.getmFWMLayout().setVisibility(View.GONE);

                    mFWBImageView.clearAnimation();
                }
            });

            isShowMenu = false;

            mFloatWindowMenuView.getmFWMLayout().startAnimation(expandAnim);
        }
    }

    // 吸边动画
    private void amToSideInner() {
        // Moves the frame half its width past the edge it is snapped to; fillAfter holds it there.
        // isInner turns true only at the end, and from then on taps are ignored.
        if (null != mFWBFrameLayout) {
            TranslateAnimation animation;
            if (isRight) {
                animation = new TranslateAnimation(mFloatWidth / 2, mFloatWidth / 2, 0, 0);
            } else {
                animation = new TranslateAnimation(-mFloatWidth / 2, -mFloatWidth / 2, 0, 0);
            }

            animation.setDuration(300);
            animation.setFillAfter(true);
            animation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isInner = true;
                }
            });

            mFWBFrameLayout.startAnimation(animation);
        }
    }

    /**
     * A zero translation with fillAfter replaces the held offset from amToSideInner, bringing the
     * frame back; isInner clears when it ends.
     */
    private void amToSideOut() {
        if (null != mFWBFrameLayout) {
            TranslateAnimation animation;
            if (isRight) {
                animation = new TranslateAnimation(0, 0, 0, 0);
            } else {
                animation = new TranslateAnimation(0, 0, 0, 0);
            }

            animation.setDuration(300);
            animation.setFillAfter(true);
            animation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isInner = false;
                }
            });

            mFWBFrameLayout.startAnimation(animation);
        }
    }

    /**
     * Acts only while the menu is open: it swaps the 10-second timer for the 5-second one and
     * shrinks the menu.
     */
    @Override
    public void onTouchEventMenu(float MenuX, float MenuY) {
        CYLog.i("touch the View out of the menu Float View onTouchEventMenu");

        if (mFloatWindowMenuView != null && isShowMenu) {
            canelCountDown(mActivity); // 划走后取消菜单定时
            startCountDownTwo(mActivity); // 开启新的 5秒定时器

            amMenuToClose();
        }
    }

    /**
     * Setting isHideFloat first makes later showFlaot calls return early in the shown code.
     */
    @Override
    public void onTouchEventMenuHideFloat() {
        isHideFloat = true;

        hideFloat();
    }

    /**
     * Menu params are reset to top-left and then positioned by updateViewToSide. Its
     * updateViewLayout calls fail while the windows are still detached, but the x and y values are
     * set before those calls.
     */
    private void showFlaot() {
        try {
            if (null == mFWBFrameLayout || isShowFloat || isHideFloat) {
                return;
            }

            initFloatWindowButton(mFloatWindowMenuParam, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            updateViewToSide();
            // The menu container, the menu and then the button are added in that order, so the
            // button's window is added last.
            mWindowManager.addView(mFloatWindowMenuView, mFloatWindowMenuParam);
            mWindowManager.addView(mFloatWindowMenuView.getFloatWindowMenu(), mFloatWindowMenuParam);
            mWindowManager.addView(mFloatWindowButton, mFloatWindowButtonParam);

            // The menu layout stays hidden until a tap opens it.
            mFWBFrameLayout.setVisibility(View.VISIBLE);
            mFloatWindowMenuView.getmFWMLayout().setVisibility(View.GONE);

            isShowFloat = true;
            isInner = false;
        } catch (Exception e) {
        }

    }

    /**
     * The hide area is removed even when the float is not showing. The windows are removed in
     * reverse order of addition, and failures are swallowed.
     */
    private void hideFloat() {
        try {
            removeHideView();

            if (mFWBFrameLayout == null || !isShowFloat) {
                return;
            }
            mWindowManager.removeView(mFloatWindowButton);
            mWindowManager.removeView(mFloatWindowMenuView.getFloatWindowMenu());
            mWindowManager.removeView(mFloatWindowMenuView);


            mFWBFrameLayout.setVisibility(View.GONE);
            mFloatWindowMenuView.getmFWMLayout().setVisibility(View.GONE);
            isShowFloat = false;
            isShowMenu = false;
        } catch (Exception e) {
        }
    }

    /**
     * 显示悬浮窗
     */
    public void show() {
        // Remembered so onResume can re-show the float after a pause.
        this.canShow = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showFlaot();
                startCountDownTwo(mActivity);
            }
        });
    }

    /**
     * 消失悬浮窗
     */
    public void hide() {
        this.canShow = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hideFloat();
            }
        });
    }

    /**
     * 继续显示悬浮窗
     */
    public void onResume() {
        // Re-shows only if show was the last of show and hide to be called; onPause leaves canShow
        // untouched.
        if (this.canShow) {
            this.show();
        }
    }

    /**
     * 启端隐藏悬浮窗
     */
    public void onPause() {
        // Hides without clearing canShow, so a later onResume brings the float back.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hideFloat();
            }
        });
    }

    /**
     * 销毁悬浮窗
     */
    public void onDestroy() {
        // Each removal failure is swallowed. Setting the timers to null makes the next start build
        // new ones bound to the new context; canShow, isHideFloat and the params keep their
        // values.
        try {
            if (mFloatWindowButton != null)
                mWindowManager.removeView(mFloatWindowButton);
            if (mFloatWindowMenuView.getFloatWindowMenu() != null)
                mWindowManager.removeView(mFloatWindowMenuView.getFloatWindowMenu());
            if (mFloatWindowMenuView != null)
                mWindowManager.removeView(mFloatWindowMenuView);
        } catch (Exception e) {
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (mCountDownTimer_two != null) {
            mCountDownTimer_two.cancel();
            mCountDownTimer_two = null;
        }
        mActivity = null;
        mFloatWindowButton = null;
        mFWBFrameLayout = null;
        mFWBImageView = null;
        mFloatWindowMenuView = null;
        mFloatWindowHide = null;
        mHideTipIcon = null;
        mHideTipText = null;
        mWindowManager = null;
        isShowFloat = false;
    }
}
