/*
 * Shows one gift-transfer log per row: a product image, name and category line, the log time, the
 * receiver's id and mobile, and a wrapping list of donated card codes. The product fields are read
 * from the first donate item alone. The codes are read from every item, and each code is inflated
 * into its own TextView inside a FlexboxLayout.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.weltedex.funko.R;
import com.weltedex.funko.http.api.CardGiftRecordApi;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.TimeUtil;

import java.util.Date;
import java.util.Map;

public class CardGiftRecordAdapter extends BaseQuickAdapter<CardGiftRecordApi.LogListModel, QuickViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder,
                                    int position,
                                    @Nullable CardGiftRecordApi.LogListModel item) {
        // get(0) requires each log to hold at least one donate item.
        CardGiftRecordApi.LogModel logModel = item.getMemberCollectionCardDonateLogItems().get(0);
        ImageView iv_image = holder.getView(R.id.iv_image);

        if (logModel.getProductDetail().getImages() != null && !logModel.getProductDetail().getImages().isEmpty()) {
            Map imageModel = logModel.getProductDetail().getImages().get(0);
            GlideApp.loadImage(
                    getContext(),
                    StringUtil.isEmpty((String) imageModel.get("src")) ? "" : (String) imageModel.get("src"),
                    iv_image
            );
        } else {
            iv_image.setImageResource(R.drawable.image_error_ic);
        }

        holder.setText(R.id.tv_name, logModel.getProductDetail().getName());
        // getItime() is treated as seconds and multiplied by 1000L into the milliseconds Date
        // expects, e.g. 90 becomes 90000 ms. The L suffix keeps the multiplication in long
        // arithmetic.
        holder.setText(R.id.tv_time, TimeUtil.formatDateByFormat(new Date(item.getItime() * 1000L), "yyyy-MM-dd HH:mm"));

        StringBuilder stringBuilder = new StringBuilder();
        if (logModel.getProductDetail().getCategories() != null && !logModel.getProductDetail().getCategories().isEmpty()) {
            for (Map category : logModel.getProductDetail().getCategories()) {
                stringBuilder.append(category.get("name"));
                // A separator is added after each category whose index is not the last, so the
                // names A, B and C give "A | B | C".
                if (logModel.getProductDetail().getCategories().indexOf(category) != logModel.getProductDetail().getCategories().size() - 1) {
                    stringBuilder.append(" | ");
                }
            }
        }
        holder.setText(R.id.tv_classify, stringBuilder);
        holder.setText(R.id.tv_gift_to, "转赠给：" + item.getReceiver_id() + " " + item.getMobile());

        FlexboxLayout flexboxLayout = holder.getView(R.id.flex_box);
        // Clearing first is needed because the holder may be recycled from another log. Without
        // it, codes from earlier rows would pile up.
        flexboxLayout.removeAllViews();
        for (CardGiftRecordApi.LogModel logModel1 : item.getMemberCollectionCardDonateLogItems()) {
            // The view is inflated with a null parent, so the root layout attributes of
            // item_text_view are not applied, and addView gives the view the FlexboxLayout's
            // default layout params.
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_text_view, null);
            textView.setText(logModel1.getCode());
            flexboxLayout.addView(textView);
        }

    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context,
                                                 @NonNull ViewGroup parent,
                                                 int viewType) {
        return new QuickViewHolder(R.layout.item_card_gift_record, parent);
    }

}
