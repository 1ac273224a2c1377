/*
 * Runs a TextView as a countdown, disabling it while ticking and restoring, on finish, the text it
 * had when the timer was constructed.
 */
package com.ixraro.mgp.sdk.platform.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：计时中显示剩余秒数并禁用按钮，结束后恢复原文字
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;
    private final CharSequence mText;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.mText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled again on each tick, so enabling it elsewhere lasts only until the next tick.
        mTextView.setEnabled(false);
        // Integer division truncates, e.g. 59,900 ms left shows "59s".
        mTextView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mTextView.setText(mText);
        mTextView.setEnabled(true);
    }
}
