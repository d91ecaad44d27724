/*
 * Request that lights up a collection card using a code fixed at construction. Bean pairs the
 * FwReturnModel type from QuerySecurityCodeApi with the product detail model of the card.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.ProductModel;

public class LightenCardApi implements IRequestApi {
    private String code;
    /**
     * There is no setter for code, so a different code needs a new instance.
     */
    public LightenCardApi(String code) {
        this.code = code;
    }

    @Override
    public String getApi() {
        return "/collection-card/light-up-post";
    }

    public final static class Bean{
        private QuerySecurityCodeApi.FwReturnModel fw;
        private ProductModel productDetail;

        public QuerySecurityCodeApi.FwReturnModel getFw() {
            return fw;
        }

        public ProductModel getProductDetail() {
            return productDetail;
        }

        public void setFw(QuerySecurityCodeApi.FwReturnModel fw) {
            this.fw = fw;
        }

        public void setProductDetail(ProductModel productDetail) {
            this.productDetail = productDetail;
        }
    }
}
