/*
 * Watches global layout of the Activity's content root. When the visible window area shrinks by
 * more than a quarter of the root height, it sets the root's height to the visible part and
 * otherwise restores MATCH_PARENT. It must be called after setContentView, because with no content
 * child it returns silently.
 */
package com.weltedex.funko.util.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 *    desc   : 软键盘弹出时把页面根布局缩到可见区域内，避免输入框被遮挡
 */
public final class SoftKeyInputHidWidget {

    private SoftKeyInputHidWidget() {
    }

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        View child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Last applied usable height; starts at 0 and belongs to this one listener.
            private int mLastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                child.getWindowVisibleDisplayFrame(visible);
                int[] location = new int[2];
                child.getLocationOnScreen(location);
                // Visible bottom minus the child's top on screen: the height the layout can use.
                int usableHeight = visible.bottom - location[1];
                // Skipping an unchanged height also stops a loop, since requestLayout below
                // triggers another global layout.
                if (usableHeight == mLastHeight || usableHeight <= 0) {
                    return;
                }
                mLastHeight = usableHeight;
                int rootHeight = child.getRootView().getHeight();
                ViewGroup.LayoutParams params = child.getLayoutParams();
                // 可见区域比窗口少了四分之一以上，认为软键盘已弹出
                params.height = rootHeight - visible.bottom > rootHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
                // The new height only takes effect after the next layout pass.
                child.requestLayout();
            }
        });
    }
}
