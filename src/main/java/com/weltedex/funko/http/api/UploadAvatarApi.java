/*
 * Uploads an avatar image file to the store host. The file is supplied through a chained setter.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

public class UploadAvatarApi extends ShopApi implements IRequestApi {
    /**
     * A File field; EasyHttp sends a request that holds File fields as a multipart form.
     */
    private File image;

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/customers/profile/avatar";
    }

    public UploadAvatarApi setImage(File image) {
        this.image = image;
        return this;
    }
}
