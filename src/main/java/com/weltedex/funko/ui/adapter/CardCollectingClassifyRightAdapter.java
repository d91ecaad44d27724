/*
 * Lists AllCategoriesApi.CategoryModel entries as item_all_classify_card_collect_right tiles, each
 * showing the category's name and an image loaded through GlideApp.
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
import com.weltedex.funko.http.api.AllCategoriesApi;
import com.weltedex.funko.util.GlideApp;

public class CardCollectingClassifyRightAdapter extends BaseQuickAdapter<AllCategoriesApi.CategoryModel, QuickViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable AllCategoriesApi.CategoryModel item) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        // Only a null image falls back to the error drawable, which is loaded through Glide as a
        // resource id. An empty string still goes to the URL loader.
        if (item.getImage() != null) {
            GlideApp.loadImage(getContext(), item.getImage(), ivImage);
        } else {
            GlideApp.loadImage(getContext(), R.drawable.image_error_ic, ivImage);
        }

        holder.setText(R.id.tv_title, item.getName());

    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_all_classify_card_collect_right, parent);
    }

}
