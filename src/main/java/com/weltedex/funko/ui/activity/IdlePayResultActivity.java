/*
 * Shown after an idle-item order is paid, it reads the passed order id, loads a list of idle
 * products and offers two exits: back to the home screen's tab 2, or on to that order's detail.
 * Tapping a product opens its detail screen. Nothing here changes page, so each load asks for page
 * 1 with pageSize items, replacing the list and showing the loading dialog.
 */
package com.weltedex.funko.ui.activity;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.IdleProductListApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.manager.ActivityManager;
import com.weltedex.funko.ui.adapter.IdleProductListAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class IdlePayResultActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener{
    /**
     * Page 1 means a fresh load: the no-more-data flag is cleared, the dialog shows and items are
     * replaced rather than appended.
     */
    private int page = 1;
    private int pageSize = 20;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private IdleProductListAdapter adapter;

    private String orderId;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_idle_pay_result;
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);

        adapter = new IdleProductListAdapter();
        recyclerView.setAdapter(adapter);
        setOnClickListener(R.id.tv_idle, R.id.tv_order);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        Map<String, Object> params = (Map<String, Object>)getPassedParams();
        if (params != null) {
            // Without passed params orderId stays null and the order button passes it on as is.
            orderId = (String) params.get("orderId");
        }
        getProductList();
    }

    private void getProductList() {
        if (page == 1) {
            refreshLayout.resetNoMoreData();
        }

        // Both views are restored before the request and set gone again below only if no products
        // come back.
        setGone(R.id.ll_hot, false);
        setGone(R.id.recycler_view, false);

        EasyHttp.get(this).api(
                new IdleProductListApi()
                        .setPage(page)
                        .setPer_page(pageSize)
        ).request(new HttpCallbackProxy<HttpData<IdleProductListApi.Bean>>(this) {
            @Override
            public void onHttpStart(Call call) {
                if (page == 1) {
                    showDialog();
                }
            }
            @Override
            public void onHttpEnd(Call call) {
                hideDialog();
            }
            @Override
            public void onHttpSuccess(HttpData<IdleProductListApi.Bean> result) {
                try {
                    // A null product list on page 1 counts as empty: the list is cleared and both
                    // refresh and load-more are marked as having no more data.
                    if (result.getData().getProductList() == null && page == 1) {
                        adapter.setItems(new ArrayList<>());
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefreshWithNoMoreData();
                        refreshLayout.finishLoadMoreWithNoMoreData();

                        setGone(R.id.ll_hot, true);
                        setGone(R.id.recycler_view, true);
                        return;
                    }

                    if (page == 1) {
                        adapter.setItems(result.getData().getProductList().getResult());
                    } else {
                        adapter.addAll(result.getData().getProductList().getResult());
                    }

                    adapter.notifyDataSetChanged();
                    // Also covers a page-1 result that is present but holds no items.
                    if (adapter.getItemCount() == 0) {
                        setGone(R.id.ll_hot, true);
                        setGone(R.id.recycler_view, true);
                    }

                    // The last page is reached when curPage equals pageCount, e.g. page 1 of 1,
                    // and load-more is then closed off.
                    if (result.getData().getProductList().getPageInfo().getCurPage()
                            == result.getData().getProductList().getPageInfo().getPageCount()) {
                        refreshLayout.finishRefreshWithNoMoreData();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply only ends the refresh and load-more
                    // states, leaving the list as it was.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped item is cast to IdleProductModel, and its id is passed on as productId.
        IdleProductModel model = (IdleProductModel) adapter.getItem(position);
        startActivityWithMap(IdleProductDetailActivity.class, new HashMap() {{
            put("productId", model.getId());
        }});
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_idle) {
            // Every activity except HomeActivity is finished; tab 2 is chosen only if the bottom
            // activity is then a HomeActivity.
            ActivityManager.getInstance().finishAllActivities(HomeActivity.class);

            Activity activity = ActivityManager.getInstance().getBottomActivity();
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).changeTab(2);
            }
        } else if (view.getId() == R.id.tv_order) {
            // This screen is finished first, then the order detail opens with the id under the key
            // "order_id".
            finish();
            startActivityWithMap(IdleOrderDetailActivity.class, new HashMap() {{
                put("order_id", orderId);
            }});
        }
    }
}
