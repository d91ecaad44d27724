/*
 * Upload request for after-sale proof. It holds an action name, an order reference and a list of
 * files, each set by a setter that returns this so calls can be chained.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;
import java.util.List;

/**
 * 售后凭证上传
 */
public class AdminAjaxApi extends ShopApi implements IRequestApi {
    private String action;
    private String ced_rnx_return_request_order;
    /**
     * A list, so one request can carry several files. It stays null if the setter is never called.
     */
    private List<File> ced_rnx_return_request_files;

    @Override
    public String getApi() {
        return "/wp-admin/admin-ajax.php";
    }

    public AdminAjaxApi setAction(String action) {
        this.action = action;
        return this;
    }

    public AdminAjaxApi setCed_rnx_return_request_order(String ced_rnx_return_request_order) {
        this.ced_rnx_return_request_order = ced_rnx_return_request_order;
        return this;
    }

    public AdminAjaxApi setCed_rnx_return_request_files(List<File> ced_rnx_return_request_files) {
        this.ced_rnx_return_request_files = ced_rnx_return_request_files;
        return this;
    }
}
