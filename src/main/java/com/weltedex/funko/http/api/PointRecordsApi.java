/*
 * Paged, date-filtered request for points history. page, pagesize, start_date and end_date are set
 * by chained setters. The response nests pointsRecordsList with its own PageInfo and a list of
 * records, each with a reason, a date and an amount as strings.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 积分明细
 */
public class PointRecordsApi implements IRequestApi {
    private int page;
    private int pagesize;
    /**
     * The dates are plain strings with no parsing here, so the caller must supply the format the
     * server accepts.
     */
    private String start_date;
    private String end_date;

    @Override
    public String getApi() {
        return "/mcenter/points-records";
    }

    public PointRecordsApi setPage(int page) {
        this.page = page;
        return this;
    }

    public PointRecordsApi setPagesize(int pagesize) {
        this.pagesize = pagesize;
        return this;
    }

    public PointRecordsApi setStart_date(String start_date) {
        this.start_date = start_date;
        return this;
    }

    public PointRecordsApi setEnd_date(String end_date) {
        this.end_date = end_date;
        return this;
    }

    public static final class Bean {
        private PointRecordList pointsRecordsList;

        public PointRecordList getPointsRecordsList() {
            return pointsRecordsList;
        }
    }

    public static final class PointRecordList {
        private PageInfo pageInfo;
        private List<PointRecordModel> result;

        public PageInfo getPageInfo() {
            return pageInfo;
        }

        public List<PointRecordModel> getResult() {
            return result;
        }
    }

    /**
     * A nested class of its own rather than the shared PageInfoModel. It holds only the current
     * page number and the total page count.
     */
    public static final class PageInfo {
        private int curPage;
        /**
         * Compared with curPage to tell whether more pages remain. For example, curPage 3 with
         * pageCount 3 means the last page has been loaded.
         */
        private int pageCount;

        public int getCurPage() {
            return curPage;
        }

        public int getPageCount() {
            return pageCount;
        }
    }

    public static final class PointRecordModel {
        private String reason;
        private String date;
        /**
         * A string rather than a number, so any sign or formatting is kept exactly as the server
         * sends it.
         */
        private String amount;

        public String getReason() {
            return reason;
        }

        public String getDate() {
            return date;
        }

        public String getAmount() {
            return amount;
        }
    }
}
