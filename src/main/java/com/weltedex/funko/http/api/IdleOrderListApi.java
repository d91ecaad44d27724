/*
 * Builds the request for a paged list of buy orders and describes its reply. Page, page size and
 * the process filter are set through chained setters that return this, and getApi returns a fixed
 * path. Under Bean.orderList, the reply nests page info and a list of
 * IdleOrderDetailApi.IdleOrderDetailModel items, the same type that holds a single order's detail.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.PageInfoModel;

import java.util.List;

public class IdleOrderListApi implements IRequestApi {


    @Override
    public String getApi() {
        return "/mc-xz-buy-order/index";
    }

    /** 分页参数 */
    private int page;
    /**
     * Unset ints stay 0 and an unset process stays null, because nothing here supplies defaults or
     * checks ranges.
     */
    private int per_page;
    /** 状态 */
    private String process;

    public IdleOrderListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public IdleOrderListApi setPer_page(int per_page) {
        this.per_page = per_page;
        return this;
    }

    public IdleOrderListApi setProcess(String process) {
        this.process = process;
        return this;
    }

    // 闲置列表信息
    public class Bean {
        // 订单列表信息
        private IdleOrderList orderList;

        public IdleOrderList getOrderList() {
            return orderList;
        }

        public void setOrderList(IdleOrderList orderList) {
            this.orderList = orderList;
        }

    }

    public class IdleOrderList {

        private PageInfoModel pageInfo;
        //  订单列表信息
        private List<IdleOrderDetailApi.IdleOrderDetailModel> result;

        public PageInfoModel getPageInfo() {
            return pageInfo;
        }

        public List<IdleOrderDetailApi.IdleOrderDetailModel> getResult() {
            return result;
        }

        public void setPageInfo(PageInfoModel pageInfo) {
            this.pageInfo = pageInfo;
        }

        public void setResult(List<IdleOrderDetailApi.IdleOrderDetailModel> result) {
            this.result = result;
        }
    }
}
