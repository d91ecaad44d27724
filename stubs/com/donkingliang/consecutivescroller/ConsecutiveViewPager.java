// Stand-in for ConsecutiveScroller's ConsecutiveViewPager (com.github.donkingliang:ConsecutiveScroller, not served):
// an androidx ViewPager; inside a ConsecutiveScrollerLayout give it match_parent height to fill the scroller.
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ConsecutiveViewPager extends ViewPager {

    public ConsecutiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
