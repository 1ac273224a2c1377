/*
 * Detects the soft keyboard showing or hiding by reading the decor view's visible display frame on
 * every global layout. The first layout stores a baseline height. Later layouts compare against
 * it, call the callback only when the change exceeds the threshold, and then move the baseline.
 * Each setListener call registers another observer on that activity.
 */
package com.zenlanor.rhj.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起监听：比较根视图可见区域高度的变化
 */

public class SoftKeyBoardListener {

    //高度变化超过此值视为键盘弹出或收起
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // Zero means there is no baseline yet, so the first layout only records the height
                // and reports nothing.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (listener == null || rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Example: with a baseline of 1920 and a visible height of 1000, the drop is 920,
                // so keyBoardShow(920) runs and the baseline becomes 1000. A later return to 1920
                // reports keyBoardHide(920). A change of 150 either way is ignored and the
                // baseline stays where it was.
                if (rootViewVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    //键盘弹出
                    listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > MIN_KEYBOARD_HEIGHT) {
                    //键盘收起
                    listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        // Only the anonymous observer holds this instance. Until the field is set, layouts can
        // only record the baseline.
        new SoftKeyBoardListener(activity).listener = onSoftKeyBoardChangeListener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
