/*
 * Renders ProductModel cards in item_card_collecting in one of two styles, chosen by whether the
 * product's member collection-card list is non-empty. Collected cards get the coloured background,
 * blue stars, a white name and an "xN" count. Uncollected cards get the dark background, gray
 * stars, a gray name, no count and a half-transparent grayscale image. Each branch writes every
 * styled view, which matters because a holder can be recycled from one state into the other.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

import java.util.Map;

public class CardCollectingAdapter extends BaseQuickAdapter<ProductModel, QuickViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder,
                                    int position,
                                    @Nullable ProductModel item) {

        ImageView iv_image = holder.getView(R.id.iv_image);
        // The first entry of getImages() is a raw Map whose "src" key holds the URL, and an empty
        // src is passed on as "". A null or empty image list shows image_error_ic instead.
        if (item.getImages() != null && !item.getImages().isEmpty()) {
            Map imageModel = item.getImages().get(0);
            GlideApp.loadImage(
                    getContext(),
                    StringUtil.isEmpty((String) imageModel.get("src")) ? "" : (String) imageModel.get("src"),
                    iv_image
            );
        } else {
            iv_image.setImageResource(R.drawable.image_error_ic);
        }

        if (item.getMemberCollectionCardList() != null && item.getMemberCollectionCardList().size() > 0) {
            //集卡成功
            holder.setImageResource(R.id.iv_top_bg, R.mipmap.card_collecting_bg);
            holder.setImageResource(R.id.iv_star01, R.drawable.ic_blue_star);
            holder.setImageResource(R.id.iv_star02, R.drawable.ic_blue_star);
            SpannableStringBuilder builder = new SpannableStringBuilder(item.getName());
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
            builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_name, builder);
            // The count is the size of the collection-card list, e.g. three entries show "x3".
            holder.setText(R.id.tv_count, "x" + item.getMemberCollectionCardList().size());
            holder.setGone(R.id.tv_count, false);

            // Alpha 255 and a colour filter of 0 undo the fade and grayscale that the other branch
            // may have left on a recycled view. A 0 colour filter is a fully transparent tint, so
            // it leaves the pixels unchanged.
            iv_image.setAlpha(255);
            iv_image.setColorFilter(0);
        } else {
            //未集卡
            holder.setImageResource(R.id.iv_top_bg, R.mipmap.card_collecting_bg_black);
            holder.setImageResource(R.id.iv_star01, R.drawable.ic_gray_star);
            holder.setImageResource(R.id.iv_star02, R.drawable.ic_gray_star);
            SpannableStringBuilder builder = new SpannableStringBuilder(item.getName());
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#878787"));
            builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_name, builder);
            holder.setGone(R.id.tv_count, true);

            // Alpha 128 of 255 draws the image at about half opacity. Saturation 0 makes the
            // colour matrix a grayscale filter.
            iv_image.setAlpha(128);
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0.0f);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            iv_image.setColorFilter(filter);
        }

    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context,
                                                 @NonNull ViewGroup parent,
                                                 int viewType) {
        return new QuickViewHolder(R.layout.item_card_collecting, parent);
    }

}
