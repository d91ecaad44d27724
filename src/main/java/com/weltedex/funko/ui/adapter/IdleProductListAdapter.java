/*
 * Binds idle product cards with a cover image, text, category, price, want count and the owner's
 * avatar and name, falling back to the default avatar and an empty name when owner details or the
 * avatar URL are missing.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

public class IdleProductListAdapter extends BaseQuickAdapter<IdleProductModel, QuickViewHolder> {

    public IdleProductListAdapter() {
        super();
    }

    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_idle, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable IdleProductModel item) {
        ImageView ivImage = holder.getView(R.id.iv_image);
        GlideApp.loadImage(getContext(), item.getProductImgUrl(), ivImage, (int) getContext().getResources().getDimension(R.dimen.dp_10));
        holder.setText(R.id.tv_title, item.getContent());
        holder.setText(R.id.tv_category, item.getCategories().getName());
        TextView tvPrice = holder.getView(R.id.tv_price);
        CommonUtils.setSmallPriceIntoTextView(tvPrice, item.getPrice());
        // The count label appends a fixed suffix to the want number; for example, 12 wants shows
        // "12人想要".
        holder.setText(R.id.tv_count, item.getWants() + "人想要");
        ImageView ivAvatar = holder.getView(R.id.iv_avatar);
        // When member details are absent, the name is cleared so that a recycled row does not keep
        // another owner's name.
        if (item.getMemberDetail() != null) {
            // 有可能会没有头像 返回 ""
            if (StringUtil.isEmpty(item.getMemberDetail().getAvatar_url())) {
                ivAvatar.setImageResource(R.mipmap.default_user_avatar);
            } else {
                GlideApp.loadImage(getContext(), item.getMemberDetail().getAvatar_url(), ivAvatar);
            }
            holder.setText(R.id.tv_name, item.getMemberDetail().getDisplay_name());
        } else {
            ivAvatar.setImageResource(R.mipmap.default_user_avatar);
            holder.setText(R.id.tv_name, "");
        }
        holder.setGone(R.id.fl_sell_status, true);
        // The poster view is shown only when freight is exactly 0.0 and hidden for any other
        // amount.
        holder.setGone(R.id.tv_poster, item.getFreight() == 0D ? false : true);
        // The sell-status overlay is shown only when stock is 0; for a stock of 3, setGone
        // receives true and the overlay is hidden.
        holder.setGone(R.id.fl_sell_status, item.getStock() == 0 ? false : true);
    }
}
