/*
 * Paged request for frequently asked questions. The response nests articleList with paging info
 * and a list of title and content pairs.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.PageInfoModel;

import java.util.List;

/**
 * 常见问题
 */
public class NormalQuestionApi implements IRequestApi {
    /**
     * Stays 0 if setPage is not called.
     */
    private int page;

    @Override
    public String getApi() {
        return "/article/normal-problem";
    }

    public NormalQuestionApi setPage(int page) {
        this.page = page;
        return this;
    }

    public static final class Bean {
        private ArticleListModel articleList;

        public ArticleListModel getArticleList() {
            return articleList;
        }
    }

    public static final class ArticleListModel {
        private PageInfoModel pageInfo;
        /**
         * result holds the entries of the current page, and pageInfo describes where that page
         * sits in the whole list.
         */
        private List<ArticleModel> result;

        public PageInfoModel getPageInfo() {
            return pageInfo;
        }

        public List<ArticleModel> getResult() {
            return result;
        }
    }

    public static final class ArticleModel {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
