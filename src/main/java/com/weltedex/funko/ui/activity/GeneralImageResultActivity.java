/*
 * Result screen that shows a list of works through HomeWorksAdapter and listens for the confirm
 * button.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.ui.adapter.HomeWorksAdapter;

public class GeneralImageResultActivity extends AppActivity {
    private RecyclerView recyclerView;
    private HomeWorksAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_image_result;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        adapter = new HomeWorksAdapter();
        recyclerView.setAdapter(adapter);
        // Adds ten empty strings, so ten placeholder rows appear before any real data exists;
        // initData adds nothing further to the list.
        for (int i = 0; i < 10; i++) {
            adapter.add("");
        }

        setOnClickListener(R.id.b_confirm);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.b_confirm) {
        }
    }
}
