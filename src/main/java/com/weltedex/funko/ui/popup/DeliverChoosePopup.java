/*
 * Bottom popup for choosing between needing logistics and not needing it. Tapping a row sets
 * selectedIndex, and updateSelectState mirrors it on the two checkboxes. Confirm dismisses the
 * popup and reports the index, while the close icon and outside taps dismiss it without reporting.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;

public class DeliverChoosePopup extends BottomPopupView implements View.OnClickListener {
    /**
     * Starts at 0 by Java's default, so the first row is checked when the popup opens; only 0 and
     * 1 are ever assigned.
     */
    private int selectedIndex;
    private OnClickItemListener listener;

    public static void show(Context context, OnClickItemListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new DeliverChoosePopup(context, listener))
                .show();
    }

    public DeliverChoosePopup(Context context, OnClickItemListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_deliver_choose;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.b_confirm).setOnClickListener(this);
        findViewById(R.id.ll_need_logistic).setOnClickListener(this);
        findViewById(R.id.ll_not_need_logistic).setOnClickListener(this);
        // Runs after the clicks are wired so the default choice shows on open.
        updateSelectState();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.b_confirm) {
            dismiss();
            if (listener != null) {
                listener.onClickItem(selectedIndex);
            }
        } else if (view.getId() == R.id.ll_need_logistic) {
            selectedIndex = 0;
            updateSelectState();
        } else if (view.getId() == R.id.ll_not_need_logistic) {
            selectedIndex = 1;
            updateSelectState();
        }
    }

    /**
     * 0 checks the first box and clears the second; any other value does the reverse, so exactly
     * one box is checked after each call.
     */
    private void updateSelectState() {
        CheckBox checkbox = findViewById(R.id.checkbox);
        CheckBox checkbox2 = findViewById(R.id.checkbox2);
        if (selectedIndex == 0) {
            checkbox.setChecked(true);
            checkbox2.setChecked(false);
        } else {
            checkbox.setChecked(false);
            checkbox2.setChecked(true);
        }
    }

    public interface OnClickItemListener {
        /**
         * index is 0 for the ll_need_logistic row and 1 for the ll_not_need_logistic row.
         */
        void onClickItem(int index);
    }
}
