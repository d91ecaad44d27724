/*
 * Binds recommended products into item_recommend_product rows, loading each product's image URL
 * with GlideApp and showing its name.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

/**
 *    desc   : 推荐商品
 */
public class RecommendAdapter extends BaseQuickAdapter<ProductModel, QuickViewHolder> {


    /**
     * An empty image URL sets the error drawable so a recycled row never keeps a previous
     * product's picture; a non-empty URL goes to GlideApp.loadImage with the adapter's context.
     */
    @Override
    protected void onBindViewHolder(QuickViewHolder holder, int position, ProductModel data) {
        ImageView imageView = holder.getView(R.id.iv_image);
        if (!StringUtil.isEmpty(data.getImageUrl())) {
            GlideApp.loadImage(getContext(), data.getImageUrl(), imageView);
        }else {
            imageView.setImageResource(R.drawable.image_error_ic);
        }
        holder.setText(R.id.tv_title,data.getName());
    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_recommend_product, parent);
    }
}
