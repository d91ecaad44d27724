/*
 * Detects the soft keyboard showing and hiding on an activity. It listens to every global layout
 * of the content view and compares the visible window frame with the root view height. The
 * listener is attached in the constructor. Only changes of state reach the callback.
 */
package com.weltedex.funko.other;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 *    desc   : 软键盘弹出/收起监听
 */
public final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mContentView;
    private SoftKeyboardStateListener mListener;
    private boolean mSoftKeyboardOpened;

    private KeyboardWatcher(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static KeyboardWatcher with(Activity activity) {
        return new KeyboardWatcher(activity);
    }

    public void setListener(SoftKeyboardStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = mContentView.getRootView().getHeight();
        // The height hidden below the visible frame. For example, a root of 2000 and a visible
        // bottom of 1200 give 800, which exceeds 500, so the keyboard counts as open.
        int keyboardHeight = rootHeight - visible.bottom;
        // 被遮挡的高度超过窗口的四分之一，认为软键盘已弹出
        boolean opened = keyboardHeight > rootHeight / 4;
        // Repeated layouts in the same state are ignored. The state updates even with no listener
        // set, so a later listener only hears the next change.
        if (opened == mSoftKeyboardOpened) {
            return;
        }
        mSoftKeyboardOpened = opened;
        if (mListener == null) {
            return;
        }
        if (opened) {
            mListener.onSoftKeyboardOpened(keyboardHeight);
        } else {
            mListener.onSoftKeyboardClosed();
        }
    }

    /**
     * 软键盘状态监听
     */
    public interface SoftKeyboardStateListener {

        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
