/*
 * Shows a list of image choices in a RecyclerView. initData fills the adapter with ten
 * empty-string items and refreshes it once, so the list shows ten placeholder rows.
 */
package com.weltedex.funko.ui.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.weltedex.funko.R;
import com.weltedex.funko.app.TitleBarFragment;
import com.weltedex.funko.ui.adapter.ChooseImageListAdapter;

public class ChooseImageListFragment extends TitleBarFragment {
    private RecyclerView recyclerView;
    private ChooseImageListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_image_list;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new ChooseImageListAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // All ten items are added before a single full refresh.
        for (int i = 0; i < 10; i++) {
            adapter.add("");
        }
        adapter.notifyDataSetChanged();
    }
}
