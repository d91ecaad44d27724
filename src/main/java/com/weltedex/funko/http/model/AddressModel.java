/*
 * Plain data holder for one billing address. Street, city, first name, phone and postcode are
 * strings, country and state are DictionaryModel values, and a boolean marks the default entry. It
 * has only getters and setters with no checks, so any object field may be null.
 */
package com.weltedex.funko.http.model;

import com.hjq.http.annotation.HttpRename;

public class AddressModel {
    private String billing_address_1;
    private String billing_city;
    /**
     * Country and state are DictionaryModel objects, unlike the other address parts, which are
     * plain strings.
     */
    private DictionaryModel billing_country;
    private String billing_first_name;
    private String billing_phone;
    private String billing_postcode;
    private DictionaryModel billing_state;
    /**
     * The parameter key is "default", a Java reserved word that cannot name a field, so the field
     * is called def and HttpRename maps it back to "default" when the object becomes request
     * parameters.
     */
    @HttpRename("default")
    private boolean def;

    public String getBilling_address_1() {
        return billing_address_1;
    }

    public String getBilling_city() {
        return billing_city;
    }

    public DictionaryModel getBilling_country() {
        return billing_country;
    }

    public String getBilling_first_name() {
        return billing_first_name;
    }

    public String getBilling_phone() {
        return billing_phone;
    }

    public String getBilling_postcode() {
        return billing_postcode;
    }

    public DictionaryModel getBilling_state() {
        return billing_state;
    }

    /**
     * Under bean naming the boolean getter makes the property def, not default.
     */
    public boolean isDef() {
        return def;
    }

    public void setBilling_address_1(String billing_address_1) {
        this.billing_address_1 = billing_address_1;
    }

    public void setBilling_city(String billing_city) {
        this.billing_city = billing_city;
    }

    public void setBilling_country(DictionaryModel billing_country) {
        this.billing_country = billing_country;
    }

    public void setBilling_first_name(String billing_first_name) {
        this.billing_first_name = billing_first_name;
    }

    public void setBilling_phone(String billing_phone) {
        this.billing_phone = billing_phone;
    }

    public void setBilling_postcode(String billing_postcode) {
        this.billing_postcode = billing_postcode;
    }

    public void setBilling_state(DictionaryModel billing_state) {
        this.billing_state = billing_state;
    }

    public void setDef(boolean def) {
        this.def = def;
    }
}
