/*
 * Asks the default server's "/xz-member/index" for one page of a member's products, optionally
 * filtered by stock_status. Setters chain by returning this.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class SellerProductsApi implements IRequestApi {
    private String member_id;
    /**
     * page and per_page are primitive ints and default to 0 when their setters are not called.
     */
    private int page;
    private int per_page;
    private String stock_status;

    @Override
    public String getApi() {
        return "/xz-member/index";
    }

    public SellerProductsApi setMember_id(String member_id) {
        this.member_id = member_id;
        return this;
    }

    public SellerProductsApi setPage(int page) {
        this.page = page;
        return this;
    }

    public SellerProductsApi setPer_page(int per_page) {
        this.per_page = per_page;
        return this;
    }

    public SellerProductsApi setStock_status(String stock_status) {
        this.stock_status = stock_status;
        return this;
    }
}
