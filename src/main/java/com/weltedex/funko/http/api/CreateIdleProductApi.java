/*
 * Request to publish an item. Images as a JSON string, text content, freight, price and a type id
 * are set through chained setters, and the Bean carries the product_id from the reply.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    CreateIdleProductApi  发布闲置商品
 */
public class CreateIdleProductApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/mc-xz-product/product-add-post";
    }

    /**
     * Images arrive as one ready JSON string, and price and freight arrive as plain text, so this
     * class does no parsing, number checking or rounding.
     */
    private String add_images_json;

    private String content;

    private String freight;

    private String price;

    private String type_id;

    public CreateIdleProductApi setAdd_images_json(String add_images_json) {
        this.add_images_json = add_images_json;
        return this;
    }

    public CreateIdleProductApi setContent(String content) {
        this.content = content;
        return this;
    }

    public CreateIdleProductApi setFreight(String freight) {
        this.freight = freight;
        return this;
    }

    public CreateIdleProductApi setPrice(String price) {
        this.price = price;
        return this;
    }

    public CreateIdleProductApi setType_id(String type_id) {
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
