/*
 * Dropdown for choosing a product sort order from five fixed options, each a map holding title,
 * orderby and order. Tapping a row only updates the pending orderby and order fields and rebinds
 * the list; nothing reaches the listener until confirm sends the current pair and dismisses. Reset
 * restores date/desc without closing. The inner adapter reads the enclosing popup's fields while
 * binding to decide each row's highlight, and the panel is placed offsetY pixels down with a
 * top-in animation.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.shape.view.ShapeTextView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.weltedex.funko.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifySortPopup extends BasePopupView implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ClassifySortAdapter adapter;
    private int offsetY;
    private OnClassifySortPopupListener listener;
    /**
     * Pending sort key: starts as the caller's value and is replaced by each row tap or reset. It
     * reaches the listener only on confirm.
     */
    private String orderby;
    private String order;

    /**
     * Receives the pending pair, for example "price" and "asc" after the third row was chosen.
     */
    public interface OnClassifySortPopupListener {
        void onChangeOrderBy(String orderby, String order);
    }

    public static void show(Context context, int offsetY, String orderby, String order, OnClassifySortPopupListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .hasShadowBg(false)
                .isLightStatusBar(true)
                .asCustom(new ClassifySortPopup(context, offsetY, orderby, order, listener))
                .show();
    }

    public ClassifySortPopup(@NonNull Context context, int offsetY, String orderby, String order, OnClassifySortPopupListener listener) {
        super(context);
        this.offsetY = offsetY;
        this.orderby = orderby;
        this.order = order;
        this.listener = listener;
    }

    @Override
    protected int getInnerLayoutId() {
        return R.layout.popup_classify_sort;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new ClassifySortAdapter();
        recyclerView.setAdapter(adapter);
        // Fixed options in display order: date desc, price desc, price asc, title desc, popularity
        // desc. Adapter positions match i, and each branch replaces the empty map with a filled
        // anonymous HashMap.
        List<Map> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Map map = new HashMap();
            if (i == 0) {
                map = new HashMap() {{
                    put("title", "综合排序");
                    put("orderby", "date");
                    put("order", "desc");
                }};
            } else if (i == 1) {
                map = new HashMap() {{
                    put("title", "价格降序");
                    put("orderby", "price");
                    put("order", "desc");
                }};
            } else if (i == 2) {
                map = new HashMap() {{
                    put("title", "价格升序");
                    put("orderby", "price");
                    put("order", "asc");
                }};
            } else if (i == 3) {
                map = new HashMap() {{
                    put("title", "按最新内容排序");
                    put("orderby", "title");
                    put("order", "desc");
                }};
            } else if (i == 4) {
                map = new HashMap() {{
                    put("title", "按受关注度排序");
                    put("orderby", "popularity");
                    put("order", "desc");
                }};
            }
            list.add(map);
        }
        adapter.addAll(list);
        // This adapter parameter shadows the field. The handler copies the tapped row's two keys
        // into the pending fields, then rebinds every row so the highlight follows the new pair.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Map>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<Map, ?> adapter, @NonNull View view, int position) {
                orderby = (String) adapter.getItem(position).get("orderby");
                order = (String) adapter.getItem(position).get("order");
                adapter.notifyDataSetChanged();
            }
        });
        LinearLayout linearLayoutBack = findViewById(R.id.ll_back);
        // Requires ll_back's parent to be a FrameLayout; offsetY becomes its top margin, so the
        // panel starts that many pixels down.
        FrameLayout.LayoutParams cLParams = (FrameLayout.LayoutParams) linearLayoutBack.getLayoutParams();
        cLParams.topMargin = offsetY;
        linearLayoutBack.setLayoutParams(cLParams);
        // Tapping outside the panel dismisses without calling the listener, which discards any
        // pending change.
        findViewById(R.id.ll_back_other).setOnClickListener(v -> dismiss());
        LinearLayout llContent = findViewById(R.id.ll_content);
        llContent.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.window_top_in));
        findViewById(R.id.b_reset).setOnClickListener(this);
        findViewById(R.id.b_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Reset only sets the pending pair to the first option's values and refreshes; the popup
        // stays open until confirm or an outside tap.
        if (view.getId() == R.id.b_reset) {
            orderby = "date";
            order = "desc";
            adapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.b_confirm) {
            // Sends whatever pair is pending, which is still the caller's original when no row was
            // tapped.
            if (listener != null) {
                listener.onChangeOrderBy(orderby, order);
            }
            dismiss();
        }
    }

    /**
     * An inner, non-static class, so binding can read the popup's orderby and order fields
     * directly.
     */
    private class ClassifySortAdapter extends BaseQuickAdapter<Map, QuickViewHolder> {

        @Override
        protected void onBindViewHolder(@NonNull QuickViewHolder quickViewHolder, int i, @Nullable Map map) {
            quickViewHolder.setText(R.id.tv_title, (CharSequence) map.get("title"));
            ShapeTextView tvTitle = quickViewHolder.getView(R.id.tv_title);
            if ((map.get("orderby") == orderby) && (map.get("order") == order)) {
                tvTitle.setSelected(true);
            } else {
                tvTitle.setSelected(false);
            }
        }

        @NonNull
        @Override
        protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup viewGroup, int i) {
            // Every row inflates item_classify_sort; the view type i is not used.
            return new QuickViewHolder(R.layout.item_classify_sort, viewGroup);
        }
    }
}
