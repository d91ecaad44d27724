/*
 * Binds ranking rows starting from fourth place, showing the rank, the member's avatar with a
 * default fallback, the name and two counts; for example, position 0 shows rank 4 and position 6
 * shows rank 10.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.api.LightenRankingApi;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

public class LightenRankingAdapter extends BaseQuickAdapter<LightenRankingApi.RankingMemberModel, QuickViewHolder> {

    public LightenRankingAdapter() {
        super();
    }

    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_lighten_ranking, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable LightenRankingApi.RankingMemberModel item) {
        // 前三名单独展示，列表从第 4 名开始
        holder.setText(R.id.tv_num, String.valueOf(position + 4));
        // An empty avatar URL uses the bundled default image; memberDetail is read without a null
        // check, so every item must carry one.
        ImageView ivAvatar = holder.getView(R.id.iv_avatar);
        if (StringUtil.isEmpty(item.getMemberDetail().getAvatar_url())) {
            ivAvatar.setImageResource(R.mipmap.default_user_avatar);
        } else {
            GlideApp.loadImage(getContext(), item.getMemberDetail().getAvatar_url(), ivAvatar);
        }
        holder.setText(R.id.tv_name, item.getMemberDetail().getFirst_name());
        // tv_light_count shows the member's total card count and tv_collect_count the category
        // count, each converted to a decimal string.
        holder.setText(R.id.tv_light_count, String.valueOf(item.getTotal_card_count()));
        holder.setText(R.id.tv_collect_count, String.valueOf(item.getCategory_count()));
    }
}
