/*
 * Request for one page of lit cards at the member-lighted-cards endpoint, optionally narrowed by a
 * search string. Bean returns a count summary and the page of cards as product models.
 * LightenCardCount is reused by LightenRankingApi, so changing its fields changes both responses.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.ProductModel;

import java.util.List;

public class LightenCardListApi implements IRequestApi {
    /**
     * page and per_page stay 0, and search stays null, unless set.
     */
    private int page;
    private int per_page;
    private String search;

    @Override
    public String getApi() {
        return "/collection-card/member-lighted-cards";
    }

    public LightenCardListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public LightenCardListApi setPer_page(int per_page) {
        this.per_page = per_page;
        return this;
    }

    public LightenCardListApi setSearch(String search) {
        this.search = search;
        return this;
    }

    /**
     * Holds a category count and a total card count; both ints read 0 until set. The ranking
     * response shares this type.
     */
    public final static class LightenCardCount{
        private int category_count;
        private int total_card_count;

        public int getCategory_count() {
            return category_count;
        }

        public int getTotal_card_count() {
            return total_card_count;
        }

        public void setCategory_count(int category_count) {
            this.category_count = category_count;
        }

        public void setTotal_card_count(int total_card_count) {
            this.total_card_count = total_card_count;
        }
    }

    public final static class Bean{
        private LightenCardCount memberCollectedCount;
        /**
         * This list is null, not empty, until set, so check it before iterating.
         */
        private List<ProductModel> memberLightedCards;

        public LightenCardCount getMemberCollectedCount() {
            return memberCollectedCount;
        }

        public List<ProductModel> getMemberLightedCards() {
            return memberLightedCards;
        }

        public void setMemberCollectedCount(LightenCardCount memberCollectedCount) {
            this.memberCollectedCount = memberCollectedCount;
        }

        public void setMemberLightedCards(List<ProductModel> memberLightedCards) {
            this.memberLightedCards = memberLightedCards;
        }
    }
}
