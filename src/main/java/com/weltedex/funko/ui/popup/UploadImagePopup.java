/*
 * Shows a bottom popup whose confirm button closes it and then calls a callback supplied by the
 * caller. The callback is passed through show into the constructor and kept until confirm. Closing
 * by tapping outside skips it.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weldevan.mylibrary.base.action.ClickAction;

/**
 *    desc   : 上传图片
 */
public class UploadImagePopup extends BottomPopupView implements ClickAction {

    private OnConfirmFunction mConfirmFunction;

    /**
     * 显示上传图片的Popup
     */
    public static void show(Context context, OnConfirmFunction onConfirmFunction) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new UploadImagePopup(context, onConfirmFunction))
                .show();
    }


    public UploadImagePopup(@NonNull Context context, OnConfirmFunction onConfirmFunction) {
        super(context);
        mConfirmFunction = onConfirmFunction;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_upload_image;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        // confirm_button is the only id passed to the ClickAction registration here, and onClick
        // still checks the id before acting.
        setOnClickListener(R.id.confirm_button);
    }

    /**
     * The callback runs after dismiss and only when it is non-null. With a null callback the
     * button just closes the popup.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.confirm_button) {
            dismiss();
            if(mConfirmFunction != null) {
                mConfirmFunction.onConfirmUploadImage();
            }
        }
    }

    public interface OnConfirmFunction {
        void onConfirmUploadImage();
    }

}
