/*
 * Binds a list of TabbarModel entries to tab views: each item shows its title, and shows the
 * underline view only when the model is selected. The style chosen at construction decides how
 * selected and unselected titles are sized and coloured. Styles 1 and 2 also bold the whole title
 * and set the underline background. Any other style value sets only the title text and the
 * underline visibility.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.TabbarModel;

public class TabbarAdapter extends BaseQuickAdapter<TabbarModel, QuickViewHolder> {

    /**
     * Set only by the constructor and read on every bind, so switching style means creating a new
     * adapter.
     */
    private int style = 0;   //0:普通样式  1：大字粗体+白色  2：大字粗体+浅蓝未选中

    public TabbarAdapter() {
    }

    public TabbarAdapter(int style) {
        this.style = style;
    }

    @Override
    protected QuickViewHolder onCreateViewHolder(Context context, ViewGroup viewGroup, int viewType) {
        return new QuickViewHolder(R.layout.item_tabbar, viewGroup);
    }

    @Override
    protected void onBindViewHolder(QuickViewHolder quickViewHolder, int position, TabbarModel tabbarModel) {
        // Runs for every style; styles 1 and 2 later replace this plain text with a bold span of
        // the same title.
        quickViewHolder.setText(R.id.tv_tab_title, tabbarModel.getTitle());
        quickViewHolder.setVisible(R.id.v_tab_line, tabbarModel.isSelected());

        if (style == 0) {
            TextView tv = quickViewHolder.findView(R.id.tv_tab_title);
            // getDimension returns a float pixel size already scaled for the display; the cast
            // truncates it, so 41.25 becomes 41 before it is applied with the pixel unit.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabbarModel.isSelected() ? (int) getContext().getResources().getDimension(R.dimen.sp_15) : (int) getContext().getResources().getDimension(R.dimen.sp_14));
            tv.setTextColor(tabbarModel.isSelected() ? getContext().getResources().getColor(R.color.common_text_color) : getContext().getResources().getColor(R.color.common_text_hint_color));
        } else if (style == 1) {
            TextView tv = quickViewHolder.findView(R.id.tv_tab_title);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabbarModel.isSelected() ? (int) getContext().getResources().getDimension(R.dimen.sp_20) : (int) getContext().getResources().getDimension(R.dimen.sp_16));
            tv.setTextColor(tabbarModel.isSelected() ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.common_text_hint_color));
            // The span runs from 0 to the builder length, so every character of the title is bold.
            SpannableStringBuilder builder = new SpannableStringBuilder(tabbarModel.getTitle());
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            int textSize = builder.length();
            builder.setSpan(span, 0, textSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            quickViewHolder.setText(R.id.tv_tab_title, builder);
            quickViewHolder.setBackgroundColor(R.id.v_tab_line, Color.parseColor("#FFFFFF"));
        } else if (style == 2) {
            TextView tv = quickViewHolder.findView(R.id.tv_tab_title);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabbarModel.isSelected() ? (int) getContext().getResources().getDimension(R.dimen.sp_20) : (int) getContext().getResources().getDimension(R.dimen.sp_16));
            // Sizing matches style 1; only the unselected colour differs, using a parsed literal
            // instead of a resource.
            tv.setTextColor(tabbarModel.isSelected() ? getContext().getResources().getColor(R.color.white) : Color.parseColor("#94BFFF"));
            SpannableStringBuilder builder = new SpannableStringBuilder(tabbarModel.getTitle());
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            int textSize = builder.length();
            builder.setSpan(span, 0, textSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            quickViewHolder.setText(R.id.tv_tab_title, builder);
            quickViewHolder.setBackgroundColor(R.id.v_tab_line, Color.parseColor("#FFFFFF"));
        }
    }
}
