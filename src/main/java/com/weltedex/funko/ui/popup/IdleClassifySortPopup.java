/*
 * Shows a sort menu that drops down from a given vertical offset, lists six fixed sort options and
 * marks the one whose value equals the current orderBy. Tapping a row only changes the pending
 * orderBy and redraws the list. Reset sets it to the empty value of the first option, and confirm
 * reports it to the listener before dismissing. Closing through the backdrop reports nothing, so
 * the caller keeps its previous order.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.shape.view.ShapeTextView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.weltedex.funko.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class IdleClassifySortPopup extends BasePopupView implements View.OnClickListener {

    private RecyclerView recyclerView;
    private IdleClassifySortPopup.OnClassifySortPopupListener listener;
    /**
     * Pending sort value shared by the adapter's binding and the click handlers; it starts as the
     * caller's value and is reported only on confirm.
     */
    private String orderBy;
    private ClassifySortAdapter adapter;
    /**
     * Top margin in pixels applied to the menu container, so the menu opens that far below the top
     * of the popup.
     */
    private int offsetY;


    public static void show(Context context,int offsetY, String orderBy, IdleClassifySortPopup.OnClassifySortPopupListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .hasShadowBg(false)
                .isLightStatusBar(true)
                .asCustom(new IdleClassifySortPopup(context,offsetY,orderBy,listener))
                .show();
    }

    public IdleClassifySortPopup(@NonNull Context context,int offsetY, String orderBy, IdleClassifySortPopup.OnClassifySortPopupListener listener) {
        super(context);
        this.offsetY = offsetY;
        this.orderBy = orderBy;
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
        List<Map> maps = new ArrayList<>();
        // Each index from 0 to 5 replaces the placeholder map with one option; "title" is the row
        // label and "orderBy" the value reported, and row 0 uses the empty string, the same value
        // that reset writes.
        for (int i = 0; i < 6; i++) {
            Map map = new HashMap();
            if (i == 0)
                map = new HashMap<String,Object>(){
                    {
                        put("title","综合排序");
                        put("orderBy","");
                    }
                };
            else if (i == 1) {
                map = new HashMap<String, Object>() {
                    {
                        put("title", "价格降序");
                        put("orderBy", "price_desc");
                    }
                };
            }else if(i == 2){
                map = new HashMap<String, Object>() {
                    {
                        put("title", "价格升序");
                        put("orderBy", "price_asc");
                    }
                };
            }else if(i == 3){
                map = new HashMap<String, Object>() {
                    {
                        put("title", "按最新内容排序");
                        put("orderBy", "time_desc");
                    }
                };
            }else if(i == 4){
                map = new HashMap<String, Object>() {
                    {
                        put("title", "按受关注度排序");
                        put("orderBy", "popularity_desc");
                    }
                };
            }else if(i == 5){
                map = new HashMap<String, Object>() {
                    {
                        put("title", "按销量排序");
                        put("orderBy", "sales_desc");
                    }
                };
            }
            maps.add(map);
        }
        adapter.addAll(maps);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Map>() {
            @Override
            public void onClick(@NonNull @NotNull BaseQuickAdapter<Map, ?> adapter, @NonNull @NotNull View view, int position) {
                // A row tap stores its value and rebinds every row, so the row with an equal value
                // turns selected; nothing is reported until confirm.
                Map item = adapter.getItem(position);
                orderBy = (String) item.get("orderBy");
                adapter.notifyDataSetChanged();
            }
        });

        LinearLayout ll_back = findViewById(R.id.ll_back);
        // ll_back must sit in a FrameLayout for this cast to hold; a ClassCastException is thrown
        // otherwise.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_back.getLayoutParams();
        layoutParams.topMargin = offsetY;
        ll_back.setLayoutParams(layoutParams);

        // Tapping the area outside the menu dismisses it without calling the listener.
        findViewById(R.id.ll_back_other).setOnClickListener(v -> dismiss());
        ((LinearLayout)findViewById(R.id.ll_content)).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.window_top_in));

        findViewById(R.id.b_reset).setOnClickListener(this);
        findViewById(R.id.b_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.b_reset){
            // Reset only marks row 0 again; the new value reaches the listener only if confirm
            // follows.
            orderBy = "";
            adapter.notifyDataSetChanged();
        }else if(view.getId() == R.id.b_confirm){
            if (listener != null){
                // The listener receives orderBy as it stands, which can still be the caller's
                // original value, including null if that was passed in.
                listener.onChangeOrderBy(orderBy);
            }

            dismiss();
        }
    }

    public interface OnClassifySortPopupListener {
        void onChangeOrderBy(String orderBy);
    }

    private class ClassifySortAdapter extends BaseQuickAdapter<Map,QuickViewHolder>{

        @Override
        protected void onBindViewHolder(@NonNull @NotNull QuickViewHolder quickViewHolder, int i, Map map) {
            quickViewHolder.setText(R.id.tv_title,(CharSequence) map.get("title"));

            ShapeTextView shapeTextView = (ShapeTextView) quickViewHolder.getView(R.id.tv_title);
            // Objects.equals handles a null orderBy: a null initial value matches no row, since
            // every option holds a non-null string, so no row shows as selected until a tap or
            // reset.
            if (Objects.equals(map.get("orderBy"), orderBy)){
                shapeTextView.setSelected(true);
            }else {
                shapeTextView.setSelected(false);
            }
        }

        @Override
        protected QuickViewHolder onCreateViewHolder(@NonNull @NotNull Context context, @NonNull @NotNull ViewGroup viewGroup, int i) {
            // Every row inflates the same item layout; the view-type argument is not used.
            return new QuickViewHolder(R.layout.item_classify_sort,viewGroup);
        }
    }

}
