/*
 * Bottom sheet that shows the invite layout and closes when the user touches outside it. The class
 * registers no click listeners of its own, and show is its only entry point.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;

public class InviteFriendDialog extends BottomPopupView implements View.OnClickListener {

    public static void show(Context context) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new InviteFriendDialog(context))
                .show();
    }

    public InviteFriendDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_invite_friend;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
    }
}
