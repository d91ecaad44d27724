/*
 * Shows shop products ordered by popularity and opens a product's detail page on tap. initView
 * creates the GoodListAdapter, and initData fills it from a single request for 20 products through
 * ShopRequestInterceptor. Only that first page is ever loaded.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.ProductListApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.ui.adapter.GoodListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 热销榜单
 */
public class HotGoodsListActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {

    private GoodListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_goods_list;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new GoodListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Goes through ShopRequestInterceptor, as the cart requests do, and the result is a plain
        // product list rather than one wrapped in HttpData.
        EasyHttp.get(this)
                .interceptor(new ShopRequestInterceptor())
                .api(new ProductListApi()
                        .setOrderby("popularity")
                        .setPage(1)
                        .setPer_page(20))
                .request(new HttpCallbackProxy<List<ProductModel>>(this) {
                    @Override
                    public void onHttpSuccess(List<ProductModel> list) {
                        // Replaces the adapter's items with this one page; if the request fails,
                        // the list stays empty.
                        adapter.setItems(list);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the product id is passed, as an Integer under the key "productId".
        ProductModel model = (ProductModel) adapter.getItem(position);
        startActivityWithMap(ProductDetailActivity.class, new HashMap<String, Integer>() {{
            put("productId", model.getId());
        }});
    }
}
