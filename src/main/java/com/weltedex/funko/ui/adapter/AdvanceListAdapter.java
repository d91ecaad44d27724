/*
 * Shows ProductModel entries as item_hot_pre_sale cards with image, name, category text, price and
 * a remaining-stock label. The image comes from the product's image URL through GlideApp, and a
 * local error drawable is used when that URL is empty. The price text goes through
 * CommonUtils.setSmallPriceIntoTextView rather than a plain setText.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

public class AdvanceListAdapter extends BaseQuickAdapter<ProductModel, QuickViewHolder> {


    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder,
                                    int position,
                                    @Nullable ProductModel item) {

        ImageView iv_image = holder.getView(R.id.iv_image);
        // An empty URL is not handed to Glide; the error drawable is set directly instead, so the
        // view gets an image on every bind, including recycled rows.
        if (!StringUtil.isEmpty(item.getImageUrl())) {
            GlideApp.loadImage(getContext(), item.getImageUrl(), iv_image);
        } else {
            iv_image.setImageResource(R.drawable.image_error_ic);
        }
        holder.setText(R.id.tv_title, item.getName());
        holder.setText(R.id.tv_category, item.getCategoryText());
        CommonUtils.setSmallPriceIntoTextView(holder.getView(R.id.tv_price), item.getPrice());

        // The label prefix reads "only left:" followed by the raw stock value, e.g. a stock of 3
        // shows "仅剩:3".
        holder.setText(R.id.tv_count, "仅剩:" + item.getStock());

    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context,
                                                 @NonNull ViewGroup parent,
                                                 int viewType) {
        return new QuickViewHolder(R.layout.item_hot_pre_sale, parent);
    }

}
