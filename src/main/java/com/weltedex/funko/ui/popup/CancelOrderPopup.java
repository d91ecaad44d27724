/*
 * Generic bottom sheet with a title, a description and a single-choice list of strings, using
 * button labels supplied by the caller. selectedIndex starts at the caller's value, which ticks
 * nothing if it lies outside the list, and it changes on each row tap; the adapter ticks the row
 * whose position matches it. Any button first dismisses the popup, then cancel calls onClickCancel
 * and confirm calls onClickOk with the current index.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.shape.builder.ShapeDrawableBuilder;
import com.hjq.shape.view.ShapeButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.util.StringUtil;

import java.util.List;

public class CancelOrderPopup extends BottomPopupView implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private CancelOrderPopupAdapter adapter;
    private String title;
    private String desc;
    private List<String> list;
    /**
     * Shared with the inner adapter, which compares each bound position against it.
     */
    private int selectedIndex;
    private String cancelText;
    private String okText;
    private OnClickListener listener;

    public static void show(Context context, String title, String desc, List<String> list, int selectedIndex, String cancelText, String okText, OnClickListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .asCustom(new CancelOrderPopup(context, title, desc, list, selectedIndex, cancelText, okText, listener))
                .show();
    }

    public CancelOrderPopup(Context context, String title, String desc, List<String> list, int selectedIndex, String cancelText, String okText, OnClickListener listener) {
        super(context);
        this.title = title;
        this.desc = desc;
        this.list = list;
        this.selectedIndex = selectedIndex;
        this.cancelText = cancelText;
        this.okText = okText;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_cancel_order;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_desc)).setText(desc);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new CancelOrderPopupAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setItems(list);
        // An empty cancelText, as judged by StringUtil.isEmpty, hides the cancel button and gives
        // the confirm button rounded left corners of dp_25 so that it stands alone; the cancel
        // listener is then never attached.
        if (StringUtil.isEmpty(cancelText)) {
            findViewById(R.id.b_cancel).setVisibility(View.GONE);
            ShapeButton btnConfirm = (ShapeButton) findViewById(R.id.b_confirm);
            ShapeDrawableBuilder builder = btnConfirm.getShapeDrawableBuilder();
            builder.setTopLeftRadius(getContext().getResources().getDimension(R.dimen.dp_25));
            builder.setBottomLeftRadius(getContext().getResources().getDimension(R.dimen.dp_25));
            // Builder changes take effect only once intoBackground applies them to the button.
            builder.intoBackground();
        } else {
            findViewById(R.id.b_cancel).setVisibility(View.VISIBLE);
            // The button is made visible again explicitly, so its state depends only on cancelText
            // and not on the layout's default.
            Button cancel = (Button) findViewById(R.id.b_cancel);
            cancel.setText(cancelText);
            cancel.setOnClickListener(this);
        }
        Button confirm = (Button) findViewById(R.id.b_confirm);
        confirm.setText(okText);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the index is stored; notifying the adapter rebinds every row, which moves the tick
        // from the old row to the new one.
        selectedIndex = position;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens before either callback, whichever button was pressed.
        dismiss();
        if (v.getId() == R.id.b_cancel) {
            if (listener != null) {
                listener.onClickCancel();
            }
        } else {
            if (listener != null) {
                // If the user tapped no row this is still the index the caller passed in, for
                // example -1 when nothing was preselected.
                listener.onClickOk(selectedIndex);
            }
        }
    }

    /**
     * Both methods have empty defaults, so a caller can implement only the one it needs.
     */
    public interface OnClickListener {
        default void onClickCancel() {
        }

        default void onClickOk(int selectedIndex) {
        }
    }

    public class CancelOrderPopupAdapter extends BaseQuickAdapter<String, QuickViewHolder> {

        @Override
        protected void onBindViewHolder(QuickViewHolder holder, int position, String item) {
            holder.setText(R.id.tv_title, item);
            CheckBox checkBox = holder.getView(R.id.checkbox);
            checkBox.setChecked(position == selectedIndex);
        }

        @Override
        protected QuickViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
            return new QuickViewHolder(R.layout.item_cancel_order, parent);
        }
    }
}
