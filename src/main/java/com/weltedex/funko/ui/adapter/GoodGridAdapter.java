/*
 * Binds products into item_good grid cells showing the image, name, category text, formatted
 * price, sales count and an out-of-stock label.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

import org.jetbrains.annotations.NotNull;

public class GoodGridAdapter extends BaseQuickAdapter<ProductModel, QuickViewHolder> {

    @Override
    protected void onBindViewHolder(@NotNull QuickViewHolder holder, int position, ProductModel model) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        // An empty URL skips the loader and sets the error drawable, so a recycled cell doesn't
        // keep another product's image.
        if(!StringUtil.isEmpty(model.getImageUrl())){
            GlideApp.loadImage(getContext(), model.getImageUrl(), ivImage);
        }else{
            ivImage.setImageResource(R.drawable.image_error_ic);
        }

        holder.setText(R.id.tv_title, model.getName());
        holder.setText(R.id.tv_desc, model.getCategoryText());

        TextView tvPrice = holder.getView(R.id.tv_price);

        // Price formatting goes through CommonUtils, the same call the list adapter uses.
        CommonUtils.setPriceIntoTextView(tvPrice, model.getPrice());
        holder.setText(R.id.tv_count, model.getTotal_sales() + "人已购");
        // The label is gone while the product is in stock, so it appears only when the product is
        // out of stock.
        holder.setGone(R.id.tv_in_stock, model.isIn_stock());
    }

    @NotNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NotNull Context context, @NotNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_good, parent);
    }
}
