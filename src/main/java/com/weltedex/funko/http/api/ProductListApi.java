/*
 * Requests the product list at a fixed path. Each filter, sort and paging value is a field whose
 * setter returns this, so a query is built by chaining, for example new
 * ProductListApi().setPage(1).setPer_page(20).
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class ProductListApi extends ShopApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/products";
    }

    /**
     * The String filters start as null until their setters are called.
     */
    private String category;
    private String exclude;
    private String order;
    private String orderby;
    private String tag;
    private String w2w_favor;

    /**
     * page and per_page are ints, so they start at 0 when their setters are not called.
     */
    private int page;
    private int per_page;
    private String search;

    public ProductListApi setCategory(String category) {
        this.category = category;
        return this;
    }

    public ProductListApi setExclude(String exclude) {
        this.exclude = exclude;
        return this;
    }

    public ProductListApi setOrder(String order) {
        this.order = order;
        return this;
    }

    public ProductListApi setOrderby(String orderby) {
        this.orderby = orderby;
        return this;
    }

    public ProductListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public ProductListApi setPer_page(int per_page) {
        this.per_page = per_page;
        return this;
    }

    public ProductListApi setSearch(String search) {
        this.search = search;
        return this;
    }

    public ProductListApi setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * w2w_favor is kept as a String and stored exactly as given.
     */
    public ProductListApi setW2w_favor(String w2w_favor) {
        this.w2w_favor = w2w_favor;
        return this;
    }
}
