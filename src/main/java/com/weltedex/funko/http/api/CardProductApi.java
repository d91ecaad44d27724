/*
 * Requests the detail of one collection-card product by its numeric id, set through the chained
 * setId. The reply holds the product plus a member count.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.ProductModel;

/**
 * desc   : 收藏品卡片详情
 */
public class CardProductApi implements IRequestApi {

    /**
     * Stays 0 until setId is called; nothing here rejects a zero or negative id.
     */
    private int id;

    @Override
    public String getApi() {
        return "/collection-card/product-detail";
    }

    public CardProductApi setId(int id) {
        this.id = id;
        return this;
    }
    
    public static final class Bean {

        private ProductModel productDetail;
        /**
         * A plain int count reported alongside the product; it defaults to 0 if absent.
         */
        private int lighted_member_count;

        public ProductModel getProductDetail() {
            return productDetail;
        }

        public int getLighted_member_count() {
            return lighted_member_count;
        }

        public void setProductDetail(ProductModel productDetail) {
            this.productDetail = productDetail;
        }

        public void setLighted_member_count(int lighted_member_count) {
            this.lighted_member_count = lighted_member_count;
        }
    }
}
