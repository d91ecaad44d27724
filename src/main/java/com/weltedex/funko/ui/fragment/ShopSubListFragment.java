/*
 * Shows a paged product list for one category, with a row of filter tabs above it: one tab for the
 * category itself and one per child category. The constructor stores the category as JSON in the
 * arguments, and `initView` reads it back and wires the views. `initData` builds the tabs, selects
 * the first one (which loads page 1) and then asks the server whether this app version is under
 * review. Choosing a tab, pulling to refresh and loading more all call `getProductList`, which
 * reads the selected tab and the shared `page` counter. The grid and list adapters are filled with
 * the same results, so switching the layout needs no reload.
 */
package com.weltedex.funko.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.aop.SingleClick;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.api.AllCategoriesApi;
import com.weltedex.funko.http.api.ProductListApi;
import com.weltedex.funko.http.api.SystemConfigureApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.http.model.TabbarModel;
import com.weltedex.funko.other.AppConfig;
import com.weltedex.funko.ui.activity.ProductDetailActivity;
import com.weltedex.funko.ui.adapter.GoodGridAdapter;
import com.weltedex.funko.ui.adapter.GoodListAdapter;
import com.weltedex.funko.ui.adapter.SignsAdapter2;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * @desc   : 分类的列表
 */
public class ShopSubListFragment extends AppFragment implements StatusAction, BaseQuickAdapter.OnItemClickListener {
    private StatusLayout mStatusLayout;
    /**
     * Replaced in initView by the copy parsed from the arguments, so a fragment rebuilt through
     * the no-argument constructor still gets its category.
     */
    private AllCategoriesApi.CategoryModel categoryModel;

    private RecyclerView recyclerFilterView;
    private SignsAdapter2 signsAdapter;
    private StatusLayout statusLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private GoodGridAdapter goodGridAdapter;
    private GoodListAdapter goodListAdapter;

    private int showType = 0; // 0:表示为两列列表，默认; 1:一列列表
    /**
     * One-based page shared by refresh, load-more and tab changes; onHttpFail steps it back after
     * a failed load-more.
     */
    private int page = 1;
    /**
     * Also the end-of-data threshold: a response with fewer items than this stops further
     * load-more.
     */
    private int pageSize = 20;

    // 是否已执行完 initView
    private boolean isInitView;
    /**
     * When true, the first tab's title is replaced by another label.
     */
    private boolean isInReview;

    public ShopSubListFragment() {
    }

    public ShopSubListFragment(AllCategoriesApi.CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
        Bundle bundle = new Bundle();
        bundle.putString("category", new Gson().toJson(categoryModel));
        setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_sub_list;
    }

    @Override
    protected void initView() {
        // Arguments are the source of truth here, not the field the constructor set.
        categoryModel = new Gson().fromJson(getArguments().getString("category"), AllCategoriesApi.CategoryModel.class);
        mStatusLayout = findViewById(R.id.status_layout);

        recyclerFilterView = findViewById(R.id.recycler_filter);
        signsAdapter = new SignsAdapter2();
        recyclerFilterView.setAdapter(signsAdapter);

        statusLayout = findViewById(R.id.sl_status_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        goodGridAdapter = new GoodGridAdapter();
        // The grid adapter goes in first to match the default showType 0; the list adapter is
        // created now so both can be filled on every response.
        recyclerView.setAdapter(goodGridAdapter);
        goodListAdapter = new GoodListAdapter();

        // 分类筛选条件点击后的回调
        signsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<TabbarModel>() {
            @Override
            public void onClick(BaseQuickAdapter<TabbarModel, ?> a, View v, int position) {
                updateSignAtPosition(position);
            }
        });


        setOnClickListener(R.id.iv_show_type);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getProductList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request; if the request fails, the fail handler
                // lowers it again.
                page++;
                getProductList();
            }
        });
        goodListAdapter.setOnItemClickListener(this);
        goodGridAdapter.setOnItemClickListener(this);

        // Lets setInReview know signsAdapter exists before it relabels a tab.
        isInitView = true;

    }

    @Override
    protected void initData() {
        // The first tab uses the parent's own id. For example, a parent 5 with children 7 and 9
        // gives tabs with ids 5, 7 and 9.
        List<TabbarModel> tabbarModels = new ArrayList<>();
        TabbarModel tabbarModel = new TabbarModel();
        tabbarModel.setTitle("推荐");
        tabbarModel.setId(categoryModel.getId());
        tabbarModels.add(tabbarModel);

        List<AllCategoriesApi.CategoryModel> childModels = categoryModel.getChildModels();
        // The loop variable hides the field; inside the loop it is each child.
        for (AllCategoriesApi.CategoryModel categoryModel : childModels) {
            TabbarModel model = new TabbarModel();
            model.setTitle(categoryModel.getName());
            model.setId(categoryModel.getId());
            tabbarModels.add(model);
        }
        signsAdapter.setItems(tabbarModels);
        // Selecting tab 0 also resets page to 1 and requests the first page.
        updateSignAtPosition(0);

        // Covers a review flag that was set before the tabs were built.
        if(isInReview){
            signsAdapter.getItem(0).setTitle("热门");
            signsAdapter.notifyDataSetChanged();
        }

        requestInReviewVersion();
    }

    // 切换至position位置的筛选条件
    private void updateSignAtPosition(int position) {
        // Marks only the tab at this position as selected. Every product request reads the
        // selection, so this must happen before the reload below.
        List<TabbarModel> models = signsAdapter.getItems();
        for (TabbarModel item : models) {
            if (signsAdapter.getItems().indexOf(item) != position) {
                item.setSelected(false);
            } else {
                item.setSelected(true);
            }
        }
        signsAdapter.notifyDataSetChanged();
        recyclerFilterView.scrollToPosition(position);

        // A new filter always starts again from page 1.
        page = 1;
        getProductList();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_show_type) {
            if (showType == 0) {
                showType = 1;
            } else if (showType == 1) {
                showType = 0;
            }

            updateShowTypeLayout();
        }
    }

    // 切换一列列表、两列列表
    private void updateShowTypeLayout() {
        // Only the layout manager and adapter are swapped. Both adapters already hold the same
        // items.
        if (showType == 0) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(goodGridAdapter);
        } else if (showType == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(goodListAdapter);
        }
    }


    /**
     * 根据分类筛选条件产品列表接口
     */
    private void getProductList() {
        // Stays 0 if no tab is selected. If several were marked, the last one wins.
        int categoryId = 0;
        List<TabbarModel> tabbarModels = signsAdapter.getItems();
        for(TabbarModel tabbarModel : tabbarModels){
            if(tabbarModel.isSelected()){
                categoryId = tabbarModel.getId();
            }
        }
        // Clears an earlier no-more-data state so load-more works again after a refresh or a tab
        // change.
        if(page == 1){
            refreshLayout.resetNoMoreData();
        }
        // The empty view is hidden first; onHttpSuccess shows it again if nothing comes back.
        hideEmpty();
        EasyHttp.get(this).interceptor(new ShopRequestInterceptor()).api(new ProductListApi().setPage(page).setPer_page(pageSize)
                .setCategory(String.valueOf(categoryId))
                .setOrderby("menu_order")
        ).request(new HttpCallbackProxy<List<ProductModel>>(this) {
            @Override
            public void onHttpStart(Call call) {
                // Only first-page loads show the dialog; load-more relies on the refresh layout's
                // footer.
                if (page == 1) {
                    showDialog();
                }
            }
            @Override
            public void onHttpEnd(Call call) {
                hideDialog();
            }
            @Override
            public void onHttpFail(Throwable throwable) {
                super.onHttpFail(throwable);
                // Rolls back the increment, so the next load-more asks for the same page again.
                // For example, page 3 fails, page goes back to 2, and the next load-more requests
                // 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
            @Override
            public void onHttpSuccess(List<ProductModel> result) {
                // Page 1 replaces the items; the grid gets its own copy of the list so the two
                // adapters don't share one list. Later pages are appended to both.
                if (page == 1) {
                    goodListAdapter.setItems(result);
                    goodGridAdapter.setItems(new ArrayList<>(result));
                } else {
                    goodListAdapter.addAll(result);
                    goodGridAdapter.addAll(result);
                }
                goodGridAdapter.notifyDataSetChanged();
                goodListAdapter.notifyDataSetChanged();
                // The list adapter's count stands for both, since they hold the same items.
                if (goodListAdapter.getItemCount() == 0) {
                    showEmpty();
                }
                // For example, 13 results with a page size of 20 marks the end. A full 20 keeps
                // load-more enabled.
                if (result.size() < pageSize) {
                    refreshLayout.finishRefreshWithNoMoreData();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter is whichever of the two was tapped; both hold ProductModel items.
        ProductModel model = (ProductModel) adapter.getItem(position);
        // Passes the product id to the detail screen under the key productId.
        startActivityWithMap(ProductDetailActivity.class, new HashMap<String, Integer>() {
            {
                put("productId", model.getId());
            }
        });
    }

    /**
     * Can be called before or after the view exists. It only relabels the tab once initView has
     * finished; initData applies a flag that was set earlier.
     */
    public void setInReview(boolean inReview) {
        isInReview = inReview;
        if(isInReview && isInitView){
            signsAdapter.getItem(0).setTitle("热门");
            signsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否审核版本
     */
    private void requestInReviewVersion(){
        // Reads the config entry for the version under review. If its value equals this app's
        // version name, the fragment switches to review mode; it never switches back to false.
        EasyHttp.get(this).api(new SystemConfigureApi().setName("android_app_version_in_examine")).request(new HttpCallbackProxy<HttpData<Map>>(null) {
            @Override
            public void onHttpSuccess(HttpData<Map> result) {
                String versionName = (String) result.getData().get("config_value");
                if(AppConfig.getVersionName().equals(versionName)){
                    setInReview(true);
                }
            }
        });
    }

    /**
     * Returns the layout with id status_layout, not the one stored in statusLayout.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }
}
