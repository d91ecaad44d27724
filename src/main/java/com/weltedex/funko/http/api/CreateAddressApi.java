/*
 * Describes one request to the customer address endpoint: billing name, phone, street, city,
 * state, postcode, country and an address id are stored through chained setters. The nested Bean
 * models the reply with a success flag, error strings and the address list.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;
import java.util.Map;

/**
 *    CreateAddressApi  新增/编辑地址
 */
public class CreateAddressApi extends ShopApi implements IRequestApi {

    /**
     * The path is a constant, so every instance targets the same endpoint no matter which fields
     * are filled.
     */
    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/customers/address";
    }

    /**
     * All eight request fields start as null and change only through their setters, so a field
     * that is never set stays null.
     */
    private String billing_address_1;

    private String billing_city;

    private String billing_country;

    private String billing_first_name;

    private String billing_phone;

    private String billing_postcode;

    private String billing_state;

    private String id;

    /**
     * Each setter assigns one field and returns this, so a request reads as one chain, such as
     * setBilling_city(city).setBilling_phone(phone).
     */
    public CreateAddressApi setBilling_address_1(String billing_address_1) {
        this.billing_address_1 = billing_address_1;
        return this;
    }

    public CreateAddressApi setBilling_city(String billing_city) {
        this.billing_city = billing_city;
        return this;
    }

    public CreateAddressApi setBilling_country(String billing_country) {
        this.billing_country = billing_country;
        return this;
    }

    public CreateAddressApi setBilling_first_name(String billing_first_name) {
        this.billing_first_name = billing_first_name;
        return this;
    }

    public CreateAddressApi setBilling_phone(String billing_phone) {
        this.billing_phone = billing_phone;
        return this;
    }

    public CreateAddressApi setBilling_postcode(String billing_postcode) {
        this.billing_postcode = billing_postcode;
        return this;
    }

    public CreateAddressApi setBilling_state(String billing_state) {
        this.billing_state = billing_state;
        return this;
    }

    public CreateAddressApi setId(String id) {
        this.id = id;
        return this;
    }

    public final static class Bean {
        /**
         * Entries are raw Maps with no typed fields, so a caller must look up each value by key
         * and cast it.
         */
        private List<Map> addresses;

        private List<String> errors;

        private boolean success;

        public List<Map> getAddresses() {
            return addresses;
        }

        public List<String> getErrors() {
            return errors;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setAddresses(List<Map> addresses) {
            this.addresses = addresses;
        }

        public void setErrors(List<String> errors) {
            this.errors = errors;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}
