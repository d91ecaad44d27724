/*
 * Shows a centered notice popup that closes when the user taps outside it or taps the tv_confirm2
 * view.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltedex.funko.R;

/**
 *    desc   : 担保交易保证金支付成功
 */
public class SecuritySuccessPopup extends CenterPopupView implements View.OnClickListener {

    /**
     * Each call builds and shows a new instance and returns nothing, so the caller keeps no handle
     * to it.
     */
    public static void show(Context context) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new SecuritySuccessPopup(context))
                .show();
    }

    public SecuritySuccessPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_security_success;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.tv_confirm2).setOnClickListener(this);

    }

    /**
     * Only tv_confirm2 is given this listener, so every click that reaches here dismisses the
     * popup without checking the id.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
