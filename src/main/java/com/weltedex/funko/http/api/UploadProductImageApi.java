/*
 * Uploads a list of product images to the default server. The reply sorts results into success and
 * error lists of untyped maps.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;

import java.io.File;
import java.util.List;
import java.util.Map;

public class UploadProductImageApi implements IRequestApi {
    /**
     * The parameter key is "product_images[]" rather than the field name; the brackets let every
     * file in the list be sent under one array-style key.
     */
    @HttpRename("product_images[]")
    private List<File> product_images;

    @Override
    public String getApi() {
        return "/mc-xz-product/product-images-upload-post";
    }

    public UploadProductImageApi setProduct_images(List<File> product_images) {
        this.product_images = product_images;
        return this;
    }

    /**
     * Inner, non-static class holding the upload outcome. The fields are public as well as having
     * accessors, so either route reads the same lists.
     */
    public class Bean {
        /**
         * Each entry is a raw Map whose keys come from the reply, and either list is null when the
         * reply omits it.
         */
        public List<Map> error_file;
        public List<Map> success_file;

        public List<Map> getError_file() {
            return error_file;
        }

        public List<Map> getSuccess_file() {
            return success_file;
        }

        public void setError_file(List<Map> error_file) {
            this.error_file = error_file;
        }

        public void setSuccess_file(List<Map> success_file) {
            this.success_file = success_file;
        }
    }
}
