/*
 * Tab strip for a ViewPager: setTabItemTitles builds equal-width text tabs, setViewPager wires tab
 * clicks and page scrolling to the strip, and dispatchDraw paints an orange underline at the
 * position held in mOffset. setViewPager must come after setTabItemTitles, because it attaches
 * click listeners only to tabs that already exist.
 */
package com.ixraro.mgp.sdk.mbi.account.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/*
 * ViewPager 标签栏：点击标签切换页面，下划线随页面滑动
 */
public class MGPViewPagerIndicator extends LinearLayout {
    private final Paint mPaint = new Paint();
    /**
     * Position in tab widths: the page index plus the scroll fraction, e.g. 1.25 while a quarter
     * of the way from page 1 to page 2.
     */
    private float mOffset;

    public MGPViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mPaint.setColor(Color.parseColor("#FF8A00"));
    }

    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        for (String title : titles) {
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 gives every tab an equal share of the strip.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setViewPager(final ViewPager viewPager, int pos) {
        for (int i = 0; i < getChildCount(); i++) {
            final int item = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(item);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mOffset = position + positionOffset;
                invalidate();
            }
        });
        viewPager.setCurrentItem(pos);
        // Places the underline on pos at once instead of waiting for a scroll callback.
        mOffset = pos;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            // E.g. a 300 px strip with 3 tabs gives 100 px per tab, so mOffset 1.5 draws the line
            // from 150 to 250 px.
            float tabWidth = (float) getWidth() / getChildCount();
            // Two density-independent pixels tall, e.g. 6 px at density 3.
            float lineHeight = getResources().getDisplayMetrics().density * 2;
            canvas.drawRect(mOffset * tabWidth, getHeight() - lineHeight, (mOffset + 1) * tabWidth, getHeight(), mPaint);
        }
    }
}
