// Stand-in for ConsecutiveScroller's IConsecutiveScroller (com.github.donkingliang:ConsecutiveScroller, not served).
// The stand-in ConsecutiveScrollerLayout scrolls inner views through nested scrolling and does not ask this interface.
package com.donkingliang.consecutivescroller;

import android.view.View;

import java.util.List;

public interface IConsecutiveScroller {

    View getCurrentScrollerView();

    List<View> getScrolledViews();
}
