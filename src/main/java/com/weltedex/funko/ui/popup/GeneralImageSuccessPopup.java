/*
 * Shows a centered success dialog whose title image depends on a style number, with the product's
 * first image and name below it. The confirm button closes the dialog and then calls the supplied
 * callback.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;
import com.weldevan.mylibrary.base.action.ClickAction;

import java.util.Map;

public class GeneralImageSuccessPopup extends CenterPopupView implements ClickAction {

    /**
     * 0, 1 and 2 each select a title image; any other value leaves the layout's default, and only
     * 2 also reveals the certification badge.
     */
    private int style;
    private ProductModel productModel;
    private OnConfirmFunction mConfirmFunction;

    public static void show(Context context,int style,ProductModel productModel, OnConfirmFunction function) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new GeneralImageSuccessPopup(context,style,productModel,function))
                .show();
    }

    public GeneralImageSuccessPopup(@NonNull Context context, int style,ProductModel productModel, OnConfirmFunction function) {
        super(context);
        this.mConfirmFunction = function;
        this.style = style;
        this.productModel = productModel;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_general_image_success;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        findViewById(R.id.fl_confirm).setOnClickListener(this);

        ImageView imageView = findViewById(R.id.iv_title);
        if (this.style == 0){
            imageView.setImageResource(R.mipmap.general_success);
        }else if(this.style == 1){
            imageView.setImageResource(R.mipmap.lighten_success);
        }else if(this.style == 2){
            imageView.setImageResource(R.mipmap.security_code_success);
            findViewById(R.id.iv_certify).setVisibility(View.VISIBLE);
        }

        // With a null product, the image and name views keep their layout defaults.
        if (productModel != null){
            ImageView iv_image = findViewById(R.id.iv_image);
            if (productModel.getImages() != null && !productModel.getImages().isEmpty()){
                // Only the first image map is shown; a missing or empty "src" is passed to the
                // loader as an empty string.
                Map<String, String> stringStringMap = productModel.getImages().get(0);
                GlideApp.loadImage(getContext(), StringUtil.isEmpty(stringStringMap.get("src")) ? "":stringStringMap.get("src"),iv_image);
            }else {
                // A null or empty image list shows the error drawable instead.
                iv_image.setImageResource(R.drawable.image_error_ic);
            }

            TextView viewById1 = findViewById(R.id.tv_name);
            viewById1.setText(productModel.getName());
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fl_confirm ){
            // The callback runs after dismiss is requested, and only when one was supplied.
            dismiss();
            if (mConfirmFunction != null){
                mConfirmFunction.onConfirmUploadImage();
            }
        }
    }

    /**
     * Invoked from the confirm button; it receives no data.
     */
    public interface OnConfirmFunction{
        void onConfirmUploadImage();
    }
}
