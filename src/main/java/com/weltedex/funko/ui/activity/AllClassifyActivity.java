/*
 * Shows the category models that the opening screen hands over, and opens ClassifyDetailActivity
 * for the one the user taps, passing that model under the key "model".
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.model.ClassifyModel;
import com.weltedex.funko.ui.adapter.ClassifyAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 全部分类（商城）
 */
public final class AllClassifyActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {

    private ClassifyAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_classify;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new ClassifyAdapter(1);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The whole list arrives under the key "list" and replaces the adapter's items;
        // notifyDataSetChanged then redraws every row at once.
        List<ClassifyModel> list = getPassedParamsByKey("list");
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast holds because initData is the only place here that fills the adapter, and it
        // fills it with ClassifyModel items.
        ClassifyModel model = (ClassifyModel) adapter.getItem(position);
        // The anonymous HashMap subclass puts its single entry in an instance initializer block.
        startActivityWithMap(ClassifyDetailActivity.class, new HashMap<String, ClassifyModel>() {{
            put("model", model);
        }});
    }
}
