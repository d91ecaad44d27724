/*
 * Fills one ConvenientBanner page for a BannerModel by loading the model's URL into an ImageView
 * through GlideApp. The ImageView is looked up once in initView and reused on every updateUI call
 * for this holder.
 */
package com.weltedex.funko.ui.view;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.BannerModel;
import com.weltedex.funko.util.GlideApp;

/**
 *    desc   : banner view 生成的视图
 */
public class BannerImageHolderView extends Holder<BannerModel> {

    private ImageView imageView;

    public BannerImageHolderView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.iv_banner);
    }

    /**
     * data must be non-null, because getUrl is called on it directly.
     */
    @Override
    public void updateUI(BannerModel data) {
        GlideApp.loadImage(itemView.getContext(), data.getUrl(), imageView);
    }
}
