/*
 * Asks for lighting statistics for one category. It returns a count of lit cards and one
 * ProductModel for the first card.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.ProductModel;

/**
 * 分类点亮统计
 */
public class CardCollectStatisticsApi implements IRequestApi {
    private String category;

    @Override
    public String getApi() {
        return "/collection-card/statistics";
    }

    public CardCollectStatisticsApi setCategory(String category) {
        this.category = category;
        return this;
    }

    public static final class Bean {
        /**
         * An int count. If the field is missing from the response it stays 0.
         */
        private int lighted_cards_count;
        private ProductModel firstCardDetail;

        public int getLighted_cards_count() {
            return lighted_cards_count;
        }

        public ProductModel getFirstCardDetail() {
            return firstCardDetail;
        }
    }
}
