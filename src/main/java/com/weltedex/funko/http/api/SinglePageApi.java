/*
 * Fetches one single page from "/single/detail" on the default server, selected by name. The
 * reply's SinglePageModel carries the page content and its scname.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

public class SinglePageApi implements IRequestApi {
    public static final class Bean {
        /**
         * singleDetail is null when the reply omits it, so callers check before reading content.
         */
        private SinglePageModel singleDetail;

        public SinglePageModel getSingleDetail() {
            return singleDetail;
        }

        public void setSingleDetail(SinglePageModel singleDetail) {
            this.singleDetail = singleDetail;
        }
    }

    public static final class SinglePageModel {
        private String content;
        private String scname;

        public String getContent() {
            return content;
        }

        public String getScname() {
            return scname;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setScname(String scname) {
            this.scname = scname;
        }
    }

    /**
     * Sent as the selector. It stays null until setName is called, and setName returns this for
     * chaining.
     */
    private String name;

    @Override
    public String getApi() {
        return "/single/detail";
    }

    public SinglePageApi setName(String name) {
        this.name = name;
        return this;
    }
}
