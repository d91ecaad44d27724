/*
 * Asks for the return address of an order. The response says whether logistics details are needed
 * and gives an address, a name and a mobile number.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 退货地址
 */
public class GetRefundAddressApi implements IRequestApi {
    private String orderid;

    @Override
    public String getApi() {
        return "/mc-order/get-refund-address";
    }

    public GetRefundAddressApi setOrderid(String orderid) {
        this.orderid = orderid;
        return this;
    }

    public static final class Bean {
        /**
         * A boolean, so its getter is named isNeed_logistics. It is false when the field is
         * missing.
         */
        private boolean need_logistics;
        private String address;
        private String name;
        private String mobile;

        public boolean isNeed_logistics() {
            return need_logistics;
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
