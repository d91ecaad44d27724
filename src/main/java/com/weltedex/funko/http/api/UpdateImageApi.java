/*
 * Uploads a list of files to "/home/upload-images-to-woo-commerce" on the default server. The list
 * is given once, to the constructor.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;
import java.util.List;

public class UpdateImageApi implements IRequestApi {
    /**
     * The list reference is stored as given, with no copy or null check.
     */
    private List<File> files;

    public UpdateImageApi(List<File> files) {
        this.files = files;
    }

    @Override
    public String getApi() {
        return "/home/upload-images-to-woo-commerce";
    }
}
