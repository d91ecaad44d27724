/*
 * Request to delete one published item, identified by an id set through a chainable setter. The id
 * is null until it is set.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    DeleteIdleProductApi  删除闲置商品
 */
public class DeleteIdleProductApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/mc-xz-product/product-delete";
    }

    private String id;

    public DeleteIdleProductApi setId(String id) {
        this.id = id;
        return this;

    }
}
