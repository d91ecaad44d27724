/*
 * Request that updates the shipping address of one order. The address is split into name, phone,
 * two address lines, city, state, postcode and country, each with its own chained setter. Any
 * setter that is not called leaves its field null in the request.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class ModifyAddressApi implements IRequestApi {
    /**
     * The only field that picks the order; the others make up the new address.
     */
    private String orderid;
    private String first_name;
    private String last_name;
    private String phone;
    private String address_1;
    private String address_2;
    private String city;
    private String state;
    private String postcode;
    private String country;

    @Override
    public String getApi() {
        return "/mc-order/update-order-shipping-post";
    }

    public ModifyAddressApi setAddress_1(String address_1) {
        this.address_1 = address_1;
        return this;
    }

    public ModifyAddressApi setAddress_2(String address_2) {
        this.address_2 = address_2;
        return this;
    }

    public ModifyAddressApi setCity(String city) {
        this.city = city;
        return this;
    }

    public ModifyAddressApi setCountry(String country) {
        this.country = country;
        return this;
    }

    public ModifyAddressApi setFirst_name(String first_name) {
        this.first_name = first_name;
        return this;
    }

    public ModifyAddressApi setLast_name(String last_name) {
        this.last_name = last_name;
        return this;
    }

    public ModifyAddressApi setOrderid(String orderid) {
        this.orderid = orderid;
        return this;
    }

    public ModifyAddressApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public ModifyAddressApi setPostcode(String postcode) {
        this.postcode = postcode;
        return this;
    }

    public ModifyAddressApi setState(String state) {
        this.state = state;
        return this;
    }
}
