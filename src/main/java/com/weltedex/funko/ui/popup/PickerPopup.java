/*
 * Bottom sheet for picking one string from a list laid out by a PickerLayoutManager. The selected
 * index starts at the constructor argument and is scrolled into view once the list is built. It
 * then follows every onPicked callback from the layout manager and is handed to the listener when
 * confirm is pressed. The index refers to positions in values, so the caller maps it back to its
 * own data.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.manager.PickerLayoutManager;

import java.util.List;

public class PickerPopup extends BottomPopupView implements View.OnClickListener, PickerLayoutManager.OnPickerListener {

    private OnClickListener listener;
    private RecyclerView recyclerView;
    private PickerLayoutManager layoutManager;
    private PickerAdapter adapter;
    private List<String> values;
    private int selectedIndex;
    private String title;

    public static void show(Context context, String title, List<String> values, int selectedIndex, OnClickListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new PickerPopup(context, title, values, selectedIndex, listener))
                .show();
    }


    public PickerPopup(@NonNull Context context, String title, List<String> values, int selectedIndex, OnClickListener listener) {
        super(context);
        this.listener = listener;
        this.values = values;
        this.selectedIndex = selectedIndex;
        this.title = title;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_picker;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        recyclerView = findViewById(R.id.rv_picker);
        layoutManager = new PickerLayoutManager.Builder(getContext()).build();
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PickerAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItems(values);
        adapter.notifyDataSetChanged();
        // The listener is registered before the initial scroll. From then on, onPicked overwrites
        // selectedIndex whenever the layout manager reports a position.
        layoutManager.setOnPickerListener(this);
        setSelectedIndex(selectedIndex);
        TextView titleTView = findViewById(R.id.tv_title);
        titleTView.setText(title);
        findViewById(R.id.b_confirm).setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The listener gets the latest index before the sheet dismisses; with no listener the
        // sheet still closes.
        if (v.getId() == R.id.b_confirm) {
            if (listener != null) {
                listener.onClick(selectedIndex);
            }
            dismiss();
        }
    }

    /**
     * Depends on recyclerView, which is assigned only in initPopupContent, so calling this before
     * the popup content is built throws a NullPointerException.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        recyclerView.scrollToPosition(selectedIndex);
    }

    /**
     * Keeps selectedIndex in step with the picker, so confirm reports the row the user settled on
     * rather than the starting one.
     */
    @Override
    public void onPicked(RecyclerView recyclerView, int position) {
        selectedIndex = position;
    }

    /**
     * Binds each string into tv_picker_name of a picker_item row.
     */
    public static final class PickerAdapter extends BaseQuickAdapter<String, QuickViewHolder> {

        @Override
        protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable String item) {
            holder.setText(R.id.tv_picker_name, item);
        }

        @Override
        protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
            return new QuickViewHolder(R.layout.picker_item, parent);
        }
    }

    /**
     * Receives the index into the values list that was passed to show.
     */
    public interface OnClickListener {
        void onClick(int selectedIndex);
    }
}
