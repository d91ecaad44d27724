/*
 * Asks the express-company autonumber path about the num value set through setNum. Bean wraps the
 * result list, and each QueryLogisticsModel entry holds a comCode and a name.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class QueryLogisticsApi implements IRequestApi {

    private String num;

    @Override
    public String getApi() {
        return "/express-company/autonumber";
    }

    public QueryLogisticsApi setNum(String num) {
        this.num = num;
        return this;
    }

    /**
     * Bean and QueryLogisticsModel are non-static inner classes, so creating either one directly
     * needs an enclosing QueryLogisticsApi instance.
     */
    public class Bean {

        private List<QueryLogisticsModel> result;

        public List<QueryLogisticsModel> getResult() {
            return result;
        }

        public void setResult(List<QueryLogisticsModel> result) {
            this.result = result;
        }
    }

    public class QueryLogisticsModel {

        private String comCode;
        private String name;

        public String getComCode() {
            return comCode;
        }

        public String getName() {
            return name;
        }

        public void setComCode(String comCode) {
            this.comCode = comCode;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
