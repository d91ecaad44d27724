/*
 * Fills item_home_work rows with fixed content: the number "001", a visible in-use label and no
 * shadow. Only the number of items affects what appears.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.view.ShapeView;
import com.weltedex.funko.R;

import org.jetbrains.annotations.NotNull;

public class HomeWorksAdapter extends BaseQuickAdapter<Object, QuickViewHolder> {


    @Override
    protected void onBindViewHolder(@NotNull QuickViewHolder holder, int position, Object map) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        // Every row gets this same text because the bound item is never read.
        holder.setText(R.id.tv_num, "001");
        holder.setGone(R.id.tv_in_use, false);
        ShapeView shape_bg = holder.getView(R.id.shape_bg);
        ShapeDrawableBuilder builder = shape_bg.getShapeDrawableBuilder();
        // The shadow is cleared and the background rebuilt on each bind.
        builder.setShadowSize(0);
        builder.intoBackground();
    }

    @NotNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NotNull Context context, @NotNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_home_work, parent);
    }
}
