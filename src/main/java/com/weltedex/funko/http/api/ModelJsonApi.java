package com.weltedex.funko.http.api;

import com.weltedex.funko.other.AppConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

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
