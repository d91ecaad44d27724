/*
 * Binds a vertical delivery timeline into item_logistics rows, using loosely typed maps as items.
 * A row whose map has a "date" key is a tracking step that shows time, status and station text. A
 * row without "date" but with "address" becomes a delivery-address header that shows the
 * recipient's name and phone. Position drives the look: row 0 gets the emphasised color and a
 * filled dot, and the connector lines above the first row and below the last row are hidden. Each
 * bind resets shared view state first because holders are recycled.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.view.ShapeView;
import com.weltedex.funko.R;

import java.util.Map;

public class LogisticsAdapter extends BaseQuickAdapter<Map, QuickViewHolder> {
    @Override
    protected void onBindViewHolder(QuickViewHolder holder, int position, Map map) {
        // Both connector lines are made visible again before the position checks below hide them.
        // Without this, a recycled holder that was once first or last would keep a missing line.
        holder.setGone(R.id.v_line1, false);
        holder.setGone(R.id.v_line2, false);
        ShapeView view = holder.getView(R.id.v_dot);
        ShapeDrawableBuilder shapeDrawableBuilder = view.getShapeDrawableBuilder();
        // Only the first row gets an opaque dot. Other rows get the same color with a zero alpha
        // byte, so their dot is transparent. The color only takes effect once intoBackground
        // applies it.
        shapeDrawableBuilder.setSolidColor(position == 0 ? Color.parseColor("#FF5520") : Color.parseColor("#00FF5520"));
        shapeDrawableBuilder.intoBackground();

        if (position == 0) {
            holder.setGone(R.id.v_line1, true);
        }
        // A one-item list passes both checks, so both lines are hidden.
        if (position == getItemCount() - 1) {
            holder.setGone(R.id.v_line2, true);
        }

        if (map.containsKey("date")) {
            SpannableStringBuilder spannableStringBuilder;
            // With both keys the text is the date, one space, then the time, so "A" and "B" give
            // "A B". Without "time", the date value alone is cast to String.
            if (map.containsKey("time")) {
                spannableStringBuilder = new SpannableStringBuilder(map.get("date") + " " + map.get("time"));
            } else {
                spannableStringBuilder = new SpannableStringBuilder((String) map.get("date"));
            }
            spannableStringBuilder.setSpan(new ForegroundColorSpan(position == 0 ? Color.parseColor("#FF5520") : Color.parseColor("#878787")), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // AbsoluteSizeSpan takes the pixel size read from the sp_13 dimension. Both spans
            // cover the whole text.
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.sp_13)), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_time, spannableStringBuilder);

            // An explicit status always wins. Otherwise only row 0 shows the fixed in-transit
            // label, and every other row hides the status view.
            if (map.containsKey("status")) {
                holder.setGone(R.id.tv_status, false);
                spannableStringBuilder = new SpannableStringBuilder((String) map.get("status"));
                spannableStringBuilder.setSpan(new ForegroundColorSpan(position == 0 ? Color.parseColor("#FF5520") : getContext().getColor(R.color.common_text_hint_color)), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.tv_status, spannableStringBuilder);
            } else {
                if (position == 0) {
                    holder.setGone(R.id.tv_status, false);
                    spannableStringBuilder = new SpannableStringBuilder("运输中");
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5520")), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.tv_status, spannableStringBuilder);
                } else {
                    holder.setGone(R.id.tv_status, true);
                }
            }

            holder.setText(R.id.tv_desc, (String) map.get("AcceptStation"));
        } else {
            // Rows without "date" are only filled when they carry "address". The status view then
            // shows a bold fixed heading, and the time view is reused for the bold, larger
            // address.
            if (map.containsKey("address")) {
                holder.setGone(R.id.tv_status, false);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("送至");
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#161615")), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.tv_status, spannableStringBuilder);

                spannableStringBuilder = new SpannableStringBuilder((String) map.get("address"));
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#161615")), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.tv_time, spannableStringBuilder);

                // Name and phone are joined with one space. A missing key is printed as "null" by
                // string concatenation.
                holder.setText(R.id.tv_desc, (String) map.get("name") + " " + (String) map.get("phone"));
            }
        }
    }

    @Override
    protected QuickViewHolder onCreateViewHolder(Context context, ViewGroup viewGroup, int i) {
        return new QuickViewHolder(R.layout.item_logistics, viewGroup);
    }
}
