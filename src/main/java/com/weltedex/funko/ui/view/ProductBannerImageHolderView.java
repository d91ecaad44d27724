/*
 * Banner page holder that loads a BannerModel's image with Glide. When the image is ready, it
 * writes the drawable's intrinsic width and height back into that same model and passes the model
 * to an optional listener. updateUI keeps the model in a field because the Glide callbacks do not
 * receive this BannerModel, so onResourceReady uses the field to find which object to update.
 */
package com.weltedex.funko.ui.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.BannerModel;

public class ProductBannerImageHolderView extends Holder<BannerModel> implements RequestListener<Drawable> {

    private ImageView imageView;
    private ProductBannerImageHolderListener listener;
    /**
     * Reassigned on every updateUI call, so the ready callback updates whichever model was bound
     * most recently.
     */
    private BannerModel data;

    public ProductBannerImageHolderView(View itemView, ProductBannerImageHolderListener l) {
        super(itemView);
        listener = l;
    }

    @Override
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.iv_banner);
    }

    @Override
    public void updateUI(BannerModel data) {
        this.data = data;
        Glide.with(itemView.getContext())
                .load(data.getUrl())
                .addListener(this)
                .into(imageView);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning true tells Glide the failure is handled, so the target's own failure handling
        // is skipped and the listener is never told of failed loads.
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        data.setWidth(resource.getIntrinsicWidth());
        data.setHeight(resource.getIntrinsicHeight());
        if(listener != null) {
            listener.onLoadImage(data);
        }
        // Returning false lets Glide still put the drawable into imageView after the model has
        // been updated.
        return false;
    }

    public interface ProductBannerImageHolderListener {
        void onLoadImage(BannerModel data); // 图片加载完成
    }
}
