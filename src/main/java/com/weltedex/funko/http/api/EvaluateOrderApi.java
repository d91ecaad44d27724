/*
 * One class serves two uses on the same path. One is listing a product's reviews through
 * product_id and page. The other is submitting a review through order_id, line_item_id, comment
 * and rating. All are strings set by chained setters, and callers fill only the ones for their
 * use, so the others stay null.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 商品评价列表 / 评价订单
 */
public class EvaluateOrderApi extends ShopApi implements IRequestApi {
    private String product_id;
    private String page;
    private String order_id;
    private String line_item_id;
    private String comment;
    /**
     * Sent as a string even though the parsed EvaluateModel holds rating as a float.
     */
    private String rating;

    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/products/reviews";
    }

    public EvaluateOrderApi setProduct_id(String product_id) {
        this.product_id = product_id;
        return this;
    }

    public EvaluateOrderApi setPage(String page) {
        this.page = page;
        return this;
    }

    public EvaluateOrderApi setOrder_id(String order_id) {
        this.order_id = order_id;
        return this;
    }

    public EvaluateOrderApi setLine_item_id(String line_item_id) {
        this.line_item_id = line_item_id;
        return this;
    }

    public EvaluateOrderApi setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public EvaluateOrderApi setRating(String rating) {
        this.rating = rating;
        return this;
    }

    /**
     * One parsed review entry with reviewer avatar and name, a creation date string, a rating, the
     * text and image addresses.
     */
    public static final class EvaluateModel {
        private String id;
        private String avatar;
        private String name;
        private String date_created;
        /**
         * A float, so fractional values such as 4.5 are kept when parsed.
         */
        private float rating;
        private String review;
        /**
         * Holds image address strings and may be null when the response leaves it out.
         */
        private List<String> images;

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getDate_created() {
            return date_created;
        }

        public float getRating() {
            return rating;
        }

        public String getReview() {
            return review;
        }

        public List<String> getImages() {
            return images;
        }
    }
}
