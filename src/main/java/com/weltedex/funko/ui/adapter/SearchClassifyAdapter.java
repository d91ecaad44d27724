/*
 * Binds product categories into rows showing an image, a name and an optional count line. The
 * count line is a spannable label whose number part is larger, darker and bold, and the type given
 * at construction decides whether that line is shown.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.api.ProductCategoryApi;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

public class SearchClassifyAdapter extends BaseQuickAdapter<ProductCategoryApi.CategoryModel, QuickViewHolder> {

    /**
     * Set only by the constructors and read on each bind: 1 hides the count line, any other value
     * shows it; the no-argument constructor sets 0.
     */
    private int type;//1：隐藏商品数量

    public SearchClassifyAdapter() {
        this.type = 0;
    }

    public SearchClassifyAdapter(int type) {
        this.type = type;
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, ProductCategoryApi.CategoryModel data) {
        ImageView imageView = holder.getView(R.id.iv_image);
        if (!StringUtil.isEmpty(data.getImageUrl())) {
            GlideApp.loadImage(getContext(), data.getImageUrl(), imageView);
        }
        holder.setText(R.id.tv_title,data.getName());
        TextView tv_count = holder.getView(R.id.tv_count);
        SpannableStringBuilder builder1 = new SpannableStringBuilder("商品数量 ");
        // The number starts right after the fixed label, so the start index is the label's length;
        // for a count of 12 the spans cover indices 5 to 7, the two digits after the
        // five-character label.
        int mPriceStartIndex = builder1.length();
        builder1.append(String.valueOf(data.getCount()));
        int mPriceEndIndex = builder1.length();
        // All three spans share this exclusive range, so text later inserted at either edge would
        // not take the 15sp size, colour or bold style.
        builder1.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.sp_15)), mPriceStartIndex, mPriceEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder1.setSpan(new ForegroundColorSpan(getContext().getColor(R.color.common_text_color)), mPriceStartIndex, mPriceEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder1.setSpan(new StyleSpan(Typeface.BOLD), mPriceStartIndex, mPriceEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_count.setText(builder1);
        if (type == 1) {
            holder.setGone(R.id.tv_count,true);
        }else {
            holder.setGone(R.id.tv_count,false);
        }
    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_search_classify, parent);
    }
}
