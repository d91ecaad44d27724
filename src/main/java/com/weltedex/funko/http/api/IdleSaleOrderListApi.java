/*
 * Request for one page of sale orders filtered by a process value. The EasyHttp request builder
 * sends its fields as parameters, and each setter returns the same object so calls can be chained.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class IdleSaleOrderListApi implements IRequestApi {
    /**
     * page and per_page stay 0, and process stays null, unless their setters are called.
     */
    private int page;
    private int per_page;
    private String process;

    @Override
    public String getApi() {
        return "/mc-xz-sell-order/index";
    }

    public IdleSaleOrderListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public IdleSaleOrderListApi setPer_page(int per_page) {
        this.per_page = per_page;
        return this;
    }

    public IdleSaleOrderListApi setProcess(String process) {
        this.process = process;
        return this;
    }
}
