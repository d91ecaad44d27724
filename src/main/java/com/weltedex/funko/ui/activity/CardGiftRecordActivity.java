/*
 * Lists the member's card gift records in pages of 20: pull-to-refresh restarts at page 1 and
 * load-more moves to the next page. The page field is set by those listeners before each request.
 * The response's curPage then decides whether the items replace the adapter's contents or extend
 * them, and on failure a load-more step is rolled back. The StatusLayout's empty view is shown
 * whenever a response leaves the list with no records.
 */
package com.weltedex.funko.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.CardGiftRecordApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.http.model.PageInfoModel;
import com.weltedex.funko.ui.adapter.CardGiftRecordAdapter;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import okhttp3.Call;

/**
 * 卡片赠送记录
 */
public class CardGiftRecordActivity extends AppActivity implements StatusAction {
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private CardGiftRecordAdapter adapter;
    /**
     * One-based page to request; it is changed by the refresh and load-more listeners and
     * decremented when a later page fails.
     */
    private int page = 1;
    private int pagesize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_gift_record;
    }

    @Override
    protected void initView() {
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);

        adapter = new CardGiftRecordAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            requestRecordList();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            requestRecordList();
        });
    }

    @Override
    protected void initData() {
        requestRecordList();
    }

    /**
     * 请求赠送记录
     */
    private void requestRecordList() {
        // A fresh first-page load clears the no-more-data flag, so load-more works again after an
        // earlier end of the list.
        if (page == 1) {
            refreshLayout.resetNoMoreData();
        }
        // Hides any earlier empty view before each request; the response shows it again if the
        // list is still empty.
        hideEmpty();
        EasyHttp.get(this)
                .api(new CardGiftRecordApi().setPage(page).setPagesize(pagesize))
                .request(new HttpCallbackProxy<HttpData<CardGiftRecordApi.Bean>>(CardGiftRecordActivity.this) {

                    @Override
                    public void onHttpStart(Call call) {
                        // The proxy's default start handling runs only on the very first load with
                        // nothing listed; later refreshes and load-mores rely on the refresh
                        // header and footer instead.
                        if (page == 1 && adapter.getItemCount() == 0) {
                            super.onHttpStart(call);
                        }
                    }

                    @Override
                    public void onHttpSuccess(HttpData<CardGiftRecordApi.Bean> result) {
                        // A missing body or list still ends both the refresh and the load-more
                        // indicators, and shows the empty view only if nothing is already listed.
                        if (result == null || result.getData() == null || result.getData().getMemberCollectionCardDonateLogList() == null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            if (adapter.getItemCount() == 0) {
                                showEmpty();
                            }
                            return;
                        }
                        PageInfoModel pageInfoModel = result.getData().getMemberCollectionCardDonateLogList().getPageInfo();
                        // Whether the items replace or extend the list depends on the server's
                        // curPage, not on the local page field.
                        if (pageInfoModel.getCurPage() == 1) {
                            adapter.setItems(result.getData().getMemberCollectionCardDonateLogList().getResult());
                        } else {
                            adapter.addAll(result.getData().getMemberCollectionCardDonateLogList().getResult());
                        }
                        // When curPage equals pageCount, for example page 3 of 3, both indicators
                        // finish with no more data, and load-more stays off until the next page-1
                        // request resets it.
                        adapter.notifyDataSetChanged();
                        //处理加载更多-关闭无更多数据
                        if (pageInfoModel.getCurPage() == pageInfoModel.getPageCount()) {
                            //刷新无数据
                            refreshLayout.finishRefreshWithNoMoreData();
                            //加载更多无数据
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        if (adapter.getItemCount() == 0) {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        super.onHttpFail(throwable);
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page again; for example, a failed page 3 sets page to 2, and the next
                        // load-more requests 3 again. Page 1 stays 1.
                        if (page > 1) {
                            page--;
                        }
                        // Passing false ends both indicators in their failed state rather than a
                        // successful one.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    /**
     * Gives StatusAction's showEmpty and hideEmpty this screen's status layout to work on.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
