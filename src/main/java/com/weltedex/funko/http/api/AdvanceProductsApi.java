/*
 * Paged request for the pre-sale product list. page and pagesize are set by chained setters, and
 * the products arrive nested as Bean.productList.result.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.ProductModel;

import java.util.List;

/**
 * 预售商品列表
 */
public class AdvanceProductsApi implements IRequestApi {
    /**
     * Both are ints, so they stay 0 if their setters are not called.
     */
    private int page;
    private int pagesize;

    @Override
    public String getApi() {
        return "/product/advance-products";
    }

    public AdvanceProductsApi setPage(int page) {
        this.page = page;
        return this;
    }

    public AdvanceProductsApi setPagesize(int pagesize) {
        this.pagesize = pagesize;
        return this;
    }

    /**
     * Two levels of wrapping: the response object holds productList, which holds the list.
     */
    public static final class Bean {
        private ProductList productList;

        public ProductList getProductList() {
            return productList;
        }
    }

    public static final class ProductList {
        private List<ProductModel> result;

        public List<ProductModel> getResult() {
            return result;
        }
    }
}
