/*
 * Binds tab-like entries into item_sign rows, putting each title on a ShapeButton and copying the
 * model's selected flag into the button's selected state.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.shape.view.ShapeButton;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.TabbarModel;

public class SignsAdapter extends BaseQuickAdapter<TabbarModel, QuickViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, TabbarModel data) {
        holder.setText(R.id.b_title,data.getTitle());
        // Selection is set on every bind, so a recycled button never keeps another entry's state;
        // the cast assumes b_title is a ShapeButton and throws otherwise.
        ShapeButton shapeButton = (ShapeButton) holder.findView(R.id.b_title);
        shapeButton.setSelected(data.isSelected());
    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_sign, parent);
    }
}
