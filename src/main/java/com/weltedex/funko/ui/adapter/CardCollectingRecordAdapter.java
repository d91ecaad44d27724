/*
 * Reuses the item_card_collecting layout to show individual collected cards. Each CardCollectModel
 * draws its wrapped product's first image and is always shown in the collected style with blue
 * stars. The card is labelled with the tail of its code in brackets in place of the product name.
 * The count badge is always hidden, and a selection mark shows when the model's isSelected() is
 * true, so a screen toggles that flag and rebinds to mark a card.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.weltedex.funko.http.model.CardCollectModel;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

import java.util.Map;

public class CardCollectingRecordAdapter extends BaseQuickAdapter<CardCollectModel, QuickViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder,
                                    int position,
                                    @Nullable CardCollectModel item) {
        ImageView iv_image = holder.getView(R.id.iv_image);
        // The image comes from the wrapped product's first image map under its "src" key, using
        // the same rule as the product card list.
        if (item.getProductModel().getImages() != null && !item.getProductModel().getImages().isEmpty()) {
            Map imageModel = item.getProductModel().getImages().get(0);
            GlideApp.loadImage(
                    getContext(),
                    StringUtil.isEmpty((String) imageModel.get("src")) ? "" : (String) imageModel.get("src"),
                    iv_image
            );
        } else {
            iv_image.setImageResource(R.drawable.image_error_ic);
        }

        holder.setImageResource(R.id.iv_top_bg, R.mipmap.card_collecting_bg);
        holder.setImageResource(R.id.iv_star01, R.drawable.ic_blue_star);
        holder.setImageResource(R.id.iv_star02, R.drawable.ic_blue_star);

        String code = item.getCode();
        // Only the last four characters are kept, e.g. "CARD00123" becomes "0123" and is shown as
        // "【0123】". A code of four or fewer characters is shown whole.
        if (code.length() > 4) {
            code = code.substring(code.length() - 4, code.length());
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("【" + code + "】");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_name, builder);
        holder.setGone(R.id.tv_count, true);
        holder.setGone(R.id.tv_select, !item.isSelected());
    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context,
                                                 @NonNull ViewGroup parent,
                                                 int viewType) {
        return new QuickViewHolder(R.layout.item_card_collecting, parent);
    }

}
