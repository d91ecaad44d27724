/*
 * Shows pre-sale products from a single request, page 1 with a page size of 50, in a list. Tapping
 * a product opens ProductDetailActivity with its id. Nothing beyond that first page is requested.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.AdvanceProductsApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.ui.adapter.AdvanceListAdapter;

import java.util.HashMap;

/**
 * 预售商品
 */
public class AdvanceSaleActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {

    private AdvanceListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advance_sale;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new AdvanceListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        EasyHttp.get(this)
                .api(new AdvanceProductsApi().setPage(1).setPagesize(50))
                .request(new HttpCallbackProxy<HttpData<AdvanceProductsApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<AdvanceProductsApi.Bean> result) {
                        // The data and its product list must both be present; otherwise the list
                        // keeps its previous items.
                        if (result.getData() != null && result.getData().getProductList() != null) {
                            adapter.setItems(result.getData().getProductList().getResult());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter item is cast to ProductModel, so the adapter must hold only ProductModel
        // entries.
        ProductModel model = (ProductModel) adapter.getItem(position);
        // The double-brace map is an anonymous HashMap subclass holding only the productId key.
        startActivityWithMap(ProductDetailActivity.class, new HashMap<String, Integer>() {{
            put("productId", model.getId());
        }});
    }
}
