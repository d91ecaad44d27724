/*
 * Reads member info from the store host. Its reply wraps a single untyped "center" map.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.Map;

public class ShopMineApi extends ShopApi implements IRequestApi {
    public static final class Bean {
        /**
         * Raw Map: its keys and value types are whatever the reply contains, and callers cast
         * them.
         */
        private Map center;

        public Map getCenter() {
            return center;
        }

        public void setCenter(Map center) {
            this.center = center;
        }
    }

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/customers/memberinfo";
    }
}
