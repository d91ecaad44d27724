/*
 * Shows option titles from raw Maps, with "name" as the text and a Boolean "selected" switching
 * the colour between near-black for the chosen option and gray for the rest.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;

import java.util.Map;

public class ChooseTitleAdapter extends BaseQuickAdapter<Map, QuickViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder,
                                    int position,
                                    @Nullable Map item) {
        holder.setText(R.id.tv_title, (String) item.get("name"));
        // Here "selected" must be present in every map, because unboxing a missing value throws
        // NullPointerException.
        holder.setTextColor(R.id.tv_title, Color.parseColor((boolean) item.get("selected") ? "#161615" : "#878787"));
    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context,
                                                 @NonNull ViewGroup parent,
                                                 int viewType) {
        return new QuickViewHolder(R.layout.item_model_choose_title, parent);
    }

}
