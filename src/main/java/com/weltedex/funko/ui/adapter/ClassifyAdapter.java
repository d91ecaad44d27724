/*
 * Shows ClassifyModel entries as item_classify tiles in a grid, with the layout tuned by a type
 * code fixed at construction. Types 1, 2 and 3 each set a different bottom margin on the tile.
 * Type 3 also clears the side margins, offsets the image, and shows a sign view for one title
 * only. Images load from the model's URL, or from a local drawable id for a few built-in entries.
 * The holder created last is stored and returned by getViewHolder.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.ClassifyModel;
import com.weltedex.funko.util.GlideApp;
import com.weltedex.funko.util.StringUtil;

public class ClassifyAdapter extends BaseQuickAdapter<ClassifyModel, QuickViewHolder> {

    /**
     * This holds only the most recently created holder, so when there are several rows it refers
     * to whichever one onCreateViewHolder made last.
     */
    private QuickViewHolder quickViewHolder;
    /**
     * Selects the layout variant. Any value other than 1, 2 or 3 leaves the inflated params
     * untouched.
     */
    private int type;

    public ClassifyAdapter(int type) {
        this.type = type;
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder,
                                    int position,
                                    @Nullable ClassifyModel item) {

        ImageView iv_image = holder.getView(R.id.iv_image);
        // The drawable id is used only when the URL is empty and the title is identical (==) to
        // one of four literal labels. Otherwise the URL is passed to Glide, even when it is empty.
        if (StringUtil.isEmpty(item.getUrl()) &&
                (item.getTitle() == "热销榜单" || item.getTitle() == "全部分类" ||
                        item.getTitle() == "集卡专区" || item.getTitle() == "包邮专区")
        ) {
            GlideApp.loadImage(getContext(), item.getDrawableId(), iv_image);
        } else {
            GlideApp.loadImage(getContext(), item.getUrl(), iv_image);
        }
        holder.setText(R.id.tv_title, item.getTitle());


        if (type == 1) {
            ConstraintLayout constraintLayout = holder.getView(R.id.ll_layout);
            // The cast requires a GridLayoutManager parent. The params are changed and then set
            // back so the view requests a new layout.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) constraintLayout.getLayoutParams();
            // getDimension returns pixels as a float, and the int cast truncates it, e.g. 36.75 px
            // becomes 36.
            layoutParams.bottomMargin = (int) (getContext().getResources().getDimension(R.dimen.dp_36));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            constraintLayout.setLayoutParams(layoutParams);
        } else if (type == 2) {
            ConstraintLayout constraintLayout = holder.getView(R.id.ll_layout);
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) constraintLayout.getLayoutParams();
            layoutParams.bottomMargin = (int) (getContext().getResources().getDimension(R.dimen.dp_16));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            constraintLayout.setLayoutParams(layoutParams);
        } else if (type == 3) {
            ConstraintLayout constraintLayout = holder.getView(R.id.ll_layout);
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) constraintLayout.getLayoutParams();
            layoutParams.bottomMargin = (int) (getContext().getResources().getDimension(R.dimen.dp_9));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            constraintLayout.setLayoutParams(layoutParams);
            // The cast requires the image's parent to be a ConstraintLayout.
            ConstraintLayout.LayoutParams ivLayoutParams = (ConstraintLayout.LayoutParams) iv_image.getLayoutParams();
            ivLayoutParams.topMargin = (int) (getContext().getResources().getDimension(R.dimen.dp_7));
            ivLayoutParams.rightMargin = (int) (getContext().getResources().getDimension(R.dimen.dp_11));
            iv_image.setLayoutParams(ivLayoutParams);
            // setGone with false shows the sign. Both branches write it, so a recycled tile never
            // keeps another title's sign.
            if (item.getTitle() == "包邮专区") {
                holder.setGone(R.id.iv_sign, false);
            } else {
                holder.setGone(R.id.iv_sign, true);
            }
        }

    }

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context,
                                                 @NonNull ViewGroup parent,
                                                 int viewType) {
        quickViewHolder = new QuickViewHolder(R.layout.item_classify, parent);
        return quickViewHolder;
    }

    public QuickViewHolder getViewHolder() {
        return quickViewHolder;
    }

}
