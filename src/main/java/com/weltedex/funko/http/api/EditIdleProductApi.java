/*
 * Request to edit a published item. The item id is fixed in the constructor and placed in the
 * query string, while added, edited and deleted images, content, freight, price and type are set
 * through chained setters.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    EditIdleProductApi  编辑商品
 */
public class EditIdleProductApi implements IRequestApi {

    @Override
    public String getApi() {
        // The id is concatenated at call time, so for id 42 the path is
        // /mc-xz-product/product-edit-post?id=42. A null id gives the literal text null.
        return "/mc-xz-product/product-edit-post?id=" + id;
    }

    /**
     * Added, edited and deleted images are three separate JSON strings, so one request can carry
     * all three kinds of change.
     */
    private String add_images_json;

    private String content;

    private String delete_images_json;

    private String edit_images_json;

    private String freight;

    private String id;

    private String price;

    private String type_id;

    public EditIdleProductApi(String id) {
        this.id = id;
    }

    public EditIdleProductApi setAdd_images_json(String add_images_json) {
        this.add_images_json = add_images_json;
        return this;
    }

    public EditIdleProductApi setContent(String content) {
        this.content = content;
        return this;
    }

    public EditIdleProductApi setDelete_images_json(String delete_images_json) {
        this.delete_images_json = delete_images_json;
        return this;
    }

    public EditIdleProductApi setEdit_images_json(String edit_images_json) {
        this.edit_images_json = edit_images_json;
        return this;
    }

    public EditIdleProductApi setFreight(String freight) {
        this.freight = freight;
        return this;
    }

    public EditIdleProductApi setPrice(String price) {
        this.price = price;
        return this;
    }

    public EditIdleProductApi setType_id(String type_id) {
        this.type_id = type_id;
        return this;
    }

    public class Bean {

        private String product_id;

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }
    }
}
