/*
 * Shows a bottom popup whose content comes entirely from the popup_share_product layout.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;

/**
 *    desc   : 分享商品Popup
 */
public class ShareProductPopup extends BottomPopupView implements View.OnClickListener {

    /**
     * Each call creates a new popup. No view is wired to onClick here, so the outside tap enabled
     * in this builder is the close path set in this file.
     */
    public static void show(Context context) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new ShareProductPopup(context))
                .show();
    }

    public ShareProductPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share_product;
    }

    @SingleClick
    @Override
    public void onClick(View v) {

    }
}
