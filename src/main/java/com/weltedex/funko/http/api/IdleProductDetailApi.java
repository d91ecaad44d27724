/*
 * Builds the request for one product's detail. setId stores the id through a chained setter,
 * getApi returns a fixed path, and the reply Bean holds a single IdleProductModel.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.IdleProductModel;

public class IdleProductDetailApi implements IRequestApi {

    // 闲置商品详情接口
    @Override
    public String getApi() {
        return "/xz-product/product-detail";
    }

    // 商品id
    private String id;

    /**
     * The id is a String and is not added to the path.
     */
    public IdleProductDetailApi setId(String id) {
        this.id = id;
        return this;
    }

    // 商品详情
    public class Bean {
        private IdleProductModel productDetail;

        public IdleProductModel getProductDetail() {
            return productDetail;
        }

        public void setProductDetail(IdleProductModel productDetail) {
            this.productDetail = productDetail;
        }
    }

}
