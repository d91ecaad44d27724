/*
 * List-backed adapter base that keeps items in an internal ArrayList, which supplies the item
 * count and per-position lookup; addItem appends and notifies only the new last position.
 */
package com.weltedex.funko.app;

import android.content.Context;

import com.weldevan.mylibrary.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 数据为列表的 RecyclerView 适配器基类
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    private final List<T> mDataSet = new ArrayList<>();

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mDataSet.get(position);
    }

    public void addItem(T item) {
        mDataSet.add(item);
        notifyItemInserted(mDataSet.size() - 1);
    }

    /**
     * 条目 ViewHolder
     */
    public abstract class ViewHolder extends BaseAdapter<?>.ViewHolder {

        /**
         * Inflates the layout ID through the base holder, against the attached RecyclerView.
         */
        public ViewHolder(int id) {
            super(id);
        }
    }
}
