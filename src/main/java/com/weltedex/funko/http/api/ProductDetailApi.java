/*
 * Names the product-detail path and keeps the product id given to the constructor.
 * ProductDetailBean wraps one ProductModel from the model package.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.ProductModel;

public class ProductDetailApi implements IRequestApi {

    /**
     * 商品id
     */
    private String id;

    /**
     * A non-static inner class, so creating an instance needs an enclosing ProductDetailApi.
     */
    public class ProductDetailBean {
        private ProductModel productDetail;

        public ProductModel getProductDetail() {
            return productDetail;
        }

        public void setProductDetail(ProductModel productDetail) {
            this.productDetail = productDetail;
        }
    }

    public ProductDetailApi(String id) {
        this.id = id;
    }

    @Override
    public String getApi() {
        return "/product/product-detail";
    }
}
