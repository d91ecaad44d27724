/*
 * Centered dialog for a new-user coupon that ignores taps outside it, so it has to be closed
 * through its own controls.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltedex.funko.R;

public class NewUserCouponPopup extends CenterPopupView implements View.OnClickListener {

    public static void show(Context context) {
        new XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(new NewUserCouponPopup(context)).show();
    }

    public NewUserCouponPopup( Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_new_user_coupon;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // Both views share one handler, which tells them apart by view id.
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.cl_get).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.cl_get) {

        }
    }
}
