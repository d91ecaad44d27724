/*
 * FrameLayout that joins ConsecutiveScroller scrolling by reporting its first child as the view
 * that scrolls. The four constructors only forward to FrameLayout, so the layout can be created
 * from code or inflated from XML with or without style attributes.
 */
package com.weltedex.funko.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.donkingliang.consecutivescroller.IConsecutiveScroller;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 自定义FrameLayout,用于嵌套连续滚动的视图内
 */
public class TestMyFrameLayout extends FrameLayout implements IConsecutiveScroller {

    public TestMyFrameLayout(@NonNull Context context) {
        super(context);
    }

    public TestMyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TestMyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TestMyFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View getCurrentScrollerView() {
        // With no children, index 0 yields null. Children after the first are never reported.
        return getChildAt(0);
    }

    @Override
    public List<View> getScrolledViews() {
        // Builds a new one-element list on every call. It holds the same first child, or null when
        // the layout has no children.
        List<View> scrolledViews = new ArrayList<>();
        scrolledViews.add(getChildAt(0));
        return scrolledViews;
    }
}
