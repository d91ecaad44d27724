// Stand-in for ConsecutiveScroller's ConsecutiveScrollerLayout (com.github.donkingliang:ConsecutiveScroller, not served):
// a NestedScrollView whose children are stacked vertically in one column; a match_parent child is as high as the
// scroller, and inner scrolling views (RecyclerView...) hand on their scroll through nested scrolling.
// Sticky children are not supported; the sticky offset is the gap kept above a child scrolled to.
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

public class ConsecutiveScrollerLayout extends NestedScrollView {

    private final LinearLayout content;
    private int viewportHeight;
    private int stickyOffset;

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context) {
            @Override
            protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                if (lp.height != LayoutParams.MATCH_PARENT || viewportHeight <= 0) {
                    super.measureChildWithMargins(child, widthSpec, widthUsed, heightSpec, heightUsed);
                    return;
                }
                child.measure(getChildMeasureSpec(widthSpec, widthUsed + lp.leftMargin + lp.rightMargin, lp.width),
                        MeasureSpec.makeMeasureSpec(Math.max(0, viewportHeight - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY));
            }
        };
        content.setOrientation(LinearLayout.VERTICAL);
        super.addView(content, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child) {
        content.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        content.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        content.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        content.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewportHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0
                : MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Lays the children out again after one of them changed its size (e.g. a WebView that loaded its page). */
    public void checkLayoutChange() {
        content.requestLayout();
    }

    public void setStickyOffset(int offset) {
        stickyOffset = offset;
    }

    public void smoothScrollToChild(View view) {
        int y = 0;
        for (View v = view; v != null && v != content; v = (View) v.getParent()) {
            y += v.getTop();
        }
        smoothScrollTo(0, y - stickyOffset);
    }
}
