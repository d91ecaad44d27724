/*
 * Fetches a configuration text from "/home/get-config-text" on the default server, selected by
 * name, which is set through a chained setter.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class SystemConfigureApi implements IRequestApi {

    private String name;

    @Override
    public String getApi() {
        return "/home/get-config-text";
    }

    public SystemConfigureApi setName(String name) {
        this.name = name;
        return this;
    }
}
