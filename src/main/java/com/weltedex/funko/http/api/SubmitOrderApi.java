/*
 * Places an order on the store host's "/wp-json/w2w/v1/orders". Billing address, phone, shipping
 * and payment choices, order comments, buynow and _wpnonce are gathered through chained setters.
 * Each is sent as a request parameter named exactly after its field, so renaming a field renames
 * the parameter. The reply (Bean) returns the result, messages, order_id and a redirect value as
 * Strings.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 提交订单
 */
public class SubmitOrderApi extends ShopApi implements IRequestApi {
    /**
     * The billing fields are Strings that stay null until their setters run; the server decides
     * which ones are required.
     */
    private String billing_address_1;
    private String billing_city;
    private String billing_country;
    private String billing_first_name;
    private String billing_postcode;
    private String billing_state;
    private String order_comments;
    private String payment_method;
    private String shipping_method;
    /**
     * Defaults to true, unlike the two point flags below, which default to false; setTerms can
     * override it.
     */
    private boolean terms = true;
    private boolean use_points_discount;
    private boolean without_points;
    private String buynow;
    private String billing_phone;
    /**
     * The field name, including its leading underscore, is the parameter key, so it is sent as
     * "_wpnonce".
     */
    private String _wpnonce;

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/orders";
    }

    public SubmitOrderApi setBilling_address_1(String billing_address_1) {
        this.billing_address_1 = billing_address_1;
        return this;
    }

    public SubmitOrderApi setBilling_city(String billing_city) {
        this.billing_city = billing_city;
        return this;
    }

    public SubmitOrderApi setBilling_country(String billing_country) {
        this.billing_country = billing_country;
        return this;
    }

    public SubmitOrderApi setBilling_first_name(String billing_first_name) {
        this.billing_first_name = billing_first_name;
        return this;
    }

    public SubmitOrderApi setBilling_phone(String billing_phone) {
        this.billing_phone = billing_phone;
        return this;
    }

    public SubmitOrderApi setBilling_postcode(String billing_postcode) {
        this.billing_postcode = billing_postcode;
        return this;
    }

    public SubmitOrderApi setBilling_state(String billing_state) {
        this.billing_state = billing_state;
        return this;
    }

    public SubmitOrderApi setBuynow(String buynow) {
        this.buynow = buynow;
        return this;
    }

    public SubmitOrderApi setOrder_comments(String order_comments) {
        this.order_comments = order_comments;
        return this;
    }

    public SubmitOrderApi setPayment_method(String payment_method) {
        this.payment_method = payment_method;
        return this;
    }

    public SubmitOrderApi setShipping_method(String shipping_method) {
        this.shipping_method = shipping_method;
        return this;
    }

    public SubmitOrderApi setTerms(boolean terms) {
        this.terms = terms;
        return this;
    }

    public SubmitOrderApi setUse_points_discount(boolean use_points_discount) {
        this.use_points_discount = use_points_discount;
        return this;
    }

    public SubmitOrderApi setWithout_points(boolean without_points) {
        this.without_points = without_points;
        return this;
    }

    /**
     * Named set_wpnonce so it matches the field; it returns this like the other setters.
     */
    public SubmitOrderApi set_wpnonce(String _wpnonce) {
        this._wpnonce = _wpnonce;
        return this;
    }

    /**
     * Reply to the order submission. Every field is a String, order_id included, so callers parse
     * it if they need a number.
     */
    public static final class Bean {
        private String messages;
        private String order_id;
        private String redirect;
        private String result;

        public String getMessages() {
            return messages;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getRedirect() {
            return redirect;
        }

        public String getResult() {
            return result;
        }

        public void setMessages(String messages) {
            this.messages = messages;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
