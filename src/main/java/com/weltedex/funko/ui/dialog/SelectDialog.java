/*
 * Shows a list dialog that lets the user check one item or several and returns the checked
 * positions with their items. The Builder holds the title, the list, the limit, the preselected
 * position and the listener, and the dialog keeps a reference to it. The cancel button dismisses
 * and reports a cancel. The confirm button gathers the checked rows and closes only when their
 * count is from 1 to maxSelect.
 */
package com.weltedex.funko.ui.dialog;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.funko.R;
import com.weldevan.mylibrary.base.BaseDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 列表选择对话框
 */
public final class SelectDialog extends BaseDialog implements View.OnClickListener {

    private final Builder builder;
    private final ListView listView;

    private SelectDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setContentView(R.layout.select_dialog);
        TextView titleView = findViewById(R.id.tv_ui_title);
        titleView.setText(builder.title);
        findViewById(R.id.tv_ui_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ui_confirm).setOnClickListener(this);
        listView = findViewById(R.id.rv_select_list);
        // A maxSelect of 1 gives radio-style single choice; any other value gives checkboxes.
        boolean single = builder.maxSelect == 1;
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        // ArrayAdapter shows each item's toString(). setList must be called before show(), because
        // size() is read on the next line.
        listView.setAdapter(new ArrayAdapter<Object>(builder.context, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, builder.list));
        // The default select of -1, or any position outside the list, leaves nothing checked.
        if (builder.select >= 0 && builder.select < builder.list.size()) {
            listView.setItemChecked(builder.select, true);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ui_cancel) {
            dismiss();
            if (builder.listener != null) {
                builder.listener.onCancel(this);
            }
            return;
        }
        HashMap<Integer, Object> data = new HashMap<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // In multiple-choice mode the array can hold false entries for rows that were unchecked
        // again, so only true values are taken.
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                data.put(checked.keyAt(i), builder.list.get(checked.keyAt(i)));
            }
        }
        // The dialog stays open with no message when nothing is checked or too many are. For
        // example, with maxSelect 2 and three rows checked, a confirm does nothing.
        if (data.isEmpty() || data.size() > builder.maxSelect) {
            return;
        }
        dismiss();
        if (builder.listener != null) {
            builder.listener.onSelected(this, data);
        }
    }

    public static final class Builder {

        private final Context context;
        private String title;
        /**
         * Raw type, so items come back as Object and the listener's T is unchecked.
         */
        private List list;
        private int maxSelect = 1;
        private int select = -1;
        private OnListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setList(List<?> list) {
            this.list = list;
            return this;
        }

        public Builder setMaxSelect(int maxSelect) {
            this.maxSelect = maxSelect;
            return this;
        }

        public Builder setSelect(int select) {
            this.select = select;
            return this;
        }

        /**
         * Stored raw so onSelected can be handed a HashMap<Integer, Object> whatever T is.
         */
        public Builder setListener(OnListener<?> listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            new SelectDialog(this).show();
        }
    }

    public interface OnListener<T> {

        /**
         * 选择结果：位置 → 数据
         */
        void onSelected(BaseDialog dialog, HashMap<Integer, T> data);

        void onCancel(BaseDialog dialog);
    }
}
