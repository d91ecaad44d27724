// Stand-in for ShapeView (com.hjq.shape), not served by the registry: paints a view's background as a GradientDrawable
// (solid colour or solid gradient, stroke colour and width or stroke gradient, corner radii; shadows are not drawn).
// Starts from the layout's app:shape_solidColor, app:shape_strokeColor, app:shape_strokeWidth, app:shape_radius
// when the app declares those attributes.
package com.hjq.shape.builder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Only the four attributes in ATTRS are read from layouts here; ShapeView's other attributes, such
 * as gradient, dash, pressed-state and shadow ones, have no effect.
 */
public final class ShapeDrawableBuilder {

    private static final String[] ATTRS = {"shape_solidColor", "shape_strokeColor", "shape_strokeWidth", "shape_radius"};

    private final View mView;
    private int mSolidColor;
    private int[] mSolidGradientColors;
    private int mStrokeColor;
    private int[] mStrokeGradientColors;
    private int mStrokeSize;
    /** top-left, top-right, bottom-right, bottom-left */
    private final float[] mRadius = new float[4];

    public ShapeDrawableBuilder(View view, AttributeSet attrs) {
        mView = view;
        Context context = view.getContext();
        boolean styled = false;
        for (int i = 0; attrs != null && i < ATTRS.length; i++) {
            int id = context.getResources().getIdentifier(ATTRS[i], "attr", context.getPackageName());
            if (id == 0) {
                continue;
            }
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{id});
            if (array.hasValue(0)) {
                styled = true;
                if (i == 0) {
                    mSolidColor = array.getColor(0, 0);
                } else if (i == 1) {
                    mStrokeColor = array.getColor(0, 0);
                } else if (i == 2) {
                    mStrokeSize = array.getDimensionPixelSize(0, 0);
                } else {
                    setRadius(array.getDimension(0, 0));
                }
            }
            array.recycle();
        }
        if (styled) {
            intoBackground();
        }
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        mSolidColor = color;
        mSolidGradientColors = null;
        return this;
    }

    public ShapeDrawableBuilder setSolidGradientColors(int startColor, int endColor) {
        mSolidGradientColors = new int[]{startColor, endColor};
        return this;
    }

    public ShapeDrawableBuilder setStrokeColor(int color) {
        mStrokeColor = color;
        mStrokeGradientColors = null;
        return this;
    }

    public ShapeDrawableBuilder setStrokeGradientColors(int startColor, int endColor) {
        mStrokeGradientColors = new int[]{startColor, endColor};
        return this;
    }

    public ShapeDrawableBuilder setStrokeSize(int size) {
        mStrokeSize = size;
        return this;
    }

    public ShapeDrawableBuilder setRadius(float radius) {
        Arrays.fill(mRadius, radius);
        return this;
    }

    public ShapeDrawableBuilder setTopLeftRadius(float radius) {
        mRadius[0] = radius;
        return this;
    }

    public ShapeDrawableBuilder setBottomLeftRadius(float radius) {
        mRadius[3] = radius;
        return this;
    }

    public ShapeDrawableBuilder setShadowSize(int size) {
        return this;
    }

    public void intoBackground() {
        GradientDrawable solid = shape(0);
        if (mSolidGradientColors != null) {
            solid.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            solid.setColors(mSolidGradientColors);
        } else {
            solid.setColor(mSolidColor);
        }
        Drawable background = solid;
        // The ring is a filled gradient shape under the solid layer, so a transparent or
        // translucent solid colour lets the gradient show through the middle, whereas ShapeView
        // strokes only the border.
        if (mStrokeSize > 0 && mStrokeGradientColors != null) {
            // a gradient ring: the gradient shape behind the solid shape inset by the stroke size
            GradientDrawable ring = shape(0);
            ring.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            ring.setColors(mStrokeGradientColors);
            solid.setCornerRadii(radii(mStrokeSize));
            LayerDrawable layers = new LayerDrawable(new Drawable[]{ring, solid});
            layers.setLayerInset(1, mStrokeSize, mStrokeSize, mStrokeSize, mStrokeSize);
            background = layers;
        } else if (mStrokeSize > 0) {
            solid.setStroke(mStrokeSize, mStrokeColor);
        }
        mView.setBackground(background);
    }

    private GradientDrawable shape(float inset) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii(inset));
        return drawable;
    }

    private float[] radii(float inset) {
        float[] radii = new float[8];
        for (int i = 0; i < 8; i++) {
            radii[i] = Math.max(0, mRadius[i / 2] - inset);
        }
        return radii;
    }
}
