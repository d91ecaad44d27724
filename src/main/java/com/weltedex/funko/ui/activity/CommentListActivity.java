/*
 * Lists the reviews of one product, with pull-to-refresh and page-by-page loading, and opens a
 * full-screen preview when a review image is tapped. initData reads the product id passed in.
 * Refresh and load-more both set the shared page field and call requestEvaluateList, which sends
 * the product id and page and then either replaces or extends the adapter's items. The adapter
 * calls onClickImage with the review's position and the tapped image's index.
 */
package com.weltedex.funko.ui.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.EvaluateOrderApi;
import com.weltedex.funko.http.glide.ShopRequestInterceptor;
import com.weltedex.funko.ui.adapter.CommentListAdapter;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends AppActivity implements StatusAction, CommentListAdapter.CommentListOnClickListener {
    private StatusLayout statusLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommentListAdapter adapter;
    private String productId;
    /**
     * 1-based page. It is reset to 1 by refresh, advanced by load-more and stepped back when that
     * load fails.
     */
    private int page=1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter receives this activity so image taps reach onClickImage.
        adapter = new CommentListAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page=1;
                requestEvaluateList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                requestEvaluateList();
            }
        });
    }

    @Override
    protected void initData() {
        // Concatenating with "" turns the passed value into a string, so a missing key becomes
        // "null".
        productId = getPassedParamsByKey("productId")+"";
        requestEvaluateList();
    }

    /**
     * 评价列表
     */
    private void requestEvaluateList() {
        // Hides the empty view before each request. It is shown again only if the list ends up
        // empty.
        hideEmpty();
        EasyHttp.get(this)
                .api(new EvaluateOrderApi().setProduct_id(String.valueOf(productId)).setPage(String.valueOf(page)))
                .interceptor(new ShopRequestInterceptor())
                .request(new HttpCallbackProxy<List<EvaluateOrderApi.EvaluateModel>>(this) {
                    @Override
                    public void onHttpSuccess(List<EvaluateOrderApi.EvaluateModel> data) {
                        // Page 1 replaces the items and later pages append to them.
                        if(page==1){
                            adapter.setItems(data);
                        }
                        else {
                            adapter.addAll(data);
                        }
                        adapter.notifyDataSetChanged();
                        // Load-more ends only when a page comes back empty. Any non-empty page,
                        // however short, leaves it open.
                        if(data.size()==0){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        else {
                            refreshLayout.finishLoadMore();
                        }
                        refreshLayout.finishRefresh();
                        if(adapter.getItemCount()==0){
                            showEmpty();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Undoes the page++ of a failed load-more so a retry asks for the same
                        // page.
                        if(page>1){
                            page--;
                        }
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void onClickImage(int orderPosition, int imagePosition) {
        // orderPosition indexes the adapter's items, and imagePosition picks the image the preview
        // starts on.
        EvaluateOrderApi.EvaluateModel evaluateModel = adapter.getItem(orderPosition);
        // Copies the review's image URLs into a new list for the preview screen.
        List<String> images = new ArrayList<>();
        for(String image :evaluateModel.getImages()){
            images.add(image);
        }
        ImagePreviewActivity.start(this, images, imagePosition);
    }
}
