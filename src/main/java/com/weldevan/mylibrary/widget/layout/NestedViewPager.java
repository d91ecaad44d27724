/*
 * ViewPager subclass that only exposes the two standard constructors and adds no behaviour of its
 * own.
 */
package com.weldevan.mylibrary.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 *    desc   : 放在可滚动布局中使用的 ViewPager
 */
public class NestedViewPager extends ViewPager {

    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
