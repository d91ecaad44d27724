/*
 * Builds the request for a paged list of collected products and describes its reply. Page and page
 * size are set through chained setters that return this, and getApi returns a fixed path. The
 * reply Bean holds a ProductDataList of page info plus ProductDataModel entries, each wrapping an
 * IdleProductModel with its own id and type.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.http.model.PageInfoModel;

import java.util.List;

public class IdleProductCollectListApi implements IRequestApi {


    @Override
    public String getApi() {
        return "/mc-product-data/collect";
    }

    // 分页属性
    private int page;
    /**
     * Both paging ints stay 0 unless set, because nothing here supplies defaults.
     */
    private int per_page;

    public IdleProductCollectListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public IdleProductCollectListApi setPer_page(int per_page) {
        this.per_page = per_page;
        return this;
    }

    // 收藏的数据
    public class Bean {
        private ProductDataList memberProductDataList;

        public ProductDataList getMemberProductDataList() {
            return memberProductDataList;
        }

        public void setMemberProductDataList(ProductDataList memberProductDataList) {
            this.memberProductDataList = memberProductDataList;
        }
    }

    public class ProductDataList {
        private PageInfoModel pageInfo;
        private List<ProductDataModel> result;

        public PageInfoModel getPageInfo() {
            return pageInfo;
        }

        public List<ProductDataModel> getResult() {
            return result;
        }

        public void setPageInfo(PageInfoModel pageInfo) {
            this.pageInfo = pageInfo;
        }

        public void setResult(List<ProductDataModel> result) {
            this.result = result;
        }
    }

    public class ProductDataModel {

        /**
         * This entry's id is an int, while the order holders use String ids, so convert before
         * comparing ids across them.
         */
        private int id;
        /**
         * Null until set, so callers check it before reading the product.
         */
        private IdleProductModel productDetail;
        private String type;

        public int getId() {
            return id;
        }

        public IdleProductModel getProductDetail() {
            return productDetail;
        }

        public String getType() {
            return type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setProductDetail(IdleProductModel productDetail) {
            this.productDetail = productDetail;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
