/*
 * Lists collected cards for gifting in item_gift_to rows, reading product details through each
 * card's ProductModel. Each row shows the first product image, the product name, the category
 * names joined by " | ", the card code and a fixed quantity.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.CardCollectModel;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

public class GiftToAdapter extends BaseQuickAdapter<CardCollectModel, QuickViewHolder> {


    @Override
    protected void onBindViewHolder(@NotNull QuickViewHolder holder, int position, CardCollectModel cardCollectModel) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        // A null or empty image list shows the error drawable. Otherwise the first image's "src"
        // is loaded, and an empty string is passed when src is empty.
        if(cardCollectModel.getProductModel().getImages() == null || cardCollectModel.getProductModel().getImages().isEmpty()){
            ivImage.setImageResource(R.drawable.image_error_ic);
        }else{
            Map image = cardCollectModel.getProductModel().getImages().get(0);
            GlideApp.loadImage(getContext(), StringUtil.isEmpty((String) image.get("src")) ? "" : (String) image.get("src"), ivImage);
        }

        holder.setText(R.id.tv_name, cardCollectModel.getProductModel().getName());

        StringBuilder sb = new StringBuilder();
        if(cardCollectModel.getProductModel().getCategories() != null && !cardCollectModel.getProductModel().getCategories().isEmpty()){
            for(Map c : cardCollectModel.getProductModel().getCategories()){
                sb.append(c.get("name"));
                // The separator follows every name except the last, which is found by comparing
                // the entry's list index with the last index. A, B, C gives "A | B | C", and no
                // categories leave the text empty.
                if(cardCollectModel.getProductModel().getCategories().indexOf(c) != cardCollectModel.getProductModel().getCategories().size() - 1){
                    sb.append(" | ");
                }
            }
        }
        holder.setText(R.id.tv_classify,sb);
        holder.setText(R.id.tv_num, cardCollectModel.getCode());
        // Each row holds a single card, so the count is always X1.
        holder.setText(R.id.tv_count, "X1");

    }

    @NotNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NotNull Context context, @NotNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_gift_to, parent);
    }
}
