/*
 * Shows two vertical lists for TestScrollActivity, each backed by its own
 * TestSampleFragment.RecyclerViewAdapter with a different text prefix and the adapter's default
 * row count. All setup happens in initView; initData does nothing.
 */
package com.weltedex.funko.ui.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltedex.funko.R;
import com.weltedex.funko.app.TitleBarFragment;
import com.weltedex.funko.ui.activity.TestScrollActivity;

public class TestScrollChildFragment extends TitleBarFragment<TestScrollActivity> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_scroll_child;
    }


    @Override
    protected void initView() {

        RecyclerView recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(getContext()));
        // The variable is reused for the second list, but each RecyclerView gets a separate
        // adapter instance, so their counts stay independent.
        TestSampleFragment.RecyclerViewAdapter adapter = new TestSampleFragment.RecyclerViewAdapter(getContext(), "RecyclerView1-");
        recyclerView1.setAdapter(adapter);

        RecyclerView recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TestSampleFragment.RecyclerViewAdapter(getContext(), "RecyclerView2-");
        recyclerView2.setAdapter(adapter);
    }

    @Override
    protected void initData() {


    }



}
