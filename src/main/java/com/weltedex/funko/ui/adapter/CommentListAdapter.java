/*
 * Binds order-evaluation records into comment rows built from item_product_comment. Each row shows
 * a circular avatar, the reviewer name, the time, a read-only star rating, the review text and a
 * nested list of review images. A row's nested RecyclerView gets one CommentImagesAdapter on its
 * first bind and keeps it through recycling, with only the items and click handler replaced on
 * each bind. Image taps pass from the nested adapter to the CommentListOnClickListener as the row
 * position plus the image position.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.weltedex.funko.R;
import com.weltedex.funko.http.api.EvaluateOrderApi;
import com.weltedex.funko.util.GlideApp;
import com.weldevan.mylibrary.widget.view.SimpleRatingBar;

import org.jetbrains.annotations.NotNull;

public class CommentListAdapter extends BaseQuickAdapter<EvaluateOrderApi.EvaluateModel, QuickViewHolder> {


    /**
     * Receives image taps; when it is null, taps are ignored.
     */
    private CommentListOnClickListener listener;

    public CommentListAdapter(CommentListOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NotNull QuickViewHolder holder, int position, EvaluateOrderApi.EvaluateModel evaluateModel) {
        ImageView avatar = holder.getView(R.id.iv_avatar);
        GlideApp.loadCircleImage(getContext(), evaluateModel.getAvatar(), avatar);
        holder.setText(R.id.tv_name, evaluateModel.getName());
        ImageView ivLevel = holder.getView(R.id.iv_level);
        holder.setText(R.id.tv_time, evaluateModel.getDate_created());
        SimpleRatingBar ratingBar = holder.getView(R.id.rating_bar);
        // Disabled so the bar only displays the score, in whole steps out of five stars.
        ratingBar.setEnabled(false);
        ratingBar.setGradeCount(5);
        ratingBar.setGradeStep(SimpleRatingBar.GradleStep.ONE);
        ratingBar.setGrade(evaluateModel.getRating());
        holder.setText(R.id.tv_content, evaluateModel.getReview());
        RecyclerView mRecyclerView = holder.getView(R.id.recycler_view);
        // A recycled row already holds its adapter, so one is created only for a fresh view and
        // later binds reuse it.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(new CommentImagesAdapter());

        }
        CommentImagesAdapter commentImagesAdapter = (CommentImagesAdapter) mRecyclerView.getAdapter();
        commentImagesAdapter.setItems(evaluateModel.getImages());
        // Set again on every bind so that taps report the position of the row shown now, not a row
        // this view showed before recycling.
        commentImagesAdapter.setOnItemClickListener((adapter, v, p) -> {
            if(listener != null) listener.onClickImage(position, p);
        });


    }

    @NotNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NotNull Context context, @NotNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_product_comment, parent);
    }

    /**
     * itemIndex is the comment row and position is the image within it, so tapping the third image
     * of the first row gives (0, 2).
     */
    public interface CommentListOnClickListener{
        void onClickImage(int itemIndex, int position);
    }

    public final static class CommentImagesAdapter extends BaseQuickAdapter<String, QuickViewHolder>{
        @Override
        protected void onBindViewHolder(@NotNull QuickViewHolder holder, int position, String image) {
            ImageView iv = holder.getView(R.id.iv_image);
            GlideApp.loadImage(getContext(), image, iv);
        }

        @NotNull
        @Override
        protected QuickViewHolder onCreateViewHolder(@NotNull Context context, @NotNull ViewGroup parent, int viewType) {
            return new QuickViewHolder(R.layout.item_product_comment_image, parent);
        }
    }
}
