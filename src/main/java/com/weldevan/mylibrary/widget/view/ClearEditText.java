/*
 * EditText that shows a clear icon in its end compound-drawable slot while it is focused and holds
 * text, and empties the text when that icon is tapped. The view listens to its own text changes
 * and to focus changes, and both recompute whether the icon is shown. Touches that land on the end
 * drawable are consumed here rather than passed on to the EditText.
 */
package com.weldevan.mylibrary.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

/**
 *    desc   : 有内容且获得焦点时显示清除按钮的 EditText
 */
public class ClearEditText extends RegexEditText implements TextWatcher {

    private final Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (mClearDrawable != null) {
            // The icon is drawn as a square whose side is the text size in pixels; for example, a
            // 42px text size gives a 42 by 42 icon.
            int size = (int) getTextSize();
            mClearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(this);
        updateClearVisible();
    }

    private void updateClearVisible() {
        boolean visible = isFocused() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        // The start, top and bottom drawables already set are kept; only the end slot is switched
        // between the icon and null.
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearVisible();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // The hit zone is the end drawable's width plus the end padding. It is measured from the
        // left edge in right-to-left layouts and from the right edge otherwise. For example, a
        // width of 600, padding of 20 and an icon of 40 gives x >= 540 in a left-to-right layout.
        if (end != null && (getLayoutDirection() == LAYOUT_DIRECTION_RTL
                ? event.getX() <= getPaddingEnd() + end.getBounds().width()
                : event.getX() >= getWidth() - getPaddingEnd() - end.getBounds().width())) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            // Every event in the zone is consumed, including DOWN, so the later UP reaches this
            // branch; the text is cleared only on UP.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // If the system icon could not be loaded there is nothing to show, so the update is
        // skipped.
        if (mClearDrawable != null) {
            updateClearVisible();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
