/*
 * Star rating view that draws a row of five-pointed stars and lets the user set the grade by
 * touching or dragging. Each star is drawn in the normal colour, then redrawn in the fill colour
 * clipped to the filled fraction of its width, so fractional grades show part-filled stars. Touch
 * positions are mapped to a star cell and rounded up to a whole or half step, and setGrade clamps
 * the result to the range 0 to the star count.
 */
package com.weldevan.mylibrary.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.weldevan.mylibrary.R;

/**
 *    desc   : 星级评分条：绘制星星，可触摸打分
 */
public class SimpleRatingBar extends View {

    private static final int COLOR_NORMAL = Color.parseColor("#DDDDDD");
    private static final int COLOR_FILL = Color.parseColor("#FFC107");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();

    /** 当前分数 */
    private float mCurrentGrade;
    /** 星星总数 */
    private int mGradeCount;
    /** 打分步长 */
    private GradleStep mGradeStep;
    /** 星星大小及间隔 */
    private final int mGradeSize;
    private final int mGradeSpace;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SimpleRatingBar);
        mGradeCount = array.getInt(R.styleable.SimpleRatingBar_gradeCount, 5);
        mCurrentGrade = array.getFloat(R.styleable.SimpleRatingBar_grade, 0);
        // Attribute value 1 selects half steps; any other value, or none, gives whole stars.
        mGradeStep = array.getInt(R.styleable.SimpleRatingBar_gradeStep, 0) == 1 ? GradleStep.HALF : GradleStep.ONE;
        mGradeSize = array.getDimensionPixelSize(R.styleable.SimpleRatingBar_gradeWidth, dp(20));
        mGradeSpace = array.getDimensionPixelSize(R.styleable.SimpleRatingBar_gradeSpace, dp(5));
        array.recycle();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width covers the stars plus the gaps between them: 5 stars of 20 px with 5 px gaps give
        // 5*20 + 4*5 = 120 px before padding.
        int width = mGradeSize * mGradeCount + mGradeSpace * Math.max(mGradeCount - 1, 0);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mGradeSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mGradeCount; i++) {
            // Each star's cell is offset by one star size plus one gap per preceding star.
            float left = getPaddingLeft() + i * (mGradeSize + mGradeSpace);
            buildStar(left, getPaddingTop());
            mPaint.setColor(COLOR_NORMAL);
            canvas.drawPath(mStarPath, mPaint);
            // 本颗星星被点亮的比例（0、0.5 或 1）
            float fill = Math.min(Math.max(mCurrentGrade - i, 0), 1);
            if (fill > 0) {
                canvas.save();
                // Clips to the filled fraction of the cell: a grade of 2.5 leaves star index 2
                // with fill 0.5, so only its left half takes the fill colour.
                canvas.clipRect(left, getPaddingTop(), left + mGradeSize * fill, getPaddingTop() + mGradeSize);
                mPaint.setColor(COLOR_FILL);
                canvas.drawPath(mStarPath, mPaint);
                canvas.restore();
            }
        }
    }

    /**
     * 生成以 (left, top) 为左上角的五角星路径
     */
    private void buildStar(float left, float top) {
        mStarPath.reset();
        float radius = mGradeSize / 2f;
        float cx = left + radius;
        float cy = top + radius;
        for (int i = 0; i < 10; i++) {
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            // Ten vertices 36 degrees apart start straight up at -90 degrees and alternate between
            // outer tips at the full radius and inner corners at 0.4 of it.
            double angle = Math.toRadians(-90 + i * 36);
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Counts star cells from the left padding: with 20 px stars and 5 px gaps, x = 60
                // px past the padding gives 2.4.
                float position = (event.getX() - getPaddingLeft()) / (mGradeSize + mGradeSpace);
                float grade = mGradeStep == GradleStep.HALF
                        ? (float) Math.ceil(position * 2) / 2 : (float) Math.ceil(position);
                setGrade(grade);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public float getGrade() {
        return mCurrentGrade;
    }

    public void setGrade(float grade) {
        // Keeps the grade between 0 and the star count, so a touch past the last star selects all
        // of them.
        mCurrentGrade = Math.min(Math.max(grade, 0), mGradeCount);
        invalidate();
    }

    public void setGradeCount(int count) {
        mGradeCount = count;
        // Lowers the grade if it exceeds the new count, and remeasures because the width depends
        // on the count.
        if (mCurrentGrade > count) {
            mCurrentGrade = count;
        }
        requestLayout();
        invalidate();
    }

    public void setGradeStep(GradleStep step) {
        // Affects only later touches; nothing is redrawn.
        mGradeStep = step;
    }

    /**
     * 打分步长
     */
    public enum GradleStep {

        /** 一颗星 */
        ONE,

        /** 半颗星 */
        HALF
    }
}
