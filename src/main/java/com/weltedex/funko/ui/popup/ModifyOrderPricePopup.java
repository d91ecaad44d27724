/*
 * Bottom sheet for editing an order's price and postage, prefilled from the values passed to show.
 * Confirm parses both fields and refuses, with the same toast, a missing, unparsable or negative
 * price or an unparsable postage. Only then does it call the listener and close. Outside touches
 * are ignored, so the popup closes only through the close icon or a successful confirm.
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

public class ModifyOrderPricePopup extends BottomPopupView implements View.OnClickListener {

    private OnModifyPriceListener listener;

    private EditText priceEditText, posterEditText;

    /**
     * Initial values shown in the fields. onClick parses new local values and never writes them
     * back here.
     */
    private double price, poster;

    public static void show(Context context, double price, double poster, OnModifyPriceListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .asCustom(new ModifyOrderPricePopup(context, price, poster, listener))
                .show();
    }

    public ModifyOrderPricePopup(Context context, double price, double poster, OnModifyPriceListener listener) {
        super(context);

        this.price = price;
        this.poster = poster;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_modify_order_price;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        priceEditText = (EditText) findViewById(R.id.et_price);
        // The "0.##" pattern shows at most two decimals and drops trailing zeros, so 7.0 appears
        // as "7" and 12.5 as "12.5".
        DecimalFormat format = new DecimalFormat("0.##");
        priceEditText.setText(format.format(price));

        posterEditText = (EditText) findViewById(R.id.et_poster);
        DecimalFormat posterFormat = new DecimalFormat("0.##");
        posterEditText.setText(posterFormat.format(poster));

        findViewById(R.id.b_confirm).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.b_confirm) {
            if (StringUtil.isEmpty(priceEditText.getText().toString())) {
                Toaster.show("请输入正确的价格！");
                return;
            }
            double price;
            try {
                // Double.parseDouble also accepts forms such as "1e2", which gives 100.0.
                price = Double.parseDouble(priceEditText.getText().toString());
            } catch (NumberFormatException e) {
                Toaster.show("请输入正确的价格！");
                return;
            }
            double poster = 0.0;

            // Zero is allowed; only a negative price is refused.
            if (price < 0) {
                Toaster.show("请输入正确的价格！");
                return;
            }

            // An empty postage field counts as zero
            if (!StringUtil.isEmpty(posterEditText.getText().toString())) {
                try {
                    poster = Double.parseDouble(posterEditText.getText().toString());
                } catch (NumberFormatException e) {
                    Toaster.show("请输入正确的价格！");
                    return;
                }
            }

            if (listener != null) {
                // The listener runs before dismiss, so it is called while the popup is still open.
                listener.onConfirm(price, poster);
            }

            dismiss();
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    /**
     * price is zero or more; poster is 0.0 when its field was left empty.
     */
    public interface OnModifyPriceListener {

        void onConfirm(double price, double poster);
    }
}
