/*
 * Shows the user's favourite products as a grid with pull-to-refresh and load-more paging. The
 * refresh gesture, the load-more gesture and initData all call getCollectProducts, which reads the
 * shared page counter. Page 1 replaces the grid, higher pages append to it, and a failed later
 * page rolls the counter back. Tapping an item opens the product detail screen with that product's
 * id.
 */
package com.weltedex.funko.ui.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.api.ProductListApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.ui.activity.ProductDetailActivity;
import com.weltedex.funko.ui.adapter.GoodGridAdapter;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

/**
 * 收藏商品
 */
public class CollectGoodsFragment extends AppFragment implements StatusAction, BaseQuickAdapter.OnItemClickListener {
    private StatusLayout statusLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GoodGridAdapter goodGridAdapter;
    /**
     * 1-based page index; pageSize of 20 is also the threshold for the end of the data.
     */
    private int page = 1;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collect_goods;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.sl_status_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        goodGridAdapter = new GoodGridAdapter();
        recyclerView.setAdapter(goodGridAdapter);
        goodGridAdapter.setOnItemClickListener(this);
        // Pull-to-refresh restarts at page 1, so the response replaces the whole grid.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                getCollectProducts();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is raised before the request and lowered again in onHttpFail if the
                // request fails.
                page++;
                getCollectProducts();
            }
        });
    }

    @Override
    protected void initData() {
        getCollectProducts();
    }

    private void getCollectProducts() {
        // The empty view is hidden first and shown again only if the grid is still empty after a
        // success.
        hideEmpty();
        // Goes through the shop interceptor and asks for favourite products by setting w2w_favor
        // to "true", together with the page number and page size.
        EasyHttp.get(this).interceptor(new ShopRequestInterceptor())
                .api(new ProductListApi()
                        .setPage(page)
                        .setPer_page(pageSize)
                        .setW2w_favor("true"))
                .request(new HttpCallbackProxy<List<ProductModel>>(this) {
                    @Override
                    public void onHttpSuccess(List<ProductModel> data) {
                        if (page == 1) {
                            goodGridAdapter.setItems(data);
                        } else {
                            goodGridAdapter.addAll(data);
                        }
                        goodGridAdapter.notifyDataSetChanged();
                        // A page shorter than pageSize, for example 8 items, marks that there is
                        // no more data. A full page of 20 allows another load-more.
                        if (data.size() < pageSize) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        // Called on every success, so the indicator stops whichever gesture
                        // started the request.
                        refreshLayout.finishRefresh();
                        // The check runs on the merged adapter, so an empty later page keeps the
                        // rows already loaded.
                        if (goodGridAdapter.getItemCount() == 0) {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Moves back to the last loaded page so the next load-more asks for the
                        // failed page again. Both indicators are then finished as failed.
                        if (page > 1) {
                            page--;
                        }
                        refreshLayout.finishLoadMore(false);
                        refreshLayout.finishRefresh(false);
                    }
                });
    }

    @Override
    public void onClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // The cast expects the items getCollectProducts put in the adapter to be ProductModel.
        ProductModel model = (ProductModel) adapter.getItem(position);
        startActivityWithMap(ProductDetailActivity.class, new HashMap<String, Integer>() {{
            put("productId", model.getId());
        }});
    }

    @NonNull
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
