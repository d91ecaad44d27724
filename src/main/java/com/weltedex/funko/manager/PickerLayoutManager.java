/*
 * Vertical layout manager for a wheel picker. While the RecyclerView is attached, a
 * LinearSnapHelper snaps the item nearest the centre. When scrolling goes idle, the listener
 * receives that item's adapter position. After each layout, equal top and bottom padding is
 * applied so that the first and last items can also reach the centre. Instances are created only
 * through Builder.
 */
package com.weltedex.funko.manager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : 滚轮选择器布局：纵向列表，停止滚动时对齐到中间项并回调其位置
 */
public final class PickerLayoutManager extends LinearLayoutManager {

    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private RecyclerView mRecyclerView;
    private OnPickerListener mListener;

    private PickerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setOnPickerListener(OnPickerListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        // onLayoutCompleted adds padding later. With clipping off, items still draw while they
        // scroll through that padded area.
        view.setClipToPadding(false);
        mSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Detaching the snap helper and clearing the view stops idle callbacks from reaching a
        // view that is no longer shown.
        mSnapHelper.attachToRecyclerView(null);
        mRecyclerView = null;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        RecyclerView view = mRecyclerView;
        if (view == null || getChildCount() == 0) {
            return;
        }
        // 上下留白半屏，让第一项和最后一项也能停在中间
        int padding = Math.max((getHeight() - getChildAt(0).getHeight()) / 2, 0);
        // For example, a height of 500 and an item of 100 give 200 on each side, and a negative
        // result is clamped to 0. Only the first child's height is used.
        if (view.getPaddingTop() != padding) {
            // Posted instead of set mid-layout. The equality check above stops it from repeating
            // once the padding matches.
            view.post(() -> view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Reports only on the idle state, so each drag or fling ends in a single callback after
        // the snap settles.
        if (state != RecyclerView.SCROLL_STATE_IDLE || mListener == null || mRecyclerView == null) {
            return;
        }
        View center = mSnapHelper.findSnapView(this);
        if (center != null) {
            mListener.onPicked(mRecyclerView, getPosition(center));
        }
    }

    /**
     * 选中回调
     */
    public interface OnPickerListener {

        void onPicked(RecyclerView recyclerView, int position);
    }

    public static final class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public PickerLayoutManager build() {
            return new PickerLayoutManager(mContext);
        }
    }
}
