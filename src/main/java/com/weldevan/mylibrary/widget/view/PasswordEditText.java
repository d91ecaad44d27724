/*
 * Password field built on the regex-filtered edit text that starts masked and places an eye icon
 * at the end edge; a tap released over the icon switches between masked and plain text.
 */
package com.weldevan.mylibrary.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

/**
 *    desc   : 可切换显示/隐藏密码的 EditText，点击右侧图标切换
 */
public class PasswordEditText extends RegexEditText {

    private final Drawable mToggleDrawable;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mToggleDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_view);
        if (mToggleDrawable != null) {
            // The icon is a square with sides equal to the text size in pixels.
            int size = (int) getTextSize();
            mToggleDrawable.setBounds(0, 0, size, size);
        }
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Keeps any start, top and bottom drawables from the layout and replaces only the end one.
        setCompoundDrawablesRelative(drawables[0], drawables[1], mToggleDrawable, drawables[3]);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches within one icon width to the left of the end padding count as touches on the
        // icon.
        if (mToggleDrawable != null && event.getX() >= getWidth() - getPaddingEnd() - mToggleDrawable.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Masked text becomes plain on ACTION_UP, and plain text becomes masked.
                boolean hidden = getTransformationMethod() instanceof PasswordTransformationMethod;
                setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                if (getText() != null) {
                    // Moves the cursor to the end after the switch.
                    setSelection(getText().length());
                }
            }
            // Every event in the icon area is consumed, so none of them reaches the normal
            // text-editing handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
