/*
 * Asks for the shipping date of one pre-sale product by its id. The single field of the nested
 * Bean is filled from the response.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 预售商品发货日期
 */
public class AdvanceOrderDateApi implements IRequestApi {
    private String id;

    @Override
    public String getApi() {
        return "/product/advance-order-date";
    }

    public AdvanceOrderDateApi setId(String id) {
        this.id = id;
        return this;
    }

    public static final class Bean {
        /**
         * Read only through the getter and never set in the code here, so its value comes from
         * parsing the response.
         */
        private long pre_orders_availability_datetime;

        public long getPre_orders_availability_datetime() {
            return pre_orders_availability_datetime;
        }
    }
}
