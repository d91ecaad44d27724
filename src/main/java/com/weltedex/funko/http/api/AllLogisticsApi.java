/*
 * Fetches the full list of express companies, each as a code and a display name.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 全部快递公司
 */
public class AllLogisticsApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/express-company/index";
    }

    public static final class Bean {
        private List<LogisticsModel> expressCompanyList;

        public List<LogisticsModel> getExpressCompanyList() {
            return expressCompanyList;
        }
    }

    public static final class LogisticsModel {
        /**
         * code and company_name are both read-only strings filled by parsing.
         */
        private String code;
        private String company_name;

        public String getCode() {
            return code;
        }

        public String getCompany_name() {
            return company_name;
        }
    }
}
