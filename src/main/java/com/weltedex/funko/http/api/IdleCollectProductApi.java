/*
 * Request that edits an item's collect state by sending an item id and a type string. Both are set
 * through chained setters and are null until set.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    IdleCollectProductApi  闲置 收藏/取消收藏
 */
public class IdleCollectProductApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/xz-product/edit-product-data";
    }

    private String id;

    private String type;

    public IdleCollectProductApi setId(String id) {
        this.id = id;
        return this;
    }

    public IdleCollectProductApi setType(String type) {
        this.type = type;
        return this;
    }
}
