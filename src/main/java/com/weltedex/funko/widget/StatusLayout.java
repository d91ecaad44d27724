/*
 * Overlays a centred grey hint text on a FrameLayout and hides the other children while the hint
 * shows. hide() brings them back. The hint view is created on the first show() and reused after
 * that.
 */
package com.weltedex.funko.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 *    desc   : 状态布局：在内容上显示提示（如空数据），隐藏后恢复内容
 */
public class StatusLayout extends FrameLayout {

    /** 提示控件 */
    private TextView mHintView;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示提示，并隐藏其余子控件
     */
    public void show(CharSequence hint) {
        if (mHintView == null) {
            mHintView = new TextView(getContext());
            mHintView.setGravity(Gravity.CENTER);
            mHintView.setTextColor(Color.GRAY);
            // Added last, so it is drawn above the other children.
            addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mHintView.setText(hint);
        setChildrenVisible(false);
    }

    /**
     * 隐藏提示，恢复其余子控件
     */
    public void hide() {
        if (mHintView != null) {
            setChildrenVisible(true);
        }
    }

    private void setChildrenVisible(boolean contentVisible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible = child == mHintView ? !contentVisible : contentVisible;
            // INVISIBLE rather than GONE, so hidden children keep their size and place.
            child.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }
}
