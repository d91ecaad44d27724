/*
 * Sends a subscribe action to the store host. The reply lists template ids as Strings.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public class SubscribeOrderApi extends ShopApi implements IRequestApi {
    public static final class Bean {
        /**
         * template_ids is null when the reply omits it, so callers check before iterating.
         */
        private List<String> template_ids;

        public List<String> getTemplate_ids() {
            return template_ids;
        }

        public void setTemplate_ids(List<String> template_ids) {
            this.template_ids = template_ids;
        }
    }

    /**
     * action stays null until setAction is called; setAction returns this for chaining.
     */
    private String action;

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/store/subscribe";
    }


    public SubscribeOrderApi setAction(String action) {
        this.action = action;
        return this;
    }
}
