// Stand-in for TitleBar (com.hjq.bar), not served by the registry: a bar with a left, a title and a right text
// (children 0, 1, 2). Layouts may set app:title, app:leftTitle, app:rightTitle (text or @string) and
// app:leftIcon, app:rightIcon (@drawable); clicks go to the OnTitleBarListener.
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {

    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    /**
     * Only the title texts and the left and right icons are read from the attributes here; other
     * app: attributes of the real TitleBar, such as titleColor, are ignored in this stub.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftView = addText(attrs, "leftTitle", "leftIcon", Gravity.START | Gravity.CENTER_VERTICAL);
        mTitleView = addText(attrs, "title", null, Gravity.CENTER);
        mRightView = addText(attrs, "rightTitle", "rightIcon", Gravity.END | Gravity.CENTER_VERTICAL);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mLeftView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick(this);
            }
        });
        mTitleView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onTitleClick(this);
            }
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightClick(this);
            }
        });
    }

    private TextView addText(AttributeSet attrs, String textAttr, String iconAttr, int gravity) {
        TextView view = new TextView(getContext());
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        if (attrs != null) {
            int res = attrs.getAttributeResourceValue(NS, textAttr, 0);
            view.setText(res != 0 ? getContext().getText(res) : attrs.getAttributeValue(NS, textAttr));
            if (iconAttr != null) {
                view.setCompoundDrawablesWithIntrinsicBounds(attrs.getAttributeResourceValue(NS, iconAttr, 0), 0, 0, 0);
            }
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public TitleBar setLeftTitle(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }

    public TitleBar setRightTitle(CharSequence text) {
        mRightView.setText(text);
        return this;
    }
}
