/*
 * Bottom popup offering two image sources. Tapping either tile dismisses the popup and reports 0
 * or 1 to the listener, while the close icon dismisses it without a callback. Outside taps close
 * it, dragging is turned off, and a null listener is tolerated.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;

public class ChooseYourImagePopup extends BottomPopupView implements View.OnClickListener {

    private ChooseYourImagePopup.OnClickListener listener;

    public static void show(Context context, ChooseYourImagePopup.OnClickListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .enableDrag(false)
                .asCustom(new ChooseYourImagePopup(context, listener))
                .show();
    }

    public ChooseYourImagePopup(@NonNull Context context, ChooseYourImagePopup.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_choose_your_image;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.fl_ai_general).setOnClickListener(this);
        findViewById(R.id.fl_choose_image).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Each choice dismisses first and only then calls the listener, so the callback runs after
        // closing has begun.
        if (view.getId() == R.id.fl_ai_general) {
            dismiss();
            if (listener != null) {
                listener.onClick(0);
            }
        } else if (view.getId() == R.id.fl_choose_image) {
            dismiss();
            if (listener != null) {
                listener.onClick(1);
            }
        } else if (view.getId() == R.id.iv_close) {
            // Closing through the icon reports nothing, the same as an outside tap.
            dismiss();
        }
    }

    /**
     * which is 0 for the fl_ai_general tile and 1 for the fl_choose_image tile.
     */
    public interface OnClickListener {
        void onClick(int which);
    }

}
