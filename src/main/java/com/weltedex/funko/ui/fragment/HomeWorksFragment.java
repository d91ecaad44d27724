/*
 * Fills a RecyclerView through HomeWorksAdapter. initData appends twenty empty lists, so the
 * adapter always gets twenty rows to bind. initView must create the adapter before initData uses
 * it.
 */
package com.weltedex.funko.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.weltedex.funko.R;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.ui.adapter.HomeWorksAdapter;

import java.util.ArrayList;
import java.util.List;

public final class HomeWorksFragment extends AppFragment {

    private HomeWorksAdapter adapter;
    protected RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_works;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new HomeWorksAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        List<List> dataList = new ArrayList<>();
        // addAll appends rather than replaces, so a second initData call would leave forty rows.
        for (int i = 0; i < 20; i++) {
            dataList.add(new ArrayList());
        }
        adapter.addAll(dataList);
    }
}
