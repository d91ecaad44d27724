/*
 * Bottom sheet for editing a single price, prefilled from the value passed to show. Confirm
 * refuses an empty, unparsable or negative entry with a toast and keeps the popup open. A valid
 * price goes to the listener, and the popup then closes. Outside touches are ignored, so the close
 * icon and a successful confirm are the only ways to close it.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.util.StringUtil;

import java.text.DecimalFormat;

public class ModifyPricePopup extends BottomPopupView implements View.OnClickListener {

    private OnModifyPriceListener listener;

    private EditText contentEditText;

    private double price;

    public static void show(Context context, double price, OnModifyPriceListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asCustom(new ModifyPricePopup(context, price, listener))
                .show();
    }

    public ModifyPricePopup(Context context, double price, OnModifyPriceListener listener) {
        super(context);

        this.price = price;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_modify_price;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        contentEditText = (EditText) findViewById(R.id.et_content);
        // Up to two decimals are shown and trailing zeros are dropped: 9.999 shows as "10" and 3.0
        // as "3".
        DecimalFormat format = new DecimalFormat("0.##");
        contentEditText.setText(format.format(price));

        findViewById(R.id.b_confirm).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.b_confirm) {
            if (StringUtil.isEmpty(contentEditText.getText().toString())) {
                Toaster.show("请输入正确的价格！");
                return;
            }
            double price;
            try {
                // Text such as "abc" throws here and gets the same toast as an empty field.
                price = Double.parseDouble(contentEditText.getText().toString());
            } catch (NumberFormatException e) {
                Toaster.show("请输入正确的价格！");
                return;
            }
            // A price of 0 passes; only negatives are refused.
            if (price < 0) {
                Toaster.show("请输入正确的价格！");
                return;
            }

            if (listener != null) {
                listener.onConfirm(price);
            }

            dismiss();
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    public interface OnModifyPriceListener {

        /**
         * Receives only prices that parsed and are zero or more.
         */
        void onConfirm(double price);
    }
}
