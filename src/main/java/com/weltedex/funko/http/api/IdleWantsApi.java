/*
 * Request that sends an id and a type to the want endpoint. The setters chain, and a field stays
 * null if its setter is skipped.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class IdleWantsApi implements IRequestApi {
    private String id;
    private String type;

    @Override
    public String getApi() {
        return "/xz-order/want";
    }

    public IdleWantsApi setId(String id) {
        this.id = id;
        return this;
    }

    public IdleWantsApi setType(String type) {
        this.type = type;
        return this;
    }
}
