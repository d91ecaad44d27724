/*
 * Fetches a page of ad products from "/ad-product/index". It does not extend ShopApi, so it is
 * sent to the default server, not the store host. Page, pagesize and type_id are its request
 * parameters, and the setters chain. The reply (Bean) pairs the product listing with the list of
 * available types.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;
import java.util.Map;

public class ShopSignTypesApi implements IRequestApi {
    public static final class Bean {
        /**
         * An untyped Map rather than a model, so callers read the listing's keys and cast the
         * values themselves.
         */
        private Map adProductList;
        private List<ProductSighTypeModel> adProductType;

        public Map getAdProductList() {
            return adProductList;
        }

        public List<ProductSighTypeModel> getAdProductType() {
            return adProductType;
        }

        public void setAdProductList(Map adProductList) {
            this.adProductList = adProductList;
        }

        public void setAdProductType(List<ProductSighTypeModel> adProductType) {
            this.adProductType = adProductType;
        }
    }

    /**
     * One ad-product type. Its id is an int here, while QuestionCenterApi.ArticleTypeModel keeps
     * its id as a String.
     */
    public static final class ProductSighTypeModel {
        private int id;
        private String type_name;
        private String type_scname;

        public int getId() {
            return id;
        }

        public String getType_name() {
            return type_name;
        }

        public String getType_scname() {
            return type_scname;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public void setType_scname(String type_scname) {
            this.type_scname = type_scname;
        }
    }

    /**
     * page and pagesize default to 0 until set. type_id is a String and stays null until set.
     */
    private int page;
    private int pagesize;
    private String type_id;

    @Override
    public String getApi() {
        return "/ad-product/index";
    }

    public ShopSignTypesApi setPage(int page) {
        this.page = page;
        return this;
    }

    public ShopSignTypesApi setPagesize(int pagesize) {
        this.pagesize = pagesize;
        return this;
    }

    public ShopSignTypesApi setType_id(String type_id) {
        this.type_id = type_id;
        return this;
    }
}
