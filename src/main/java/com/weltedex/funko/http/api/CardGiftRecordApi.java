/*
 * Describes a paged request for the member's collection-card gift log and the nested shape of its
 * reply. The caller fills page and pagesize through chained setters, and getApi supplies a fixed
 * path. The reply is nested three levels deep. Bean holds one LogList, and LogList pairs paging
 * data with a list of LogListModel records. Each record carries the LogModel items given in it,
 * and each item has its own product details.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.PageInfoModel;
import com.weltedex.funko.http.model.ProductModel;

import java.util.List;

/**
 * desc   : 赠送礼品记录
 */
public class CardGiftRecordApi implements IRequestApi {

    /**
     * Page number to fetch. It stays 0 until setPage is called, because int fields default to 0.
     */
    private int page;

    /**
     * Items per page. Like page, it is 0 unless setPagesize is called.
     */
    private int pagesize;

    /**
     * The path is constant and does not include page or pagesize.
     */
    @Override
    public String getApi() {
        return "/collection-card/member-collection-card-donate-log";
    }

    /**
     * Returns this so calls can be chained, e.g. new
     * CardGiftRecordApi().setPage(1).setPagesize(20).
     */
    public CardGiftRecordApi setPage(int page) {
        this.page = page;
        return this;
    }

    public CardGiftRecordApi setPagesize(int pagesize) {
        this.pagesize = pagesize;
        return this;
    }
    
    /**
     * Top-level reply body. Its single field wraps the paged log, so the records and their paging
     * info arrive together.
     */
    public static final class Bean {

        private LogList memberCollectionCardDonateLogList;

        public LogList getMemberCollectionCardDonateLogList() {
            return memberCollectionCardDonateLogList;
        }

        public void setMemberCollectionCardDonateLogList(LogList memberCollectionCardDonateLogList) {
            this.memberCollectionCardDonateLogList = memberCollectionCardDonateLogList;
        }
    }

    /**
     * One page of gift records. pageInfo describes the paging state and result holds the records
     * on this page; both stay null until set.
     */
    public static final class LogList {

        private PageInfoModel pageInfo;

        private List<LogListModel> result;

        public PageInfoModel getPageInfo() {
            return pageInfo;
        }

        public List<LogListModel> getResult() {
            return result;
        }

        public void setPageInfo(PageInfoModel pageInfo) {
            this.pageInfo = pageInfo;
        }

        public void setResult(List<LogListModel> result) {
            this.result = result;
        }
    }

    /**
     * One gift event, recording the giver (member_id), the receiver (receiver_id), a mobile
     * string, an itime value and the items handed over.
     */
    public static final class LogListModel {

        private String id;
        private String member_id;
        private String receiver_id;
        private String mobile;
        /**
         * itime is stored as a long rather than an int, so values beyond the int range still fit.
         */
        private long itime;
        /**
         * Items given in this event. The list stays null until set, and each entry repeats the
         * giver, receiver and mobile of this record.
         */
        private List<LogModel> memberCollectionCardDonateLogItems;

        public String getId() {
            return id;
        }

        public String getMember_id() {
            return member_id;
        }

        public String getReceiver_id() {
            return receiver_id;
        }

        public String getMobile() {
            return mobile;
        }

        public long getItime() {
            return itime;
        }

        public List<LogModel> getMemberCollectionCardDonateLogItems() {
            return memberCollectionCardDonateLogItems;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public void setReceiver_id(String receiver_id) {
            this.receiver_id = receiver_id;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setItime(long itime) {
            this.itime = itime;
        }

        public void setMemberCollectionCardDonateLogItems(List<LogModel> memberCollectionCardDonateLogItems) {
            this.memberCollectionCardDonateLogItems = memberCollectionCardDonateLogItems;
        }
    }

    /**
     * One item within a gift event. It carries product, sku, code and category ids as strings,
     * plus full product data in productDetail.
     */
    public static final class LogModel {

        private String id;
        private String member_id;
        private String receiver_id;
        private String mobile;
        private String product_id;
        private String sku;
        private String code;
        private String category_id;
        /**
         * log_id is a plain string, and nothing here checks it against the enclosing record's id.
         */
        private String log_id;
        /**
         * Product data in the shared ProductModel type, which CardProductApi and
         * CollectProductListApi also use.
         */
        private ProductModel productDetail;

        public String getId() {
            return id;
        }

        public String getMember_id() {
            return member_id;
        }

        public String getReceiver_id() {
            return receiver_id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getSku() {
            return sku;
        }

        public String getCode() {
            return code;
        }

        public String getCategory_id() {
            return category_id;
        }

        public String getLog_id() {
            return log_id;
        }

        public ProductModel getProductDetail() {
            return productDetail;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public void setReceiver_id(String receiver_id) {
            this.receiver_id = receiver_id;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCategory_id(String category_id) {
            this.category_id = category_id;
        }

        public void setLog_id(String log_id) {
            this.log_id = log_id;
        }

        public void setProductDetail(ProductModel productDetail) {
            this.productDetail = productDetail;
        }
    }
}
