/*
 * Shows a paged list of help-center articles for one type name, with pull-to-refresh and
 * load-more, and opens an article's detail screen on tap. The type name is kept in the fragment
 * arguments, read back in initView and sent with each page request. The shared page counter
 * decides whether results replace or extend the adapter's items.
 */
package com.weltedex.funko.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.action.StatusAction;
import com.weltedex.funko.app.AppFragment;
import com.weltedex.funko.http.api.NormalQuestionApi;
import com.weltedex.funko.http.api.QuestionCenterApi;
import com.weltedex.funko.http.model.HttpData;
import com.weltedex.funko.ui.activity.HelperCenterActivity;
import com.weltedex.funko.ui.activity.QuestionDetailActivity;
import com.weltedex.funko.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashMap;

public class QuestionCenterFragment extends AppFragment implements StatusAction, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private StatusLayout statusLayout;
    private RefreshLayout refreshLayout;
    private HelperCenterActivity.HelperCenterAdapter adapter;
    /**
     * Next page to fetch. Refresh sets it to 1, load-more increments it, and a failed load-more
     * steps it back.
     */
    private int page = 1;
    private String typeName;

    public QuestionCenterFragment() {
    }

    /**
     * The type name is stored in the arguments because initView reads it from there, not from the
     * field.
     */
    public QuestionCenterFragment(String typeName) {
        this.typeName = typeName;
        Bundle bundle = new Bundle();
        bundle.putString("typeName", typeName);
        setArguments(bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_center;
    }

    @Override
    protected void initView() {
        typeName = getArguments().getString("typeName");
        recyclerView = findViewById(R.id.recycler_view);
        statusLayout = findViewById(R.id.status_layout);
        refreshLayout = findViewById(R.id.refresh_layout);
        adapter = new HelperCenterActivity.HelperCenterAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        requestOrderList();
        refreshLayout.setOnRefreshListener(p0 -> {
            page = 1;
            requestOrderList();
        });
        refreshLayout.setOnLoadMoreListener(p0 -> {
            page++;
            requestOrderList();
        });
    }

    private void requestOrderList() {
        hideEmpty();
        EasyHttp.get(this).api(new QuestionCenterApi().setPage(page).setType_name(typeName)).request(new HttpCallbackProxy<HttpData<QuestionCenterApi.Bean>>(this) {
            @Override
            public void onHttpSuccess(HttpData<QuestionCenterApi.Bean> result) {
                // A response without an article list closes both spinners and keeps the current
                // items. The empty view stays hidden in that case.
                if (result.getData().getArticleList() != null) {
                    if (page == 1) {
                        adapter.setItems(result.getData().getArticleList().getResult());
                    } else {
                        adapter.addAll(result.getData().getArticleList().getResult());
                    }
                    adapter.notifyDataSetChanged();
                    // The last page is found from the server's page info, not from an empty
                    // result. For example, with pageCount 3, the response for page 3 turns off
                    // further load-more.
                    if (result.getData().getArticleList().getPageInfo().getCurPage() == result.getData().getArticleList().getPageInfo().getPageCount()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    refreshLayout.finishRefresh();
                    // This check runs after the merge, so the empty view appears only when no page
                    // has produced any items.
                    if (adapter.getItemCount() == 0) {
                        showEmpty();
                    }
                } else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

            }

            @Override
            public void onHttpFail(Throwable throwable) {
                super.onHttpFail(throwable);
                // A failed load-more returns the counter to the last page that loaded, so the next
                // pull asks for the same page again.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }


    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter parameter is the clicked adapter, not the field. Its item is cast to
        // ArticleModel, and the title and content are passed as strings to the detail screen.
        NormalQuestionApi.ArticleModel model = ((NormalQuestionApi.ArticleModel) adapter.getItem(position));
        startActivityWithMap(QuestionDetailActivity.class, new HashMap<String, String>() {{
            put("title", model.getTitle());
            put("content", model.getContent());
        }});
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
