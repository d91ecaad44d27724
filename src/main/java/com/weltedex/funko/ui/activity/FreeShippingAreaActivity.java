/*
 * Shows a paged product list with pull-to-refresh and load-more, and opens a product's detail
 * screen when it is tapped. page and pageSize drive each IdleProductListApi request. Refresh
 * resets page to 1, and load-more advances it. A failed request steps page back so the same page
 * is asked for again. Each response either replaces or extends the adapter's items, and the
 * response's page info decides whether more pages can be loaded.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.IdleProductListApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.ui.adapter.IdleProductListAdapter;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * description:商品
 */
public class FreeShippingAreaActivity extends AppActivity implements StatusAction, BaseQuickAdapter.OnItemClickListener {


    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private IdleProductListAdapter adapter;

    private RefreshLayout refreshLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_free_shipping_area;
    }

    @Override
    protected void initView() {

        refreshLayout = findViewById(R.id.refresh_layout);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new IdleProductListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Refresh starts again from the first page; the success handler then replaces the list
        // instead of appending to it.
        refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            getProductList();
        });
        // page is advanced before the request; onHttpFail undoes this if the request fails.
        refreshLayout.setOnLoadMoreListener(layout -> {
            page++;
            getProductList();
        });
    }

    @Override
    protected void initData() {
        getProductList();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return this.statusLayout;
    }

    /**
     * One-based; 1 means the list is being rebuilt from scratch.
     */
    private int page = 1;
    private int pageSize = 20;

    private void getProductList() {
        if (page == 1) {
            // A fresh first-page load clears the "no more data" state left by reaching the last
            // page earlier.
            refreshLayout.resetNoMoreData();
        }

        // Any empty view from an earlier response is hidden before the new request.
        hideEmpty();
        EasyHttp.get(this)
                .api(new IdleProductListApi().setPage(page).setPer_page(pageSize).setFree_shipping("0"))
                .request(new HttpCallbackProxy<HttpData<IdleProductListApi.Bean>>(this) {
                    @Override
                    public void onHttpStart(Call call) {
                        // The blocking dialog appears only for first-page loads; onHttpEnd hides
                        // it after every request.
                        if (page == 1) {
                            showDialog();
                        }

                    }

                    @Override
                    public void onHttpEnd(Call call) {
                        hideDialog();
                    }

                    @Override
                    public void onHttpSuccess(HttpData<IdleProductListApi.Bean> data) {
                        try {
                            // A missing product list clears the items, ends both refresh and
                            // load-more with no more data, and shows the empty view.
                            if (data.getData().getProductList() == null) {
                                adapter.setItems(new ArrayList<>());
                                adapter.notifyDataSetChanged();

                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();

                                showEmpty();
                                return;
                            }
                            // Page 1 replaces the items and later pages append; for example, the
                            // second page of 20 brings the list to 40 items.
                            if (page == 1) {
                                adapter.setItems(data.getData().getProductList().getResult());
                            } else {
                                adapter.addAll(data.getData().getProductList().getResult());
                            }
                            adapter.notifyDataSetChanged();
                            if (adapter.getItemCount() == 0) {
                                showEmpty();
                            }
                            // When the current page equals the page count, no further load-more is
                            // offered; otherwise both indicators finish normally.
                            if (data.getData().getProductList().getPageInfo().getCurPage() == data.getData().getProductList().getPageInfo().getPageCount()) {
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();

                            } else {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // If loading page 3 fails, page returns to 2, so the next load-more asks
                        // for page 3 again; a failed page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }


    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped item's id is passed to the detail screen under "productId".
        IdleProductModel model = (IdleProductModel) adapter.getItem(position);
        this.startActivityWithMap(IdleProductDetailActivity.class, new HashMap() {{
            put("productId", model.getId());
        }});

    }
}
