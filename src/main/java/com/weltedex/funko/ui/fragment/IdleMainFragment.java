/*
 * Home screen of the second-hand market. It has a category list led by a fixed free-shipping entry
 * and a paged product list behind pull-to-refresh and load-more. initView wires both adapters to
 * one item-click handler and ties the refresh listener to page. initData adds the fixed category,
 * then requests the categories and page 1 of the products. Clicks other than search require login.
 * Publishing first fetches a fee, which is cached once positive, then offers a scan of a box QR
 * code that leads to the publish screen.
 */
package com.weltedex.funko.ui.fragment;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.king.camera.scan.CameraScan;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.weltedex.funko.R;
import com.weltedex.funko.app.TitleBarFragment;
import com.weltedex.funko.http.api.IdleProductListApi;
import com.weltedex.funko.http.api.ProductCategoryApi;
import com.weltedex.funko.http.api.QuerySecurityCodeApi;
import com.weltedex.funko.http.api.WalletApi;
import com.weltedex.funko.http.model.ClassifyModel;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.ui.activity.FreeShippingAreaActivity;
import com.weltedex.funko.ui.activity.HomeActivity;
import com.weltedex.funko.ui.activity.IdleClassifyDetailActivity;
import com.weltedex.funko.ui.activity.IdleProductDetailActivity;
import com.weltedex.funko.ui.activity.IdleSearchMainActivity;
import com.weltedex.funko.ui.activity.LoginActivity;
import com.weltedex.funko.ui.activity.MyIdleMarketActivity;
import com.weltedex.funko.ui.activity.MyWalletActivity;
import com.weltedex.funko.ui.activity.PublishIdleActivity;
import com.weltedex.funko.ui.activity.QRCodeScanActivity;
import com.weltedex.funko.ui.adapter.ClassifyAdapter;
import com.weltedex.funko.ui.adapter.IdleProductListAdapter;
import com.weltedex.funko.ui.popup.PublishIdlePopup;
import com.weltedex.funko.util.CommonUtils;
import com.weltedex.funko.util.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闲置首页
 */
public class IdleMainFragment extends TitleBarFragment<HomeActivity> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Title of the fixed first category; together with id 0 it marks the free-shipping entry in
     * the item-click handler.
     */
    private static final String FREE_SHIPPING = "包邮专区";

    private RefreshLayout refreshLayout;
    private ClassifyAdapter classifyAdapter;
    private IdleProductListAdapter adapter;
    /**
     * Page most recently requested, starting at 1. It is shared by the refresh listener, the
     * request and the request's failure path.
     */
    private int page = 1;
    /**
     * Cached fee, where 0 means not fetched yet, so a server fee of 0 or less is fetched again on
     * every publish click.
     */
    private double feePrice;

    public static IdleMainFragment newInstance() {
        return new IdleMainFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_idle_main;
    }

    @Override
    protected void initView() {
        ImmersionBar.setTitleBar(this, findViewById(R.id.ll_navbar));
        RecyclerView classifyView = findViewById(R.id.recycler_classify_view);
        classifyAdapter = new ClassifyAdapter(3);
        classifyView.setAdapter(classifyAdapter);
        // Both adapters use this fragment as item listener, and the item onClick tells them apart
        // by comparing the adapter instance.
        classifyAdapter.setOnItemClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new IdleProductListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                requestProductList();
            }

            @Override
            public void onLoadMore(RefreshLayout layout) {
                // page is advanced before the request so that it names the page being loaded, and
                // onHttpFail steps it back if that load fails.
                page++;
                requestProductList();
            }
        });
        setOnClickListener(R.id.tv_home_hint, R.id.tv_publish, R.id.ll_idle, R.id.ll_wallet);
    }

    @Override
    protected void initData() {
        ClassifyModel freeShipping = new ClassifyModel();
        freeShipping.setTitle(FREE_SHIPPING);
        freeShipping.setDrawableId(R.drawable.ic_post_area);
        List<ClassifyModel> models = new ArrayList<>();
        models.add(freeShipping);
        // The fixed entry goes in first, so the fetched categories, appended one by one with add,
        // come after it.
        classifyAdapter.setItems(models);
        classifyAdapter.notifyDataSetChanged();
        // Both requests are sent at once, and each reply updates its own adapter, so they do not
        // depend on each other's order.
        requestCategoryList();
        requestProductList();
    }

    private void requestCategoryList() {
        // Asks for page 1 with up to 100 categories and parent 0 in a single call, and no further
        // pages are requested.
        EasyHttp.get(this)
                .api(new ProductCategoryApi().setPage(1).setPer_page(100).setParent(0))
                .request(new HttpCallbackProxy<HttpData<ProductCategoryApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<ProductCategoryApi.Bean> result) {
                        // A null list leaves the free-shipping entry as the only category.
                        if (result.getData().getCategories() == null) {
                            return;
                        }
                        for (ProductCategoryApi.CategoryModel category : result.getData().getCategories()) {
                            ClassifyModel model = new ClassifyModel();
                            model.setId(category.getId());
                            model.setTitle(category.getName());
                            model.setUrl(category.getImageUrl());
                            model.setCount(category.getCount());
                            classifyAdapter.add(model);
                        }
                    }
                });
    }

    private void requestProductList() {
        EasyHttp.get(this)
                .api(new IdleProductListApi().setPage(page).setPer_page(20))
                .request(new HttpCallbackProxy<HttpData<IdleProductListApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<IdleProductListApi.Bean> result) {
                        // finishRefresh runs on every successful reply, including load-more
                        // replies, so a pull-to-refresh indicator is stopped either way.
                        refreshLayout.finishRefresh();
                        if (result.getData().getProductList() == null) {
                            // A null product list on page 1 empties the list, while on a later
                            // page the current items stay; in both cases load-more is ended as
                            // having no more data.
                            if (page == 1) {
                                adapter.setItems(new ArrayList<>());
                                adapter.notifyDataSetChanged();
                            }
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // Page 1 replaces all items, so a refresh drops pages loaded earlier, and
                        // later pages are appended.
                        if (page == 1) {
                            adapter.setItems(result.getData().getProductList().getResult());
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.addAll(result.getData().getProductList().getResult());
                        }
                        // Example: curPage 3 with pageCount 3 ends load-more with no more data,
                        // while curPage 2 of 3 leaves load-more enabled.
                        if (result.getData().getProductList().getPageInfo().getCurPage() >= result.getData().getProductList().getPageInfo().getPageCount()) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // The same request serves both refresh and load-more, so both indicators
                        // are stopped as failed.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // Undoes the increment from onLoadMore so that the next load-more asks for
                        // the same page again; page 1 is left as it is.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Search opens without login. Every other button below first checks login and sends a
        // logged-out user to LoginActivity.
        if (view.getId() == R.id.tv_home_hint) {
            startActivity(IdleSearchMainActivity.class);
            return;
        }
        if (!CommonUtils.isLogin()) {
            startActivity(LoginActivity.class);
            return;
        }
        if (view.getId() == R.id.tv_publish) {
            // The fetched fee is handed to the popup along with scanToPublish, which the popup is
            // given as its follow-up action.
            getWithdrawFee(fee -> PublishIdlePopup.show(getContext(), 0, fee, this::scanToPublish));
        } else if (view.getId() == R.id.ll_idle) {
            startActivity(MyIdleMarketActivity.class);
        } else if (view.getId() == R.id.ll_wallet) {
            startActivity(MyWalletActivity.class);
        }
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == classifyAdapter) {
            ClassifyModel model = classifyAdapter.getItem(position);
            // The fixed entry is matched by both its title and id 0, and initData sets no id on
            // it. A fetched category with that title but another id goes to the detail screen.
            if (FREE_SHIPPING.equals(model.getTitle()) && model.getId() == 0) {
                startActivity(FreeShippingAreaActivity.class);
            } else {
                // The whole ClassifyModel is passed under the key model, while the product branch
                // below passes only the product id under productId.
                startActivityWithMap(IdleClassifyDetailActivity.class, new HashMap<String, ClassifyModel>() {{
                    put("model", model);
                }});
            }
        } else {
            IdleProductModel model = this.adapter.getItem(position);
            startActivityWithMap(IdleProductDetailActivity.class, new HashMap<String, String>() {{
                put("productId", model.getId());
            }});
        }
    }

    /**
     * 扫描包装盒上的二维码，查到对应商品后发布闲置
     */
    private void scanToPublish() {
        // Camera permission is requested first. Once granted, the scan screen opens, and its
        // result code and data come back to the inner lambda.
        CommonUtils.requestCameraPermission(getActivity(), () -> startActivityForResult(QRCodeScanActivity.class, (resultCode, data) -> {
            // A scan that did not end with RESULT_OK returns quietly, without a toast.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // The scanned text is split into parameters by URLUtils and the code is read from key
            // m; a null map or a missing key shows the wrong-code toast.
            Map<String, String> params = URLUtils.getParams(data.getStringExtra(CameraScan.SCAN_RESULT));
            String code = params == null ? null : params.get("m");
            if (code == null) {
                toast("错误二维码，请重新扫描！");
                return;
            }
            EasyHttp.get(this)
                    .api(new QuerySecurityCodeApi(code))
                    .request(new HttpCallbackProxy<HttpData<QuerySecurityCodeApi.Bean>>(this) {
                        @Override
                        public void onHttpSuccess(HttpData<QuerySecurityCodeApi.Bean> result) {
                            // The code is checked with the server, and a reply without a product
                            // detail is treated the same as a bad QR code.
                            if (result.getData().getProductDetail() == null) {
                                toast("错误二维码，请重新扫描！");
                                return;
                            }
                            // The server's product id is passed as a string under shopProductId.
                            startActivityWithMap(PublishIdleActivity.class, new HashMap<String, String>() {{
                                put("shopProductId", String.valueOf(result.getData().getProductDetail().getId()));
                            }});
                        }
                    });
        }));
    }

    private void getWithdrawFee(IdleMainListener listener) {
        // A positive cached fee is returned at once without a request. Otherwise page 1 of the
        // wallet endpoint is requested and its fee config is cached.
        if (feePrice > 0) {
            listener.getFeePrice(feePrice);
            return;
        }
        EasyHttp.get(this)
                .api(new WalletApi().setPage(1).setPer_page(10))
                .request(new HttpCallbackProxy<HttpData<WalletApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<WalletApi.Bean> result) {
                        // The listener is called only from this success path, so when the wallet
                        // request fails no popup is opened here.
                        feePrice = result.getData().getFee_config();
                        listener.getFeePrice(feePrice);
                    }
                });
    }

    /**
     * Receives the fee once it is known, either from the cache or from the wallet reply.
     */
    public interface IdleMainListener {
        void getFeePrice(double feePrice);
    }
}
