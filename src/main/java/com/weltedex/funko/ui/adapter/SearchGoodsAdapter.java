/*
 * Creates an item_good row for each GoodsModel entry through BaseQuickAdapter's view-holder
 * creation hook.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.GoodsModel;

public class SearchGoodsAdapter extends BaseQuickAdapter<GoodsModel, QuickViewHolder> {


    /**
     * The viewType is ignored, so every row uses the same layout.
     */
    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_good, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, GoodsModel data) {

    }
}
