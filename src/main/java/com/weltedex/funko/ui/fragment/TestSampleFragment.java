/*
 * Builds a scrolling test screen for TestScrollActivity: a WebView and three vertical
 * RecyclerViews inside one ConsecutiveScrollerLayout. initView looks each view up in the inflated
 * layout, starts the page loading, and asks the scroller layout to recheck its children on every
 * progress update, because the page's height keeps changing while it loads. Each list gets its own
 * instance of the nested adapter, which reports a fixed row count (30 until setCount changes it)
 * and inflates every row from the same item layout.
 */
package com.weltedex.funko.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.weltedex.funko.R;
import com.weltedex.funko.app.TitleBarFragment;
import com.weltedex.funko.ui.activity.TestScrollActivity;

public class TestSampleFragment extends TitleBarFragment<TestScrollActivity> {

    /**
     * Kept as a field because the progress callback created in initView still uses it after
     * initView has returned.
     */
    private ConsecutiveScrollerLayout scrollerLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }


    @Override
    protected void initView() {
        scrollerLayout = findViewById(R.id.scrollerLayout);
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("https://baijiahao.baidu.com/s?id=1804603640993304043&wfr=spider&for=pc");
        // Progress updates arrive many times during one load, so the layout check runs repeatedly
        // rather than only once at the end.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //动态计算scrollerLayout布局的变化
                scrollerLayout.checkLayoutChange();
            }
        });


        RecyclerView recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(getContext()));
        // The same local variable is reused for each list, but every RecyclerView receives a new
        // adapter, so changing the count of one list leaves the others unchanged.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(getContext(), "RecyclerView1-");
        recyclerView1.setAdapter(adapter);

        RecyclerView recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerViewAdapter(getContext(), "RecyclerView2-");
        recyclerView2.setAdapter(adapter);

        RecyclerView recyclerView3 = findViewById(R.id.recyclerView3);
        recyclerView3.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerViewAdapter(getContext(), "RecyclerView3-");
        recyclerView3.setAdapter(adapter);
    }

    @Override
    protected void initData() {


    }


    /**
     * Static, so other fragments can create it without a TestSampleFragment instance.
     */
    public static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private Context context;
        private String text;
        /**
         * Value returned by getItemCount; starts at 30, so each list shows 30 rows until setCount
         * is called.
         */
        private int count = 30;

        public RecyclerViewAdapter(Context context, String text) {
            this.context = context;
            this.text = text;
        }

        /**
         * After the count changes, notifyDataSetChanged makes the RecyclerView rebind every row; a
         * count of 0 empties the list.
         */
        public void setCount(int count) {
            this.count = count;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false so the row takes its layout params from the RecyclerView,
            // which adds the view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_address, viewGroup, false);
            return new ViewHolder(view);
        }

        /**
         * Gives callers outside the RecyclerView the same value that getItemCount returns.
         */
        public int getCount() {
            return count;
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }


        }
    }
}
