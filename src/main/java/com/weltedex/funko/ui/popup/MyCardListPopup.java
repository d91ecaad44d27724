/*
 * Bottom sheet that lists card-collection records in one of two modes chosen by style. With 0 it
 * only shows the cards. With 1, each tap toggles a card's selected flag, the title counts the
 * selected cards, and the next button hands them to the caller. The popup works on the caller's
 * own list: the constructor clears every item's flag, the adapter displays that same list, and
 * both updateTitle and the next handler read the flags back from the adapter's items.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.http.model.CardCollectModel;
import com.weltedex.funko.ui.adapter.CardCollectingRecordAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCardListPopup extends BottomPopupView implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Outside taps dismiss the sheet and drag is switched off, so it cannot be swiped closed.
     */
    public static void show(Context context, int style, List<CardCollectModel> list, OnClickListener listener) {
        new XPopup.Builder(context).dismissOnTouchOutside(true).enableDrag(false)
                .asCustom(new MyCardListPopup(context, style, list, listener)).show();
    }

    private int style;
    private TextView titleView;
    private RecyclerView recyclerView;
    private CardCollectingRecordAdapter adapter;
    private FrameLayout footerLayout;
    private List<CardCollectModel> list;
    private OnClickListener listener;

    public MyCardListPopup(@NonNull Context context, int style, List<CardCollectModel> list, OnClickListener listener) {
        super(context);
        this.style = style;
        this.listener = listener;
        this.list = list;
        // Clearing the flags here, on the caller's list objects, makes the "0" in the initial
        // selection title true and keeps selections from an earlier showing from carrying over.
        this.list.forEach(item -> {
            item.setSelected(false);
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_my_card_list;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        titleView = findViewById(R.id.tv_title);
        footerLayout = findViewById(R.id.fl_footer);
        // Any style other than 0 shows the footer and the counting title, but item taps are wired
        // below only for style 1.
        if (style == 0) {
            titleView.setText("我的卡片");
            footerLayout.setVisibility(GONE);
        } else {
            titleView.setText("选择卡片(共0张)");
            footerLayout.setVisibility(VISIBLE);
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.b_next).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new CardCollectingRecordAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItems(list);
        if (style == 1) {
            adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.b_next) {
            List<CardCollectModel> selectList = new ArrayList<>();
            for (CardCollectModel item : adapter.getItems()) {
                if (item.isSelected()) {
                    selectList.add(item);
                }
            }
            // With no card selected, the popup stays open after the toast. With selections it does
            // not dismiss itself either, so the listener receives the popup in order to close it.
            if (selectList.size() == 0) {
                Toaster.show("请选择要赠送的卡片！");
                return;
            }
            if (listener != null) {
                listener.onClickNext(this, selectList);
            }
        }
    }

    @Override
    public void onClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Flips the tapped card's flag and redraws just that row. For example, tapping rows 0 and
        // 2 leaves two flags set and the title reads 共2张; tapping row 2 again brings the count
        // back to 1.
        CardCollectModel item = (CardCollectModel) adapter.getItem(position);
        item.setSelected(!item.isSelected());
        adapter.notifyItemChanged(position);
        updateTitle();
    }

    /**
     * Recounts from the adapter items on each tap instead of keeping a running total, so the title
     * always matches the flags.
     */
    private void updateTitle() {
        int count = 0;
        for (CardCollectModel item : adapter.getItems()) {
            if (item.isSelected()) {
                count ++;
            }
        }
        titleView.setText("选择卡片(共" + count + "张)");
    }

    public interface OnClickListener {
        void onClickNext(MyCardListPopup popup, List<CardCollectModel> selectList);
    }
}
