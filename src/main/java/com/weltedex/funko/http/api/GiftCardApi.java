/*
 * Request to the card donate endpoint. car_ids, a mobile number and a receiver id are set through
 * chained setters, and the Bean holds one log detail typed as CardGiftRecordApi.LogListModel.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    赠送卡包卡片 请求
 */
public class GiftCardApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/collection-card/member-collection-card-donate-post";
    }

    /**
     * car_ids is a single string, not a list.
     */
    private String car_ids;

    private String mobile;

    private String receiver_id;

    public GiftCardApi setCar_ids(String car_ids) {
        this.car_ids = car_ids;
        return this;
    }

    public GiftCardApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public GiftCardApi setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
        return this;
    }

    public final static class Bean {

        /**
         * Null until the reply fills it or the setter runs.
         */
        private CardGiftRecordApi.LogListModel memberCollectionCardDonateLogDetail;

        public CardGiftRecordApi.LogListModel getMemberCollectionCardDonateLogDetail() {
            return memberCollectionCardDonateLogDetail;
        }

        public void setMemberCollectionCardDonateLogDetail(CardGiftRecordApi.LogListModel memberCollectionCardDonateLogDetail) {
            this.memberCollectionCardDonateLogDetail = memberCollectionCardDonateLogDetail;
        }
    }
}
