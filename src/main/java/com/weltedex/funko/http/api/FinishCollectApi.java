/*
 * Request with no parameters that fetches collection results. The Bean holds a list of category
 * models and a count object, typed by models declared in ProductCategoryApi and
 * LightenCardListApi.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 *    完成收藏任务 请求
 */
public class FinishCollectApi implements IRequestApi {

    @Override
    public String getApi() {
        // No fields are declared, so this request carries only its fixed path.
        return "/collection-card/collected-categories";
    }

    public final static class Bean {
        /**
         * collectedCategories 已收藏的分类
         * memberCollectedCount 收藏总数
         */

        private List<ProductCategoryApi.CategoryModel> collectedCategories;

        private LightenCardListApi.LightenCardCount memberCollectedCount;

        /**
         * Both getters return null until the matching setter runs or the reply fills the field.
         */
        public List<ProductCategoryApi.CategoryModel> getCollectedCategories() {
            return collectedCategories;
        }

        public LightenCardListApi.LightenCardCount getMemberCollectedCount() {
            return memberCollectedCount;
        }

        public void setCollectedCategories(List<ProductCategoryApi.CategoryModel> collectedCategories) {
            this.collectedCategories = collectedCategories;
        }

        public void setMemberCollectedCount(LightenCardListApi.LightenCardCount memberCollectedCount) {
            this.memberCollectedCount = memberCollectedCount;
        }
    }
}
