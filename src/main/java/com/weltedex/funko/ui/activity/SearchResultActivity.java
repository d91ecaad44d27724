/*
 * Runs a product search for a keyword and shows two result sets from the shop API: matching
 * categories in a top list, and paged products in a recycler that switches between a two-column
 * grid and a vertical list. Every search, whether from the passed "keyword", the keyboard action
 * or the search button, saves the term with the current date in the local keyword store, resets
 * page to 1, and fires requestCategoryList and getProductList together. The shared page field is
 * advanced by load-more, reset by refresh and by new searches, and rolled back on failure.
 * getProductList reads it both to build the request and, in its callbacks, to choose between
 * replacing and appending. Item taps on all three adapters go to one onClick, which picks the
 * destination by which adapter fired.
 */
package com.weltedex.funko.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.bean.Keyword;
import com.weltedex.funko.http.api.ProductCategoryApi;
import com.weltedex.funko.http.api.ProductListApi;
import com.weltedex.funko.http.api.ShopProductCategoryApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.ClassifyModel;
import com.weltedex.funko.http.model.ProductModel;
import com.weltedex.funko.ui.adapter.GoodGridAdapter;
import com.weltedex.funko.ui.adapter.GoodListAdapter;
import com.weltedex.funko.ui.adapter.SearchClassifyAdapter;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.database.DaoKeywordUtils;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.weldevan.mylibrary.widget.view.ClearEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SearchResultActivity extends AppActivity implements StatusAction, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView classifyRecyclerView, recyclerView;
    private SearchClassifyAdapter classifyAdapter;
    private ConsecutiveScrollerLayout scrollerLayout;
    private StatusLayout statusLayout;
    private GoodGridAdapter gridAdapter;
    private GoodListAdapter listAdapter;
    private RefreshLayout refreshLayout;
    private ClearEditText searchEditText;
    /**
     * Current search term. Requests read this field rather than the box, so edits are ignored
     * until a search is submitted.
     */
    private String keyword = "";
    /**
     * showType 0 is the grid and 1 the list. page is 1-based. pageSize is both the per-page count
     * sent to the server and the threshold used to detect the last page.
     */
    private int showType = 0, page = 1, pageSize = 8;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initView() {
        searchEditText = findViewById(R.id.et_search);
        classifyRecyclerView = findViewById(R.id.recycler_view_classify);
        recyclerView = findViewById(R.id.recycler_view_search);
        refreshLayout = findViewById(R.id.refresh_layout);
        scrollerLayout = findViewById(R.id.scrollerLayout);
        statusLayout = findViewById(R.id.status_layout);
        classifyAdapter = new SearchClassifyAdapter();
        classifyRecyclerView.setAdapter(classifyAdapter);

        // Both adapters are filled with the same products on every successful load, so switching
        // layout needs no new request.
        listAdapter = new GoodListAdapter();
        gridAdapter = new GoodGridAdapter();
        setOnClickListener(R.id.iv_close, R.id.iv_show_type, R.id.b_search);
        ImmersionBar.setTitleBar(this, findViewById(R.id.ll_navbar));

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The submitted text replaces keyword even when it is empty, but an empty term
                    // starts no request.
                    keyword = v.getText().toString();
                    if (!StringUtil.isEmpty(keyword)) {
                        updateKeywordDatabase(keyword);
                        hideKeyboard(v);
                        page = 1;
                        requestCategoryList();
                        getProductList();
                    }

                    return true;
                }
                return false;
            }
        });

        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {
                // Passing the footer's current offset into the sticky offset keeps sticky views
                // shifted along with the pulled footer.
                scrollerLayout.setStickyOffset(offset);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request, and onHttpFail steps it back so a
                // failed load retries the same page.
                page += 1;
                // Categories are requested again on every load-more and refresh, not just
                // products.
                requestCategoryList();
                getProductList();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                requestCategoryList();
                getProductList();
            }
        });

        classifyAdapter.setOnItemClickListener(this);
        listAdapter.setOnItemClickListener(this);
        gridAdapter.setOnItemClickListener(this);

    }

    @Override
    protected void initData() {

        // Attaches the grid adapter before any data arrives, since showType starts at 0.
        updateShowTypeLayout();

        // Defaults to an empty string, so a screen opened without a keyword shows no results until
        // the user searches.
        keyword = getPassedParamsByKey("keyword", "");
        if (!StringUtil.isEmpty(keyword)) {
            updateKeywordDatabase(keyword);
            searchEditText.setText(keyword);
            page = 1;
            requestCategoryList();
            getProductList();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            finish();
        } else if (view.getId() == R.id.iv_show_type) {
            // The icon and the mode swap together. Only this branch writes showType, so it only
            // ever holds 0 or 1.
            if (showType == 0) {
                showType = 1;
                setImageResource(R.id.iv_show_type, R.drawable.ic_cell_type);
            } else if (showType == 1) {
                showType = 0;
                setImageResource(R.id.iv_show_type, R.drawable.ic_cell_type2);
            }
            updateShowTypeLayout();
        } else if (view.getId() == R.id.b_search) {
            keyword = searchEditText.getText().toString();
            if (!StringUtil.isEmpty(keyword)) {
                updateKeywordDatabase(keyword);
                hideKeyboard(searchEditText);
                page = 1;
                requestCategoryList();
                getProductList();
            }
        }
    }

    private void requestCategoryList() {
        EasyHttp.get(this)
                .interceptor(new ShopRequestInterceptor())
                .api(new ShopProductCategoryApi().setSearch(keyword))
                .request(new HttpCallbackProxy<List<ProductCategoryApi.CategoryModel>>(this) {
                    @Override
                    public void onHttpSuccess(List<ProductCategoryApi.CategoryModel> result) {
                        // The category request carries no page, so each response replaces the
                        // whole list. An empty result hides the entire ll_classify section.
                        classifyAdapter.setItems(result);
                        classifyAdapter.notifyDataSetChanged();
                        if (classifyAdapter.getItemCount() == 0) {
                            setGone(R.id.ll_classify, true);
                        } else {
                            setGone(R.id.ll_classify, false);
                        }
                    }
                });

    }

    private void updateShowTypeLayout() {
        if (showType == 0) {
            // Swapping the adapter rebinds from that adapter's own items, which getProductList
            // keeps in step with the other adapter.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(gridAdapter);
        } else if (showType == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(listAdapter);
        }
    }

    private void getProductList() {
        // Only a first-page load clears the no-more-data state left by an earlier short page.
        if (page == 1) {
            refreshLayout.resetNoMoreData();
        }
        // Any empty view from the previous search is hidden before the request, and onHttpSuccess
        // shows it again if the results are empty.
        hideEmpty();
        EasyHttp.get(this)
                .interceptor(new ShopRequestInterceptor())
                .api(new ProductListApi().setPage(page).setPer_page(pageSize).setSearch(keyword))
                .request(new HttpCallbackProxy<List<ProductModel>>(this) {
                    @Override
                    public void onHttpStart(Call call) {
                        // The progress dialog appears only for first-page loads; onHttpEnd hides
                        // it whatever the outcome.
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
                        // Page 1 is never decremented, so the page stays at 1 or above. Both
                        // finish calls are made because either a refresh or a load-more may be in
                        // progress.
                        if (page > 1) {
                            page -= 1;
                        }
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    public void onHttpSuccess(List<ProductModel> result) {
                        if (page == 1) {
                            listAdapter.setItems(result);
                            // The grid gets a separate ArrayList, so the two adapters are not
                            // handed one list object; later pages call addAll on each of them.
                            gridAdapter.setItems(new ArrayList<>(result));
                        } else {
                            listAdapter.addAll(result);
                            gridAdapter.addAll(result);
                        }
                        gridAdapter.notifyDataSetChanged();
                        listAdapter.notifyDataSetChanged();
                        // Emptiness is judged on the accumulated items, so an empty later page
                        // keeps the earlier results visible.
                        if (listAdapter.getItemCount() == 0) {
                            statusLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            showEmpty();
                        } else {
                            statusLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        // A short page ends paging. With pageSize 8, a response of 5 items marks
                        // no more data. Exactly 8 leaves load-more open, and a following page of 0
                        // items then closes it.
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


    /**
     * Stores the term with the current time through insertOrReplace. SearchMainActivity's onStart
     * reads these records back into its history row.
     */
    private void updateKeywordDatabase(String key) {
        // 插入或替换关键词记录
        Keyword keyword = new Keyword();
        keyword.setName(key);
        keyword.setDate(new Date());
        DaoKeywordUtils.getInstance().insertOrReplace(keyword);
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapters are told apart by identity, because all three share this listener.
        if (adapter == classifyAdapter) {
            // The category's name and imageUrl are copied into ClassifyModel's title and url,
            // along with id and count, and the model is passed whole under "model".
            ProductCategoryApi.CategoryModel categoryModel = (ProductCategoryApi.CategoryModel) adapter.getItem(position);
            ClassifyModel classifyModel = new ClassifyModel();
            classifyModel.setId(categoryModel.getId());
            classifyModel.setTitle(categoryModel.getName());
            classifyModel.setCount(categoryModel.getCount());
            classifyModel.setUrl(categoryModel.getImageUrl());
            startActivityWithMap(ClassifyDetailActivity.class, new HashMap<String, ClassifyModel>() {{
                put("model", classifyModel);
            }});
        } else if (adapter == listAdapter) {
            ProductModel product = (ProductModel) adapter.getItem(position);
            // Only the product id is passed, under "productId"; the grid branch below does the
            // same for grid taps.
            startActivityWithMap(ProductDetailActivity.class, new HashMap() {{
                put("productId", product.getId());
            }});
        } else if (adapter == gridAdapter) {
            ProductModel product = (ProductModel) adapter.getItem(position);
            startActivityWithMap(ProductDetailActivity.class, new HashMap() {{
                put("productId", product.getId());
            }});
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
