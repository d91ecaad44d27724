/*
 * Renders a vertical timeline of refund steps, where each item is a Map with "title", "time",
 * "desc", "desc2" and "urls" entries. The first row gets the highlight colour on its dot, title
 * and time, and connector lines are hidden above the first row and below the last. Every bind
 * creates a new nested RefundImageAdapter for the row's image URLs and registers this adapter as
 * its click handler. Tapping an image then opens the preview screen at that image's index.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.view.ShapeView;
import com.weltedex.funko.R;
import com.weltedex.funko.ui.activity.ImagePreviewActivity;
import com.weltedex.funko.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IdleOrderRefundAdapter extends BaseQuickAdapter<Map, QuickViewHolder> implements BaseQuickAdapter.OnItemClickListener{

    /**
     * Both fields hold only the views of the row bound last, since each bind replaces them; image
     * clicks use the adapter argument passed to onClick instead.
     */
    private RecyclerView recyclerView;
    private RefundImageAdapter adapter;

    public IdleOrderRefundAdapter() {
        super();
    }

    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_refund, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable Map item) {
        // Both lines are made visible first so that a recycled holder does not keep an earlier
        // position's hidden state; they are then hidden again at the ends.
        holder.setGone(R.id.v_line1, false);
        holder.setGone(R.id.v_line2, false);
        ShapeView vDot = holder.getView(R.id.v_dot);
        ShapeDrawableBuilder normalDrawableBuilder = vDot.getShapeDrawableBuilder();
        // Only position 0 gets the highlight fill; the same colour is reused below for the first
        // row's title and time.
        normalDrawableBuilder.setSolidColor(position == 0 ? Color.parseColor("#FF5520") : Color.parseColor("#00FF5520"));
        normalDrawableBuilder.intoBackground();
        if (position == 0) {
            holder.setGone(R.id.v_line1, true);
        }
        if (position == getItemCount() - 1) {
            holder.setGone(R.id.v_line2, true);
        }
        // Values are cast without checks, so each text key must hold a String or nothing and urls
        // a List of Strings; a missing key yields null and takes the empty branch.
        String status = (String) item.get("title");
        String time = (String) item.get("time");
        String desc = (String) item.get("desc");
        String desc2 = (String) item.get("desc2");
        List<String> urls = (List<String>) item.get("urls");
        // 一级标题设置
        if (!StringUtil.isEmpty(status)) {
            SpannableStringBuilder statusSpan = new SpannableStringBuilder(status);
            statusSpan.setSpan(new ForegroundColorSpan(position == 0 ? Color.parseColor("#FF5520") : getContext().getColor(R.color.common_text_color)), 0, statusSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // AbsoluteSizeSpan takes pixels here, so the sp resource is converted once with
            // getDimensionPixelSize.
            statusSpan.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.sp_11)), 0, statusSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_status, statusSpan);
        } else {
            holder.setText(R.id.tv_status, "");
        }
        // 二级时间
        if (!StringUtil.isEmpty(time)) {
            SpannableStringBuilder statusSpan = new SpannableStringBuilder(time);
            statusSpan.setSpan(new ForegroundColorSpan(position == 0 ? Color.parseColor("#FF5520") : getContext().getColor(R.color.common_text_color)), 0, statusSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusSpan.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.sp_11)), 0, statusSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_time, statusSpan);
        } else {
            holder.setText(R.id.tv_time, "");
        }
        // desc
        if (!StringUtil.isEmpty(desc)) {
            // The description lines are hidden entirely when empty, while title and time are only
            // cleared and keep their space in the layout.
            SpannableStringBuilder statusSpan = new SpannableStringBuilder(desc);
            statusSpan.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.sp_10)), 0, statusSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_desc, statusSpan);
            holder.setGone(R.id.tv_desc, false);
        } else {
            holder.setText(R.id.tv_desc, "");
            holder.setGone(R.id.tv_desc, true);
        }
        // desc2
        if (!StringUtil.isEmpty(desc2)) {
            SpannableStringBuilder statusSpan = new SpannableStringBuilder(desc2);
            statusSpan.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.sp_10)), 0, statusSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_desc2, statusSpan);
            holder.setGone(R.id.tv_desc2, false);
        } else {
            holder.setText(R.id.tv_desc2, "");
            holder.setGone(R.id.tv_desc2, true);
        }
        recyclerView = holder.getView(R.id.recycler_view);
        // A fresh nested adapter on each bind means the image strip never shows the images of a
        // recycled row.
        adapter = new RefundImageAdapter();
        recyclerView.setAdapter(adapter);
        // urls
        if (urls != null && urls instanceof List) {
            recyclerView.setVisibility(View.VISIBLE);
            List<String> imageUrls = new ArrayList<>();
            for (String imageUrl : urls) {
                imageUrls.add(imageUrl);
            }
            adapter.setItems(imageUrls);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setItems(new ArrayList<>());
            recyclerView.setVisibility(View.GONE);
        }
        adapter.setOnItemClickListener(this);
    }

    /**
     * Receives taps from the nested image adapters; the adapter argument is the nested one, so the
     * preview gets that row's URL list and the tapped index.
     */
    @Override
    public void onClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (adapter.getItems().size() > 0) {
            ImagePreviewActivity.start(getContext(), adapter.getItems(), position);
        }
    }
}
