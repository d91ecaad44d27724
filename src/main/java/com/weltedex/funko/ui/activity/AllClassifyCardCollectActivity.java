/*
 * Two-pane category picker. The left list shows the top-level models passed in under models, and
 * the right list shows the child models of the selected one. Left taps switch the selection. A
 * right tap returns the selected parent id and the tapped child id as parent and category, then
 * closes. Both adapters share this activity as their click listener.
 */
package com.weltedex.funko.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.AllCategoriesApi;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.ui.adapter.CardCollectingClassifyLeftAdapter;
import com.weltedex.funko.ui.adapter.CardCollectingClassifyRightAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部分类（集卡）：左边系列，右边分类；选中后返回 parent、category
 */
public final class AllClassifyCardCollectActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {

    private CardCollectingClassifyLeftAdapter leftAdapter;
    private CardCollectingClassifyRightAdapter rightAdapter;
    private List<AllCategoriesApi.CategoryModel> models;
    /**
     * Index into models of the highlighted left entry. Only select sets it, and initData starts it
     * at 0.
     */
    private int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_classify_card_collect;
    }

    @Override
    protected void initView() {
        RecyclerView leftView = findViewById(R.id.recycler_view_left);
        leftAdapter = new CardCollectingClassifyLeftAdapter();
        leftView.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(this);
        RecyclerView rightView = findViewById(R.id.recycler_view_right);
        rightAdapter = new CardCollectingClassifyRightAdapter();
        rightView.setAdapter(rightAdapter);
        rightAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        models = getPassedParamsByKey("models");
        List<TabbarModel> tabs = new ArrayList<>();
        // Each tab copies the id and name of its model in the same order, so tab positions match
        // indexes in models.
        for (AllCategoriesApi.CategoryModel model : models) {
            TabbarModel tab = new TabbarModel();
            tab.setId(model.getId());
            tab.setTitle(model.getName());
            tabs.add(tab);
        }
        leftAdapter.setItems(tabs);
        select(0);
    }

    private void select(int position) {
        selectedPosition = position;
        for (TabbarModel tab : leftAdapter.getItems()) {
            // indexOf gives each tab's position, so only the tab at the chosen position ends up
            // selected.
            tab.setSelected(leftAdapter.getItems().indexOf(tab) == position);
        }
        leftAdapter.notifyDataSetChanged();
        // With an empty models list, the right pane gets an empty list instead of calling get(0).
        rightAdapter.setItems(models.isEmpty() ? new ArrayList<>() : models.get(position).getChildModels());
        rightAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // Clicks from the two lists are told apart by comparing adapter identity.
        if (adapter == leftAdapter) {
            select(position);
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra("parent", models.get(selectedPosition).getId())
                .putExtra("category", rightAdapter.getItem(position).getId()));
        finish();
    }
}
