/*
 * Request that submits an order from items and recipient. Both are plain strings, so callers must
 * serialize them first; Bean holds the order numbers that come back.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class IdleSubmitOrderApi implements IRequestApi {
    private String items;
    private String recipient;

    @Override
    public String getApi() {
        return "/xz-order/submit-order";
    }

    public IdleSubmitOrderApi setItems(String items) {
        this.items = items;
        return this;
    }

    public IdleSubmitOrderApi setRecipient(String recipient) {
        this.recipient = recipient;
        return this;
    }

    public class Bean{
        /**
         * Order numbers arrive as a list of strings, not as a single value.
         */
        private List<String> order_no;

        public List<String> getOrder_no() {
            return order_no;
        }

        public void setOrder_no(List<String> order_no) {
            this.order_no = order_no;
        }
    }
}
