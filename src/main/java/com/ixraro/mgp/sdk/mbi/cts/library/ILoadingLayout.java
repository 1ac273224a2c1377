/*
 * Lets callers restyle a pull bar: toggle text and spinner, set each state's label, add an icon.
 */
package com.ixraro.mgp.sdk.mbi.cts.library;

import android.graphics.drawable.Drawable;

/**
 * 下拉/上拉时显示的提示栏
 */
public interface ILoadingLayout {
	void setTextVisibility(boolean visible);

	void setLoadingVisibility(boolean visible);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setTextDrawable(Drawable drawable);
}
