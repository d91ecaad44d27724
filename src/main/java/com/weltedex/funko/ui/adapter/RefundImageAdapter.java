/*
 * Shows a list of image URL strings, one per item_refund_image row, each loaded into the row's
 * ImageView through GlideApp.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.util.GlideApp;

public class RefundImageAdapter extends BaseQuickAdapter<String, QuickViewHolder> {


    /**
     * Each item is the URL itself; iv_image is looked up on every bind and passed with the
     * adapter's context to GlideApp.
     */
    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, String data) {
        ImageView imageView = holder.getView(R.id.iv_image);
        GlideApp.loadImage(getContext(), data, imageView);
    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_refund_image, parent);
    }
}
