/*
 * Shows a help screen whose list is filled with the first page of common-question articles from
 * NormalQuestionApi, and sends taps onward. initView builds the adapter and registers the item
 * listener and the two header-row click targets. initData then requests page 1 and replaces the
 * adapter's items on success. A tapped article opens QuestionDetailActivity with its title and
 * content, while the two rows open the question center or the feedback screen.
 */
package com.weltedex.funko.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.weltedex.funko.R;
import com.weltedex.funko.app.AppActivity;
import com.weltedex.funko.http.api.NormalQuestionApi;
import com.weltedex.funko.http.model.HttpData;

import java.util.HashMap;

/**
 * 帮助中心：常见问题，进入问题中心、意见反馈
 */
public final class HelperCenterActivity extends AppActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Created in initView and written by initData's callback, so initView must run first.
     */
    private HelperCenterAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_helper_center;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        adapter = new HelperCenterAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        setOnClickListener(R.id.ll_ques, R.id.ll_feedback);
    }

    @Override
    protected void initData() {
        EasyHttp.get(this)
                .api(new NormalQuestionApi().setPage(1))
                .request(new HttpCallbackProxy<HttpData<NormalQuestionApi.Bean>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<NormalQuestionApi.Bean> result) {
                        // When the response has no article list, the adapter is left as it was
                        // rather than cleared.
                        if (result.getData().getArticleList() != null) {
                            adapter.setItems(result.getData().getArticleList().getResult());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Handles only the two views registered in initView; any other id falls through with no
     * action.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_ques) {
            startActivity(QuestionCenterActivity.class);
        } else if (view.getId() == R.id.ll_feedback) {
            startActivity(FeedbackActivity.class);
        }
    }

    @Override
    public void onClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast holds because HelperCenterAdapter holds only ArticleModel items.
        NormalQuestionApi.ArticleModel model = (NormalQuestionApi.ArticleModel) adapter.getItem(position);
        // Title and content are passed as strings under the keys "title" and "content", which the
        // detail screen must read by those names.
        startActivityWithMap(QuestionDetailActivity.class, new HashMap<String, String>() {{
            put("title", model.getTitle());
            put("content", model.getContent());
        }});
    }

    /**
     * Binds only the article title into item_normal_ques; the content is used only when an item is
     * tapped.
     */
    public static final class HelperCenterAdapter extends BaseQuickAdapter<NormalQuestionApi.ArticleModel, QuickViewHolder> {

        @Override
        protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, NormalQuestionApi.ArticleModel item) {
            holder.setText(R.id.tv_title, item.getTitle());
        }

        @NonNull
        @Override
        protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
            return new QuickViewHolder(R.layout.item_normal_ques, parent);
        }
    }
}
