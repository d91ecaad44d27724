/*
 * FrameLayout whose height follows its width by a fixed width-to-height ratio, read from a "w:h"
 * attribute or set in code. During measurement the height spec is replaced by an exact height
 * computed from the width.
 */
package com.weldevan.mylibrary.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.weldevan.mylibrary.R;

/**
 *    desc   : 按宽高比例显示的 FrameLayout（属性 sizeRatio，如 "16:9"）
 */
public class RatioFrameLayout extends FrameLayout {

    /** 宽高比例，0 表示不限制 */
    private float mSizeRatio;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        String ratio = array.getString(R.styleable.RatioFrameLayout_sizeRatio);
        array.recycle();
        if (ratio != null && ratio.contains(":")) {
            String[] parts = ratio.split(":");
            // Each side must parse as a float, or inflation fails with NumberFormatException.
            setSizeRatio(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]));
        }
    }

    public void setSizeRatio(float width, float height) {
        // A height of zero or below disables the ratio by storing 0.
        mSizeRatio = height > 0 ? width / height : 0;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Skipped when the width is UNSPECIFIED, because its size then carries no usable width.
        if (mSizeRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For a 320 px width and ratio 16/9 the height becomes round(320 / 1.777) = 180 px,
            // forced with EXACTLY.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width / mSizeRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
