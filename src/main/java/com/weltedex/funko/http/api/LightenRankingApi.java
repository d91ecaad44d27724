/*
 * Request for the collection card ranking; it sends no parameters of its own. Bean returns one
 * count summary, as LightenCardListApi.LightenCardCount, plus a list of ranked members. Each
 * RankingMemberModel carries the same two counts as flat fields beside a user detail model,
 * instead of nesting a LightenCardCount.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.UserInfoModel;

import java.util.List;

public class LightenRankingApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/collection-card/rank";
    }

    public final static class Bean{
        private LightenCardListApi.LightenCardCount memberCollectedCount;
        /**
         * The list keeps the order it was set in; nothing here sorts it.
         */
        private List<RankingMemberModel> rankMemberList;

        public LightenCardListApi.LightenCardCount getMemberCollectedCount() {
            return memberCollectedCount;
        }

        public List<RankingMemberModel> getRankMemberList() {
            return rankMemberList;
        }

        public void setMemberCollectedCount(LightenCardListApi.LightenCardCount memberCollectedCount) {
            this.memberCollectedCount = memberCollectedCount;
        }

        public void setRankMemberList(List<RankingMemberModel> rankMemberList) {
            this.rankMemberList = rankMemberList;
        }
    }

    /**
     * Its count fields use the same names as LightenCardCount, so the same keys describe each
     * ranked member and the summary.
     */
    public final static class RankingMemberModel{
        private int category_count;
        private UserInfoModel memberDetail;
        private int total_card_count;

        public int getCategory_count() {
            return category_count;
        }

        public UserInfoModel getMemberDetail() {
            return memberDetail;
        }

        public int getTotal_card_count() {
            return total_card_count;
        }

        public void setCategory_count(int category_count) {
            this.category_count = category_count;
        }

        public void setMemberDetail(UserInfoModel memberDetail) {
            this.memberDetail = memberDetail;
        }

        public void setTotal_card_count(int total_card_count) {
            this.total_card_count = total_card_count;
        }
    }
}
