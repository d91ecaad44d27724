/*
 * Requests the "/article/problem" listing from the default server, optionally paged and filtered
 * by type_name. Setters return this so a request can be built in one chained expression. The reply
 * (Bean) combines an article list, whose shape is borrowed from
 * NormalQuestionApi.ArticleListModel, with the list of article types available for filtering.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class QuestionCenterApi implements IRequestApi {
    /**
     * articleList reuses the model from NormalQuestionApi, so changing that class changes how this
     * reply is read too.
     */
    public static final class Bean {
        private NormalQuestionApi.ArticleListModel articleList;
        private List<ArticleTypeModel> articleType;

        public NormalQuestionApi.ArticleListModel getArticleList() {
            return articleList;
        }

        public List<ArticleTypeModel> getArticleType() {
            return articleType;
        }

        public void setArticleList(NormalQuestionApi.ArticleListModel articleList) {
            this.articleList = articleList;
        }

        public void setArticleType(List<ArticleTypeModel> articleType) {
            this.articleType = articleType;
        }
    }

    /**
     * One article category. Its id is a String here, while ShopSignTypesApi.ProductSighTypeModel
     * holds its id as an int.
     */
    public static final class ArticleTypeModel {
        private String id;
        private String type_name;
        private String type_scname;

        public String getId() {
            return id;
        }

        public String getType_name() {
            return type_name;
        }

        public String getType_scname() {
            return type_scname;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public void setType_scname(String type_scname) {
            this.type_scname = type_scname;
        }
    }

    /**
     * page is a primitive int, so it is sent as 0 when setPage is never called; type_name stays
     * null until set.
     */
    private int page;
    private String type_name;

    @Override
    public String getApi() {
        return "/article/problem";
    }

    public QuestionCenterApi setPage(int page) {
        this.page = page;
        return this;
    }

    public QuestionCenterApi setType_name(String type_name) {
        this.type_name = type_name;
        return this;
    }
}
