/*
 * Requests the express-company query path with com and num values set by chained setters, and
 * defines the types for its answer. Bean holds a carrier detail typed as
 * AllLogisticsApi.LogisticsModel and a QueryLogisticsDetailModel result. That result holds com,
 * nu, an int status and a list of QueryLogisticsDetailLogModel entries. Each entry keeps its area
 * code and name, context, status and time as strings.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class QueryLogisticsDetailApi implements IRequestApi {

    private String com;
    private String num;

    @Override
    public String getApi() {
        return "/express-company/query";
    }

    public QueryLogisticsDetailApi setCom(String com) {
        this.com = com;
        return this;
    }

    public QueryLogisticsDetailApi setNum(String num) {
        this.num = num;
        return this;
    }

    /**
     * All three nested classes are non-static inner classes, so creating one directly needs an
     * enclosing QueryLogisticsDetailApi.
     */
    public class Bean {

        private AllLogisticsApi.LogisticsModel expressCompanyDetail;
        private QueryLogisticsDetailModel result;

        public AllLogisticsApi.LogisticsModel getExpressCompanyDetail() {
            return expressCompanyDetail;
        }

        public QueryLogisticsDetailModel getResult() {
            return result;
        }

        public void setExpressCompanyDetail(AllLogisticsApi.LogisticsModel expressCompanyDetail) {
            this.expressCompanyDetail = expressCompanyDetail;
        }

        public void setResult(QueryLogisticsDetailModel result) {
            this.result = result;
        }
    }

    public class QueryLogisticsDetailModel {

        private String com;
        /**
         * May be null or empty. Nothing here sorts the entries, so they stay in the order they
         * were set.
         */
        private List<QueryLogisticsDetailLogModel> data;
        private String nu;
        /**
         * status is an int here, while each log entry's status is a String, so comparing the two
         * needs a conversion.
         */
        private int status;

        public String getCom() {
            return com;
        }

        public List<QueryLogisticsDetailLogModel> getData() {
            return data;
        }

        public String getNu() {
            return nu;
        }

        public int getStatus() {
            return status;
        }

        public void setCom(String com) {
            this.com = com;
        }

        public void setData(List<QueryLogisticsDetailLogModel> data) {
            this.data = data;
        }

        public void setNu(String nu) {
            this.nu = nu;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    public class QueryLogisticsDetailLogModel {

        private String areaCode;
        private String areaName;
        private String context;
        private String status;
        /**
         * time is kept as text and never parsed here.
         */
        private String time;

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getContext() {
            return context;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
