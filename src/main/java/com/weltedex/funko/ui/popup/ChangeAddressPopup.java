/*
 * Shows a centered popup with one address (name, phone, and the state label, city and first
 * address line joined by spaces) and a single confirm button. Confirm closes the popup and then
 * calls the listener's no-argument callback.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.http.model.AddressModel;

/**
 *    desc   : 切换地址弹窗
 */
public class ChangeAddressPopup extends CenterPopupView implements View.OnClickListener {
    private OnClickListener listener;
    private AddressModel addressModel;

    public static void show(Context context, AddressModel addressModel, OnClickListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new ChangeAddressPopup(context, addressModel, listener))
                .show();
    }

    public ChangeAddressPopup(Context context, AddressModel addressModel, OnClickListener listener) {
        super(context);
        // The model and its billing state must be non-null, because initPopupContent reads both
        // without any check.
        this.addressModel = addressModel;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_change_address;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the listener runs while the popup is already closing.
        dismiss();
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.b_confirm).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_name)).setText(addressModel.getBilling_first_name());
        ((TextView) findViewById(R.id.tv_phone)).setText(addressModel.getBilling_phone());
        ((TextView) findViewById(R.id.tv_address)).setText(addressModel.getBilling_state().getLabel() + " " + addressModel.getBilling_city() + " " + addressModel.getBilling_address_1());
    }

    public interface OnClickListener {
        void onClick();
    }
}
