/*
 * Toggles a product in or out of the customer's favourites. The product id is fixed at
 * construction and getApi returns a constant shop path. Bean reports whether the call succeeded
 * and the resulting favourite state.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 收藏和取消收藏商品
 */
public class CollectProductApi extends ShopApi implements IRequestApi {

    /**
     * Set only through the constructor and has no setter, so each product needs a new instance.
     */
    private String id;

    public CollectProductApi(String id) {
        this.id = id;
    }

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/customers/favor";
    }
    
    public static final class Bean {

        private boolean in_favor;
        private boolean success;

        public boolean isIn_favor() {
            return in_favor;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setIn_favor(boolean in_favor) {
            this.in_favor = in_favor;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}
