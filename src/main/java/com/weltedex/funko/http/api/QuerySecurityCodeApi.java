/*
 * Queries one code against the "/collection-card/fw" path. No IRequestServer is implemented here,
 * so EasyHttp sends it to the globally configured server rather than the store host. The code
 * passed to the constructor is held in the field "code" and sent as that request parameter, so
 * each instance carries exactly one code. The reply is described by Bean, which pairs a
 * verification result (FwReturnModel, whose data is FwReturnData) with the product's ProductModel.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.ProductModel;

import java.util.List;
import java.util.Map;

public class QuerySecurityCodeApi implements IRequestApi {
    /**
     * Top-level reply shape: fw and productDetail are filled independently, so either may be null
     * if the reply omits that key.
     */
    public static final class Bean {
        private FwReturnModel fw;
        private ProductModel productDetail;

        public FwReturnModel getFw() {
            return fw;
        }

        public ProductModel getProductDetail() {
            return productDetail;
        }

        public void setFw(FwReturnModel fw) {
            this.fw = fw;
        }

        public void setProductDetail(ProductModel productDetail) {
            this.productDetail = productDetail;
        }
    }

    /**
     * Result envelope for the code check. code and status are primitive ints, so a reply missing
     * either key leaves it at 0, indistinguishable from an explicit 0.
     */
    public static final class FwReturnModel {
        private int code;
        private FwReturnData data;
        private int status;

        public int getCode() {
            return code;
        }

        public FwReturnData getData() {
            return data;
        }

        public int getStatus() {
            return status;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setData(FwReturnData data) {
            this.data = data;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Per-code details returned by the check; the counters are ints and default to 0 when
         * absent.
         */
        public static final class FwReturnData {
            private String codedata;
            private int hisQueryCount;
            /**
             * Raw, untyped maps: each record's keys and value types are whatever the reply holds,
             * so callers must cast entries themselves.
             */
            private List<Map> hisRecords;
            private String proCode;
            private String proName;
            private int queryIndex;

            public String getCodedata() {
                return codedata;
            }

            public int getHisQueryCount() {
                return hisQueryCount;
            }

            public List<Map> getHisRecords() {
                return hisRecords;
            }

            public String getProCode() {
                return proCode;
            }

            public String getProName() {
                return proName;
            }

            public int getQueryIndex() {
                return queryIndex;
            }

            public void setCodedata(String codedata) {
                this.codedata = codedata;
            }

            public void setHisQueryCount(int hisQueryCount) {
                this.hisQueryCount = hisQueryCount;
            }

            public void setHisRecords(List<Map> hisRecords) {
                this.hisRecords = hisRecords;
            }

            public void setProCode(String proCode) {
                this.proCode = proCode;
            }

            public void setProName(String proName) {
                this.proName = proName;
            }

            public void setQueryIndex(int queryIndex) {
                this.queryIndex = queryIndex;
            }
        }
    }

    /**
     * Set only through the constructor; there is no setter, so a new instance is needed for each
     * code.
     */
    private String code;

    public QuerySecurityCodeApi(String code) {
        this.code = code;
    }

    @Override
    public String getApi() {
        return "/collection-card/fw";
    }
}
