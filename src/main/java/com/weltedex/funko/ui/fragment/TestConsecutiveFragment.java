/*
 * Test screen that fills two stacked RecyclerViews with the sample adapter from
 * TestSampleFragment, each given its own label prefix so rows from the two lists can be told
 * apart.
 */
package com.weltedex.funko.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltedex.funko.R;
import com.weltedex.funko.app.TitleBarFragment;
import com.weltedex.funko.ui.activity.TestScrollActivity;

public class TestConsecutiveFragment extends TitleBarFragment<TestScrollActivity> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_consecutive;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView1.setAdapter(new TestSampleFragment.RecyclerViewAdapter(getContext(), "RecyclerView1-"));
        RecyclerView recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView2.setAdapter(new TestSampleFragment.RecyclerViewAdapter(getContext(), "RecyclerView2-"));
    }

    /**
     * Nothing to load; both lists are filled in initView.
     */
    @Override
    protected void initData() {

    }
}
