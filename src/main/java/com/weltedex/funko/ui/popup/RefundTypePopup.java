/*
 * Shows a bottom sheet where the user picks one of two refund options and reports the choice only
 * when confirm is pressed. The static show builds the popup through XPopup, and initPopupContent
 * wires the two option rows and the confirm button, hides the second row unless refundReturn is
 * set, and syncs the two checkboxes to selectedIndex. Tapping a row only changes selectedIndex and
 * redraws the checkboxes, so closing by tapping outside discards the pick.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;

/**
 *    desc   : 退款类型
 */
public class RefundTypePopup extends BottomPopupView implements View.OnClickListener {

    /**
     * A value of 0 checks the first box, and any other value checks the second.
     */
    private int selectedIndex;
    private OnRefundTypeChangeListener listener;
    private boolean refundReturn;

    public static void show(Context context,boolean refundReturn,int selectedIndex,OnRefundTypeChangeListener l) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new RefundTypePopup(context,refundReturn,selectedIndex,l))
                .show();
    }

    public RefundTypePopup(@NonNull Context context,boolean refundReturn,int selectedIndex,OnRefundTypeChangeListener l) {
        super(context);
        this.selectedIndex = selectedIndex;
        this.refundReturn = refundReturn;
        this.listener = l;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_refund_type;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.ll_refund).setOnClickListener(this);
        findViewById(R.id.ll_refund_all).setOnClickListener(this);
        findViewById(R.id.b_confirm).setOnClickListener(this);

        // With refundReturn false the second row is gone, so only the first row can be tapped.
        findViewById(R.id.ll_refund_all).setVisibility(refundReturn ? View.VISIBLE : View.GONE);

        updateSelectState();
    }

    private void updateSelectState() {
        CheckBox checkBox1 = findViewById(R.id.checkbox);
        CheckBox checkBox2 = findViewById(R.id.checkbox2);

        if(selectedIndex == 0) {
            checkBox1.setChecked(true);
            checkBox2.setChecked(false);
        }else {
            checkBox1.setChecked(false);
            checkBox2.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_refund) {
            selectedIndex = 0;
            updateSelectState();
        }else if(v.getId() == R.id.ll_refund_all) {
            selectedIndex = 1;
            updateSelectState();
        }else if(v.getId() == R.id.b_confirm) {
            // The listener runs after dismiss. It gets the index from the last row tap, or the
            // constructor value if no row was tapped.
            dismiss();
            if(listener != null) {
                listener.onRefundTypeChange(selectedIndex);
            }
        }
    }

    public interface OnRefundTypeChangeListener {
        void onRefundTypeChange(int type);
    }
}
