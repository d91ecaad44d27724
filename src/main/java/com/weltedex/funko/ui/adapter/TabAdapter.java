/*
 * Plain RecyclerView adapter for a row of text tabs, drawing the selected tab with a selected
 * title and a visible underline. Tabs are added or replaced one at a time with item-level
 * notifications, while a selection change rebinds every row. A tab tap asks the OnTabListener
 * first, passing the attached RecyclerView, and moves the selection only when the listener returns
 * true.
 */
package com.weltedex.funko.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltedex.funko.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字选项卡
 */
public final class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<String> items = new ArrayList<>();
    /**
     * Starts at 0, so the first tab is drawn selected before any call to setSelectedPosition.
     */
    private int selectedPosition;
    private OnTabListener listener;
    /**
     * Set when the adapter is attached and passed to the listener on each tap; it is null until
     * then.
     */
    private RecyclerView recyclerView;

    public TabAdapter(Context context) {
        this.context = context;
    }

    public void addItem(String item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * The position must already exist; this replaces a tab's title and never adds one.
     */
    public void setItem(int position, String item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds all rows so the previously selected tab loses its highlight and underline.
        notifyDataSetChanged();
    }

    public void setOnTabListener(OnTabListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.tab_item_design, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView titleView = holder.itemView.findViewById(R.id.tv_tab_design_title);
        titleView.setText(items.get(position));
        titleView.setSelected(position == selectedPosition);
        // INVISIBLE rather than GONE keeps the line's space in the layout when it is hidden.
        holder.itemView.findViewById(R.id.v_tab_design_line).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at click time, because the position captured at bind time can be
            // stale after later inserts.
            int index = holder.getAdapterPosition();
            // With no listener set, taps do nothing; a listener that returns false keeps the
            // current selection.
            if (listener != null && listener.onTabSelected(recyclerView, index)) {
                setSelectedPosition(index);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public interface OnTabListener {

        /**
         * 选中选项卡，返回 true 表示切换
         */
        boolean onTabSelected(RecyclerView recyclerView, int position);
    }
}
