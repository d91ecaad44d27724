/*
 * Builds a filtered, sorted and paged query for the collection-card product list, and describes a
 * reply holding just that list. Each setter stores one filter and returns this, so a caller chains
 * only the ones it needs. Unset strings stay null and unset ints stay 0.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.ProductModel;

import java.util.List;

/**
 * desc   : 收藏卡商品列表
 */
public class CollectProductListApi implements IRequestApi {

    private String category;

    private String exclude;

    private String order;

    private String orderby;

    /**
     * page and per_page stay 0 if their setters are never called; nothing here substitutes a
     * default page or page size.
     */
    private int page;

    private int per_page;

    /**
     * search and tag are stored exactly as given, with no trimming or escaping in this class.
     */
    private String search;

    private String tag;

    @Override
    public String getApi() {
        return "/collection-card/product-list";
    }

    public CollectProductListApi setCategory(String category) {
        this.category = category;
        return this;
    }

    public CollectProductListApi setExclude(String exclude) {
        this.exclude = exclude;
        return this;
    }

    public CollectProductListApi setOrder(String order) {
        this.order = order;
        return this;
    }

    public CollectProductListApi setOrderby(String orderby) {
        this.orderby = orderby;
        return this;
    }

    public CollectProductListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public CollectProductListApi setPer_page(int per_page) {
        this.per_page = per_page;
        return this;
    }

    public CollectProductListApi setSearch(String search) {
        this.search = search;
        return this;
    }

    public CollectProductListApi setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Reply body. Unlike the gift log reply, no paging info comes with the list, so pagination
     * relies only on what the request asked for.
     */
    public static final class Bean {

        private List<ProductModel> productList;

        public List<ProductModel> getProductList() {
            return productList;
        }

        public void setProductList(List<ProductModel> productList) {
            this.productList = productList;
        }
    }
}
