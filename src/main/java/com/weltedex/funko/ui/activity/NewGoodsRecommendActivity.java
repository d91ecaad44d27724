/*
 * Shows the ten newest products in a `GoodListAdapter` and opens `ProductDetailActivity` for a
 * tapped item. The product request runs once from `initData`, and the activity itself is the
 * adapter's click listener.
 */
package com.weltedex.funko.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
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

public class NewGoodsRecommendActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;

    private GoodListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_goods_recommend;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new GoodListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        requestNewProducts();
    }

    private void requestNewProducts() {
        // Asks for page 1 with 10 items ordered by date, descending, with `ShopRequestInterceptor`
        // added to this request. The callback receives a plain `List<ProductModel>` rather than an
        // `HttpData` wrapper.
        EasyHttp.get(this)
                .interceptor(new ShopRequestInterceptor())
                .api(new ProductListApi()
                        .setOrderby("date")
                        .setOrder("desc")
                        .setPage(1)
                        .setPer_page(10))
                .request(new HttpCallbackProxy<List<ProductModel>>(this) {

                    @Override
                    public void onHttpSuccess(List<ProductModel> listHttpData) {
                        adapter.setItems(listHttpData);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(@NonNull BaseQuickAdapter adapter, @NonNull View v, int position) {
        // Reads the tapped model from the adapter and passes its id under "productId".
        ProductModel model = (ProductModel) adapter.getItem(position);
        startActivityWithMap(ProductDetailActivity.class, new HashMap(){
            {
                put("productId",model.getId());
            }
        });
    }
}
