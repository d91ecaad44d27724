/*
 * Asks how many points it costs to give away cards; the ids go in one string field.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 转赠卡片所需积分
 */
public class CardGiftPointsApi implements IRequestApi {
    /**
     * A single string, so several ids have to be joined by the caller in whatever format the
     * server expects.
     */
    private String car_ids;

    @Override
    public String getApi() {
        return "/collection-card/donate-points";
    }

    public CardGiftPointsApi setCar_ids(String car_ids) {
        this.car_ids = car_ids;
        return this;
    }
}
