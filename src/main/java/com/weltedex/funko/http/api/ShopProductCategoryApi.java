/*
 * Lists product categories on the store host, optionally narrowed by include, orderby and search.
 * Setters return this so calls chain.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class ShopProductCategoryApi extends ShopApi implements IRequestApi {
    private String include;
    /**
     * Starts as true and has no setter, so every request from this class sends hide_empty=true.
     */
    private boolean hide_empty = true;
    private String orderby;
    private String search;

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/products/categories";
    }

    public ShopProductCategoryApi setInclude(String include) {
        this.include = include;
        return this;
    }

    public ShopProductCategoryApi setOrderby(String orderby) {
        this.orderby = orderby;
        return this;
    }

    public ShopProductCategoryApi setSearch(String search) {
        this.search = search;
        return this;
    }
}
