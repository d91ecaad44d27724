/*
 * Fetches json_data.json from a separate model host. Because it implements IRequestServer, getHost
 * replaces the default server for this request only.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.weltedex.funko.other.AppConfig;

public class ModelJsonApi implements IRequestApi, IRequestServer {
    @Override
    public String getApi() {
        return "json_data.json";
    }

    @Override
    public String getHost() {
        return AppConfig.getModelHost();
    }
}
