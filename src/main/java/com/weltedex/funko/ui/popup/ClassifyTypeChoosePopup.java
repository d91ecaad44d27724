/*
 * Dropdown for picking one product category from a caller-supplied list. Each category becomes a
 * TabbarModel row for the shared ClassifyChooseAdapter. The categoryId field holds the pending
 * choice: row taps and reset change it and updateSigns redraws the selection, but the listener
 * receives it only when confirm is pressed. An outside tap dismisses without reporting, and the
 * panel is placed offsetY pixels down and animated in from the top.
 */
package com.weltedex.funko.ui.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.weltedex.funko.R;
import com.weltedex.funko.http.api.ProductCategoryApi;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.ui.adapter.ClassifyChooseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClassifyTypeChoosePopup extends BasePopupView implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ClassifyChooseAdapter adapter;
    private int offsetY;
    private OnClassifyTypeChoosePopupListener listener;
    private List<ProductCategoryApi.CategoryModel> categoryList;
    /**
     * Pending selection: starts as the caller's id, becomes the tapped row's id, and is set to 0
     * by reset.
     */
    private int categoryId;

    public interface OnClassifyTypeChoosePopupListener {
        void onChangeTag(int id);
    }

    public static void show(Context context, int offsetY, List<ProductCategoryApi.CategoryModel> list,
                            int categoryId, OnClassifyTypeChoosePopupListener listener) {
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .hasShadowBg(false)
                .isLightStatusBar(true)
                .asCustom(new ClassifyTypeChoosePopup(context, offsetY, list, categoryId, listener))
                .show();
    }

    public ClassifyTypeChoosePopup(@NonNull Context context, int offsetY, List<ProductCategoryApi.CategoryModel> list,
                                   int categoryId, OnClassifyTypeChoosePopupListener listener) {
        super(context);
        this.offsetY = offsetY;
        this.categoryList = list;
        this.categoryId = categoryId;
        this.listener = listener;
    }

    @Override
    protected int getInnerLayoutId() {
        return R.layout.popup_classify_type_choose;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new ClassifyChooseAdapter();
        recyclerView.setAdapter(adapter);
        List<TabbarModel> list = new ArrayList<>();
        // Only name and id are carried over into each row; a null categoryList throws here.
        for (ProductCategoryApi.CategoryModel item : categoryList) {
            TabbarModel tabbarModel = new TabbarModel();
            tabbarModel.setTitle(item.getName());
            tabbarModel.setId(item.getId());
            list.add(tabbarModel);
        }
        adapter.addAll(list);
        // Runs once after the rows are added, so the category passed to show starts highlighted;
        // if no row has that id, none is highlighted.
        updateSigns();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {
            @Override
            public void onClick(@NonNull BaseQuickAdapter<TabbarModel, ?> adapter, @NonNull View view, int position) {
                // The adapter parameter shadows the field. The handler stores the tapped row's id
                // as pending, then re-marks the rows.
                categoryId = adapter.getItem(position).getId();
                updateSigns();
            }
        });
        LinearLayout linearLayoutBack = findViewById(R.id.ll_back);
        FrameLayout.LayoutParams cLParams = (FrameLayout.LayoutParams) linearLayoutBack.getLayoutParams();
        cLParams.topMargin = offsetY;
        linearLayoutBack.setLayoutParams(cLParams);
        findViewById(R.id.ll_back_other).setOnClickListener(v -> dismiss());
        LinearLayout llContent = findViewById(R.id.ll_content);
        llContent.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.window_top_in));
        findViewById(R.id.b_reset).setOnClickListener(this);
        findViewById(R.id.b_confirm).setOnClickListener(this);
    }

    /**
     * Selects each item whose id equals categoryId and clears the rest, then rebinds. With ids 3,
     * 7 and 9 and categoryId 7, only the middle row is selected; categoryId 0 clears all rows
     * unless one has id 0.
     */
    private void updateSigns() {
        for (TabbarModel tabbarModel : adapter.getItems()) {
            if (tabbarModel.getId() == this.categoryId) {
                tabbarModel.setSelected(true);
            } else {
                tabbarModel.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.b_reset) {
            // Reset sets the pending id to 0 and redraws; the popup stays open.
            categoryId = 0;
            updateSigns();
        } else if (view.getId() == R.id.b_confirm) {
            if (listener != null) {
                // Sends the pending id, which is still the caller's original when nothing was
                // tapped.
                listener.onChangeTag(categoryId);
            }
            dismiss();
        }
    }

}
