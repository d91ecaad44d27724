/*
 * Request for one page of idle product listings at the mc-xz-product index. Bean returns buy and
 * sell order counts together with IdleProductList, which pairs the page info with that page's
 * product models. page and per_page stay 0 unless set.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.IdleProductModel;
import com.weltedex.funko.http.model.PageInfoModel;

import java.util.List;

public class MyPublishedIdleApi implements IRequestApi {
    private int page;
    private int per_page;
    @Override
    public String getApi() {
        return "/mc-xz-product/index";
    }

    public MyPublishedIdleApi setPage(int page) {
        this.page = page;
        return this;
    }

    public MyPublishedIdleApi setPer_page(int per_page) {
        this.per_page = per_page;
        return this;
    }

    /**
     * Page wrapper: pageInfo describes the page and result holds its products; both are null until
     * set.
     */
    public class IdleProductList{
        private PageInfoModel pageInfo;
        private List<IdleProductModel> result;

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

    public class Bean{
        /**
         * buy_order_count and sell_order_count are plain ints beside the product list and read 0
         * until set.
         */
        private int buy_order_count;
        private IdleProductList productList;
        private int sell_order_count;

        public int getBuy_order_count() {
            return buy_order_count;
        }

        public IdleProductList getProductList() {
            return productList;
        }

        public int getSell_order_count() {
            return sell_order_count;
        }

        public void setBuy_order_count(int buy_order_count) {
            this.buy_order_count = buy_order_count;
        }

        public void setProductList(IdleProductList productList) {
            this.productList = productList;
        }

        public void setSell_order_count(int sell_order_count) {
            this.sell_order_count = sell_order_count;
        }
    }
}
