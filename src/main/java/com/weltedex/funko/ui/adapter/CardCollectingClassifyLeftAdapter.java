/*
 * Draws category tabs from TabbarModel items and highlights each tab whose isSelected() is true
 * with a light blue background, a visible indicator line and a bold title in the common text
 * colour. Unselected tabs get a transparent background, a hidden line and a plain title. The
 * selection lives only in the models, so a caller moves the highlight by changing the flags and
 * rebinding the affected rows.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.TabbarModel;

public class CardCollectingClassifyLeftAdapter extends BaseQuickAdapter<TabbarModel, QuickViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder,
                                    int position,
                                    @Nullable TabbarModel item) {

        if (item.isSelected()) {
            holder.setBackgroundColor(R.id.ll_content, Color.parseColor("#E4EFFF"));
            holder.setVisible(R.id.v_line, true);
            SpannableStringBuilder builder = new SpannableStringBuilder(item.getTitle());
            ForegroundColorSpan span = new ForegroundColorSpan(getContext().getColor(R.color.common_text_color));
            builder.setSpan(span, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan style = new StyleSpan(Typeface.BOLD);
            builder.setSpan(style, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_title, builder);
        } else {
            // "#00E4EFFF" is the selected colour with alpha 00, so it is fully transparent.
            // Setting the plain title string also drops the bold and colour spans that a recycled
            // selected row carried.
            holder.setBackgroundColor(R.id.ll_content, Color.parseColor("#00E4EFFF"));
            holder.setVisible(R.id.v_line, false);
            holder.setText(R.id.tv_title, item.getTitle());
        }

    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context,
                                                 @NonNull ViewGroup parent,
                                                 int viewType) {
        return new QuickViewHolder(R.layout.item_all_classify_card_collect_left, parent);
    }

}
