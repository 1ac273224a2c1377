/*
 * Callback through which an Activity hands its back-key press to a screen.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui.listener;

/**
 * Activity 返回键交给界面处理
 */
public interface CYMGCtsActivityBackPressedListener {
	void backPressed();
}
