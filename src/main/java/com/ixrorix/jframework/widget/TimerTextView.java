/*
 * Countdown label for a verification-code button: startTimer disables the view and shows the
 * seconds left, and stopTimer, called at the end or on detach, restores the saved text and enables
 * the view again. A non-null mTimer marks a running countdown.
 */
package com.ixrorix.jframework.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 获取验证码的倒计时按钮：startTimer 后 60 秒内不可点击并显示剩余秒数，结束后恢复原文字。
 */
public class TimerTextView extends TextView {

    private static final long TOTAL_MILLIS = 60 * 1000L;
    private CountDownTimer mTimer;
    private CharSequence mOriginalText;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        if (mTimer != null) {
            // A second call during a countdown is ignored, so the saved original text is not
            // overwritten with countdown text.
            return;
        }
        mOriginalText = getText();
        setEnabled(false);
        mTimer = new CountDownTimer(TOTAL_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up, so 59990 ms left shows 60, and a tick with any time left
                // never shows 0.
                setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                stopTimer();
            }
        };
        mTimer.start();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            setText(mOriginalText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the timer so no tick updates a detached view, and restores the text and enabled
        // state in case the view is attached again.
        stopTimer();
    }
}
