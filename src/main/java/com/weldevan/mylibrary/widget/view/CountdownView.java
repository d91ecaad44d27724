/*
 * Text view that counts down from 60 seconds after start(), staying disabled throughout and then
 * restoring the text it showed before. The view itself is the Runnable: each run shows the
 * remaining seconds and reposts itself one second later until the count reaches zero.
 */
package com.weldevan.mylibrary.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 *    desc   : 验证码倒计时按钮：start() 后按秒倒数，期间不可点击，结束后恢复原文字
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    /** 倒计时秒数 */
    private static final int TOTAL_SECOND = 60;

    private CharSequence mRecordText;
    private int mCurrentSecond;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // Saved only when null, so calling start again mid-countdown keeps the original text
        // rather than the countdown label.
        if (mRecordText == null) {
            mRecordText = getText();
        }
        setEnabled(false);
        mCurrentSecond = TOTAL_SECOND;
        // Removing pending runs first keeps a restart from running two chains of callbacks at
        // once.
        removeCallbacks(this);
        post(this);
    }

    /**
     * 结束倒计时
     */
    private void stop() {
        removeCallbacks(this);
        mCurrentSecond = 0;
        if (mRecordText != null) {
            setText(mRecordText);
            mRecordText = null;
        }
        setEnabled(true);
    }

    @Override
    public void run() {
        // Stops on the run after 1 is shown, so the labels go from 60 down to 1, one per second.
        if (mCurrentSecond <= 0) {
            stop();
            return;
        }
        setText(mCurrentSecond + " 秒");
        mCurrentSecond--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending run when the view leaves its window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
