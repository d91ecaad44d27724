/*
 * Fetches the refund-order list from the default server; it sends no parameters.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class RefundOrderListApi implements IRequestApi {
    @Override
    public String getApi() {
        return "/mc-order/get-order-refund-list";
    }
}
