/*
 * Shows search results for a keyword in the idle-goods section: a row of matching categories above
 * a paged product list with pull-to-refresh and load-more. A search starts from the passed
 * "keyword" parameter, the keyboard's search action or the search button. Each of these saves the
 * keyword to the local database, sets page to 1, then fires the category request and the product
 * request together. The shared page field drives paging: load-more advances it before requesting,
 * and a failed request steps it back. Tapping a category or a product opens the matching detail
 * screen.
 */
package com.weltedex.funko.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.bean.IdleKeyword;
import com.weltedex.funko.http.api.IdleProductListApi;
import com.weltedex.funko.http.api.ProductCategoryApi;
import com.weltedex.funko.http.api.ShopProductCategoryApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.http.model.ClassifyModel;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.ui.adapter.IdleProductListAdapter;
import com.weltedex.funko.ui.adapter.SearchClassifyAdapter;
import com.weltedex.funko.util.StringUtil;
import com.weltedex.funko.util.database.DaoIdleKeywordUtils;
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

public class IdleSearchResultActivity extends AppActivity implements StatusAction, BaseQuickAdapter.OnItemClickListener {

    /**
     * Current search term used by both requests; refresh and load-more reuse the last submitted
     * value, not whatever is typed in the box now.
     */
    private String keyword = "";
    private int showType = 0;

    private ClearEditText searchEditText;
    private RecyclerView classifyRecyclerView;//分类
    private RecyclerView recyclerView;//商品
    private RefreshLayout refreshLayout;//刷新等
    private ConsecutiveScrollerLayout scrollerLayout;//滑动布局
    private IdleProductListAdapter adapter;
    private StatusLayout statusLayout;
    private SearchClassifyAdapter classifyAdapter;

    /**
     * Page number sent with the product request; page 1 replaces the list, higher pages append to
     * it.
     */
    private int page = 1;
    /**
     * Number of products asked for per request.
     */
    private int pageSize = 8;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idle_search_result;
    }

    @Override
    protected void initView() {
        searchEditText = findViewById(R.id.et_search);
        classifyRecyclerView = findViewById(R.id.recycler_view_classify);
        recyclerView = findViewById(R.id.recycler_view_search);
        refreshLayout = findViewById(R.id.refresh_layout);
        scrollerLayout = findViewById(R.id.scrollerLayout);
        statusLayout = findViewById(R.id.status_layout);

        classifyAdapter = new SearchClassifyAdapter(1);
        classifyRecyclerView.setAdapter(classifyAdapter);

        adapter = new IdleProductListAdapter();
        recyclerView.setAdapter(adapter);

        setOnClickListener(R.id.iv_close, R.id.b_search);
        ImmersionBar.setTitleBar(this, findViewById(R.id.ll_navbar));

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = v.getText().toString();
                    // An empty entry does nothing but still consumes the action.
                    if (!StringUtil.isEmpty(keyword)) {
                        //更新数据库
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
                // Feeds the footer's drag offset into the scroller's sticky offset so sticky
                // content moves with the load-more footer.
                scrollerLayout.setStickyOffset(offset);
            }

        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; onHttpFail steps it back so the next
                // load-more retries the same page.
                page++;
                requestCategoryList();
                getProductList();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts from page 1 with the saved keyword, without touching
                // the search history.
                page = 1;
                requestCategoryList();
                getProductList();
            }
        });

        //点击事件
        classifyAdapter.setOnItemClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The first search runs only if the caller passed a non-empty keyword; otherwise the
        // screen waits for input.
        keyword = getPassedParamsByKey("keyword", "");
        if(!StringUtil.isEmpty(keyword)){
            //更新数据库
            updateKeywordDatabase(keyword);
            searchEditText.setText(keyword);
            page = 1;
            requestCategoryList();
            getProductList();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.iv_close){
            finish();
        } else if(view.getId()==R.id.b_search){
            keyword = searchEditText.getText().toString();
            if (!StringUtil.isEmpty(keyword)) {
                //更新数据库
                updateKeywordDatabase(keyword);
                hideKeyboard(searchEditText);
                page = 1;
                requestCategoryList();
                getProductList();
            }
        }
    }

    /**
     * 取分类
     */
    private void requestCategoryList() {
        // The category request goes through ShopRequestInterceptor, unlike the product request,
        // and each result replaces the whole category row.
        EasyHttp.get(this).interceptor(new ShopRequestInterceptor()).api(new ShopProductCategoryApi().setSearch(keyword)).request(new HttpCallbackProxy<List<ProductCategoryApi.CategoryModel>>(this) {
            @Override
            public void onHttpSuccess(List<ProductCategoryApi.CategoryModel> data) {
                classifyAdapter.setItems(data);
                classifyAdapter.notifyDataSetChanged();

                // The category container is hidden when the server returns no categories and shown
                // again otherwise.
                if (classifyAdapter.getItemCount() == 0) {
                    setGone(R.id.ll_classify, true);
                } else {
                    setGone(R.id.ll_classify, false);
                }
            }
        });
    }

    private void getProductList() {

        // A fresh first page clears the no-more-data state, so load-more works again after an
        // earlier search reached its last page.
        if (page == 1) {
            refreshLayout.resetNoMoreData();
        }
        hideEmpty();

        IdleProductListApi requestApi = new IdleProductListApi().setPage(page).setPer_page(pageSize).setKeywords(keyword);
        EasyHttp.get(this).api(requestApi).request(new HttpCallbackProxy<HttpData<IdleProductListApi.Bean>>(this) {
            @Override
            public void onHttpStart(Call call) {
                // The loading dialog appears only for page 1; later pages show progress in the
                // footer.
                if (page == 1) {
                    showDialog();
                }
            }

            @Override
            public void onHttpEnd(Call call) {
                // Runs on success and failure alike, so the dialog opened for page 1 is always
                // dismissed.
                hideDialog();
            }


            @Override
            public void onHttpSuccess(HttpData<IdleProductListApi.Bean> data) {
                try{
                    // With no product list in the response, the list is cleared, both refresh and
                    // load-more end in no-more-data state and the empty view is shown.
                    if (data.getData().getProductList() == null) {
                        adapter.setItems(new ArrayList<>());
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefreshWithNoMoreData();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        showEmpty();
                    }
                    // Page 1 replaces the adapter's items; any later page appends to them.
                    if (page == 1) {
                        adapter.setItems(data.getData().getProductList().getResult());
                    } else {
                        adapter.addAll(data.getData().getProductList().getResult());
                    }
                    adapter.notifyDataSetChanged();

                    // Checks the adapter's total count, so the empty view appears only when
                    // nothing is loaded at all, not when a later page comes back empty.
                    if (adapter.getItemCount() == 0) {
                        statusLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        showEmpty();
                    } else {
                        statusLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    // When the current page equals the page count (for example page 3 of 3), both
                    // refresh and load-more end in no-more-data state so the footer stops loading;
                    // otherwise they finish normally.
                    if (data.getData().getProductList().getPageInfo().getCurPage() == data.getData().getProductList().getPageInfo().getPageCount()) {
                        refreshLayout.finishRefreshWithNoMoreData();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }else {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }catch(Exception ex){
                    // 数据不完整时忽略
                }
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                super.onHttpFail(throwable);
                // Undoes the increment made by load-more; page 1 is left as is.
                if (page > 1) {
                    page--;
                }
                // Passing false ends the refresh or load-more animation as failed.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    /**
     * 更新搜索记录到数据库
     */
    private void updateKeywordDatabase(String keyword) {
        // Each submitted search is stored with the current time through insertOrReplace.
        IdleKeyword idleKeyword = new IdleKeyword();
        idleKeyword.setName(keyword);
        idleKeyword.setDate(new Date());
        DaoIdleKeywordUtils.getInstance().insertOrReplace(idleKeyword);
    }

    /**
     * {@link BaseQuickAdapter.OnItemClickListener}
     *
     * @param adapter       BaseQuickAdapter的实现类
     * @param view          点击的View
     * @param position      点击的position
     */
    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        //跳转详情
        if(adapter == classifyAdapter){
            // A category tap copies id, name, count and image URL into a ClassifyModel passed as
            // "model" to the category detail screen.
            ProductCategoryApi.CategoryModel item = (ProductCategoryApi.CategoryModel) adapter.getItem(position);
            ClassifyModel classifyModel = new ClassifyModel();
            classifyModel.setId(item.getId());
            classifyModel.setTitle(item.getName());
            classifyModel.setCount(item.getCount());
            classifyModel.setUrl(item.getImageUrl());

            startActivityWithMap(IdleClassifyDetailActivity.class, new HashMap<String, ClassifyModel>() {{
                put("model", classifyModel);
            }});
        }else if(adapter == this.adapter){
            // A product tap passes only the product id, under "productId", to the product detail
            // screen.
            final IdleProductModel model = (IdleProductModel)this.adapter.getItem(position);
            startActivityWithMap(IdleProductDetailActivity.class, new HashMap() {{
                put("productId", model.getId());
            }});
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Provides the layout that showEmpty and hideEmpty switch between states.
        return statusLayout;
    }
}
