/*
 * Builds the request for a paged, filterable product list and describes its reply. Filters and
 * paging are set with chained setters that return this, so the calls can be strung together in any
 * order before the request is sent; getApi returns a fixed path. The reply Bean pairs a member
 * holder with a ProductList of IdleProductModel items and page info. The member holder,
 * IdleSellerInfo, adds product and sales counts to UserInfoModel.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.http.model.PageInfoModel;
import com.weltedex.funko.http.model.UserInfoModel;

import java.util.List;

// 商品列表页
public class IdleProductListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/xz-product/product-list";
    }

    // 商家id
    private String type_id;
    // 是否包邮
    private String free_shipping;
    // 排序
    private String order_by;
    // 搜索关键字
    private String keywords;
    // 分页页数
    private int page;
    /**
     * Paging ints stay 0 and string filters stay null unless set, because nothing here supplies
     * defaults or checks ranges.
     */
    private int per_page;

    /**
     * free_shipping is a String rather than a boolean, so the value is stored as text and not
     * checked.
     */
    public IdleProductListApi setFree_shipping(String free_shipping) {
        this.free_shipping = free_shipping;
        return this;
    }

    public IdleProductListApi setKeywords(String keywords) {
        this.keywords = keywords;
        return this;
    }

    public IdleProductListApi setOrder_by(String order_by) {
        this.order_by = order_by;
        return this;
    }

    public IdleProductListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public IdleProductListApi setPer_page(int per_page) {
        this.per_page = per_page;
        return this;
    }

    public IdleProductListApi setType_id(String type_id) {
        this.type_id = type_id;
        return this;
    }

    // 返回数据
    public class Bean {
        /**
         * Both parts of the reply are null until set, so callers check memberDetail and
         * productList separately.
         */
        private IdleSellerInfo memberDetail;
        private ProductList productList;

        public IdleSellerInfo getMemberDetail() {
            return memberDetail;
        }

        public ProductList getProductList() {
            return productList;
        }

        public void setMemberDetail(IdleSellerInfo memberDetail) {
            this.memberDetail = memberDetail;
        }

        public void setProductList(ProductList productList) {
            this.productList = productList;
        }
    }
    /** 用户信息 */
    public class IdleSellerInfo extends UserInfoModel{

        /**
         * These counts are added on top of UserInfoModel's fields and are ints that default to 0.
         * Nothing here checks that the in-stock and out-of-stock counts add up to
         * all_product_count.
         */
        private int instock_product_count;
        private int outstock_product_count;
        private int all_product_count;
        private int product_count;
        private int sales_count;

        public int getAll_product_count() {
            return all_product_count;
        }

        public int getInstock_product_count() {
            return instock_product_count;
        }

        public int getOutstock_product_count() {
            return outstock_product_count;
        }

        public int getProduct_count() {
            return product_count;
        }

        public int getSales_count() {
            return sales_count;
        }


        public void setAll_product_count(int all_product_count) {
            this.all_product_count = all_product_count;
        }

        public void setInstock_product_count(int instock_product_count) {
            this.instock_product_count = instock_product_count;
        }

        public void setOutstock_product_count(int outstock_product_count) {
            this.outstock_product_count = outstock_product_count;
        }

        public void setProduct_count(int product_count) {
            this.product_count = product_count;
        }

        public void setSales_count(int sales_count) {
            this.sales_count = sales_count;
        }
    }

    public class ProductList {

        private PageInfoModel pageInfo;
        /**
         * result is public as well as having a getter and setter, so code can read or replace it
         * without going through them.
         */
        public List<IdleProductModel> result;

        public PageInfoModel getPageInfo() {
            return pageInfo;
        }

        public List<IdleProductModel> getResult() {
            return result;
        }

        public void setPageInfo(PageInfoModel pageInfo) {
            this.pageInfo = pageInfo;
        }

        public void setResult(List<IdleProductModel> result) {
            this.result = result;
        }
    }


}
