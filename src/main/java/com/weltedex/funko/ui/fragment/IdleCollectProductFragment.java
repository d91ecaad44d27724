/*
 * Shows a paged list of the member's collected idle products fetched with EasyHttp through
 * IdleProductCollectListApi. The list supports pull-to-refresh and load-more, shows an empty
 * status view, and a tapped item opens its detail screen. The page field is shared state: refresh
 * resets it to 1, load-more raises it before the request, and a failed request lowers it again.
 * Page 1 replaces the list and later pages append to it. After each success the total count goes
 * to an OnTotalCountListener.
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
import com.weltedex.funko.http.api.IdleProductCollectListApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.ui.activity.IdleProductDetailActivity;
import com.weltedex.funko.ui.adapter.IdleProductListAdapter;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class IdleCollectProductFragment extends AppFragment implements StatusAction, BaseQuickAdapter.OnItemClickListener {

    private StatusLayout statusLayout;

    private RecyclerView recyclerView;

    private IdleProductListAdapter adapter;

    private RefreshLayout refreshLayout;

    /**
     * page is the 1-based page to request next; pageSize asks for 20 items per page.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Receives the server's total after each successful response, or 0 when the response holds no
     * product list.
     */
    public interface OnTotalCountListener {
        void onChangeTotalCount(int count);
    }

    private OnTotalCountListener listener;

    public IdleCollectProductFragment() {
    }

    public IdleCollectProductFragment(OnTotalCountListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_idle_collect_product;
    }

    @Override
    protected void initView() {
        statusLayout = (StatusLayout) findViewById(R.id.sl_status_layout);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new IdleProductListAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 so the response replaces the whole list.
                IdleCollectProductFragment.this.page = 1;
                getProductList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request; if it fails, onHttpFail lowers it again, so a failed
                // load of page 3 leaves page at 2 and the next load-more asks for 3 again.
                page++;
                getProductList();
            }
        });
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        getProductList();
    }

    public void getProductList() {
        // Only a first-page load clears the no-more-data state, so after the last page load-more
        // stays off until a refresh.
        if (page == 1) {
            refreshLayout.resetNoMoreData();
        }
        // Hides the empty view before every request; success shows it again if the list ends up
        // empty.
        hideEmpty();
        EasyHttp.get(this)
                .api(new IdleProductCollectListApi()
                        .setPage(page)
                        .setPer_page(pageSize)
                )
                .request(new HttpCallbackProxy<HttpData<IdleProductCollectListApi.Bean>>(IdleCollectProductFragment.this) {
                    @Override
                    public void onHttpStart(Call call) {
                        // The blocking dialog appears only for page 1; later pages rely on the
                        // load-more footer.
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
                        // Page 1 is never lowered, so a failed refresh retries page 1.
                        if (page > 1) {
                            page--;
                        }
                        // Both finish calls run because the request may have come from either
                        // gesture; false marks the gesture as failed.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    public void onHttpSuccess(HttpData<IdleProductCollectListApi.Bean> result) {
                        // Any exception thrown in this block is caught and ignored, so the steps
                        // after the failing one do not run.
                        try {
                            // A null product list counts as no data even on a later page: it
                            // clears the adapter, ends paging and reports a total of 0, while the
                            // empty view appears only on page 1.
                            if (result.getData().getMemberProductDataList() == null) {
                                adapter.setItems(new ArrayList());
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                if (page == 1) {
                                    showEmpty();
                                }
                                if (listener != null) {
                                    listener.onChangeTotalCount(0);
                                }
                                return;
                            }
                            List<IdleProductModel> dataList = new ArrayList<>();
                            // Entries without a product detail are skipped, so 20 results with 2
                            // missing details add 18 rows.
                            for (IdleProductCollectListApi.ProductDataModel dataModel : result.getData().getMemberProductDataList().getResult()) {
                                if (dataModel.getProductDetail() != null) {
                                    dataList.add(dataModel.getProductDetail());
                                }
                            }
                            if (page == 1) {
                                adapter.setItems(dataList);
                            } else {
                                adapter.addAll(dataList);
                            }
                            adapter.notifyDataSetChanged();
                            // Checks the whole adapter, so a first page that is empty after
                            // filtering shows the empty view.
                            if (adapter.getItemCount() == 0) {
                                showEmpty();
                            }
                            // Paging ends when the current page equals the page count, so curPage
                            // 3 of pageCount 3 turns load-more off.
                            if (result.getData().getMemberProductDataList().getPageInfo().getCurPage()
                                    == result.getData().getMemberProductDataList().getPageInfo().getPageCount()) {
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }
                            if (listener != null) {
                                listener.onChangeTotalCount(result.getData().getMemberProductDataList().getPageInfo().getTotal());
                            }
                        } catch (Exception ignore) {}
                    }
                });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }


    @Override
    public void onClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Passes the tapped product's id to IdleProductDetailActivity under the key "productId".
        IdleProductModel model = (IdleProductModel) adapter.getItem(position);
        startActivityWithMap(IdleProductDetailActivity.class, new HashMap<String, Object>() {
            {
                put("productId", model.getId());
            }
        });
    }
}
