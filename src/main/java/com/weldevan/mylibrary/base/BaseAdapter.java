/*
 * RecyclerView adapter base whose item holders are inner classes tied to one adapter instance.
 * onBindViewHolder only forwards the position to the holder's own onBindView. The adapter records
 * the RecyclerView it is attached to, so holders built from a layout ID can inflate with the
 * adapter's context against that list.
 */
package com.weldevan.mylibrary.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : RecyclerView 适配器技术基类
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    /** 绑定的 RecyclerView，用作条目布局的父容器 */
    private RecyclerView mRecyclerView;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Binding logic lives in each holder; the adapter only forwards the position.
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 条目 ViewHolder，由布局 ID 创建
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@LayoutRes int id) {
            // Uses the attached RecyclerView as the parent so the item's layout params are
            // resolved, without adding the view; before attachment or after detach mRecyclerView
            // is null and the layout is inflated with no parent.
            this(LayoutInflater.from(getContext()).inflate(id, mRecyclerView, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 数据绑定回调
         */
        public abstract void onBindView(int position);

        public final View getItemView() {
            return itemView;
        }

        public final <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }
}
