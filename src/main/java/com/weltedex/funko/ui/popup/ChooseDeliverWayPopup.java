/*
 * Bottom-sheet popup for picking one of two delivery ways; the second way also asks for the
 * postage the buyer pays. show builds it through XPopup with outside taps turned off, so only the
 * close icon or the confirm button closes it. initPopupContent wires the clicks, fills in the
 * postage field and applies the starting selection. setSelectedIndex keeps the selectedIndex
 * field, the two checkboxes and the postage field's visibility in step. On confirm, the listener
 * receives either (0, 0) or (1, the parsed postage).
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.util.StringUtil;

import java.text.DecimalFormat;

public class ChooseDeliverWayPopup extends BottomPopupView implements View.OnClickListener {
    /**
     * Current choice: 0 is the first way and 1 is the second; confirm branches on whether this
     * equals 1.
     */
    private int selectedIndex;
    private double postPrice;
    private OnConfirmListener listener;

    public static void show(Context context, int selectedIndex, double postPrice, OnConfirmListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asCustom(new ChooseDeliverWayPopup(context, selectedIndex, postPrice, listener))
                .show();
    }

    public ChooseDeliverWayPopup(Context context, int selectedIndex, double postPrice, OnConfirmListener listener) {
        super(context);
        this.selectedIndex = selectedIndex;
        this.postPrice = postPrice;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_choose_deliver_way;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.ll_way1).setOnClickListener(this);
        findViewById(R.id.ll_way2).setOnClickListener(this);
        findViewById(R.id.b_confirm).setOnClickListener(this);
        EditText etContent = findViewById(R.id.et_content);
        // A price of 0 leaves the field empty instead of showing "0". Otherwise "0.##" drops
        // trailing zeros and keeps at most two decimals, so 12.5 shows as 12.5 and 10.0 shows as
        // 10.
        if (postPrice != 0) {
            DecimalFormat df = new DecimalFormat("0.##");
            etContent.setText(df.format(postPrice));
        }
        // Runs after the listeners and the prefill, so the checkboxes and field visibility match
        // the value passed to show.
        setSelectedIndex(this.selectedIndex);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.ll_way1) {
            setSelectedIndex(0);
        } else if (view.getId() == R.id.ll_way2) {
            setSelectedIndex(1);
        } else if (view.getId() == R.id.b_confirm) {
            EditText etContent = findViewById(R.id.et_content);
            String content = etContent.getText().toString();
            // Only the second way needs a postage. The input must be non-empty, parse as a double
            // and not be negative. Each failure shows a toast and returns, leaving the popup open
            // so the user can correct it.
            if (selectedIndex == 1) {
                if (StringUtil.isEmpty(content)) {
                    Toaster.show("请输入买家支付的邮费！");
                    return;
                }
                double money;
                try {
                    money = Double.parseDouble(content);
                } catch (NumberFormatException e) {
                    Toaster.show("请输入正常的买家支付的邮费！");
                    return;
                }
                if (money < 0) {
                    Toaster.show("请输入正常的买家支付的邮费！");
                    return;
                }
                // Dismisses before notifying the listener, so the callback runs once the popup has
                // begun closing.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(1, money);
                }
            } else {
                dismiss();
                if (listener != null) {
                    listener.onConfirm(0, 0);
                }
            }
        }
    }

    /**
     * Looks up both checkboxes and the edit frame on each call, so the content views must already
     * exist. A value of 0 checks the first box and hides the postage field; any other value checks
     * the second box and shows the field.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        CheckBox checkbox = findViewById(R.id.checkbox);
        CheckBox checkbox2 = findViewById(R.id.checkbox2);
        FrameLayout flEdit = findViewById(R.id.fl_edit);
        if (selectedIndex == 0) {
            checkbox.setChecked(true);
            checkbox2.setChecked(false);
            flEdit.setVisibility(View.GONE);
        } else {
            checkbox.setChecked(false);
            checkbox2.setChecked(true);
            flEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * index is 0 with money 0, or index 1 with the validated, non-negative postage.
     */
    public interface OnConfirmListener {
        void onConfirm(int index, double money);
    }

}
