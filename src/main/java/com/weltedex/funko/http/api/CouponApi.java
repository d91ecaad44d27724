/*
 * Fetches the customer's coupons from a fixed shop path and describes the reply, which groups them
 * into used, not-used and expired lists. Each list holds the nested Coupon type, which
 * ConfirmOrderApi.Coupons also reuses. Coupon mirrors the fields for one coupon as returned. It
 * also adds _showType, whose accessors break the getX/setX naming used by the rest.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * desc   : 查询用户的优惠券
 */
public class CouponApi extends ShopApi implements IRequestApi {

    /**
     * Takes no parameters; the path alone identifies the request.
     */
    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/customers/coupon";
    }
    
    /**
     * The three lists are separate, and each stays null if the reply leaves it out. A caller
     * showing every coupon must combine them itself.
     */
    public static final class Bean {

        private List<Coupon> used;
        private List<Coupon> notused;
        private List<Coupon> expired;

        public List<Coupon> getUsed() {
            return used;
        }

        public List<Coupon> getNotused() {
            return notused;
        }

        public List<Coupon> getExpired() {
            return expired;
        }

        public void setUsed(List<Coupon> used) {
            this.used = used;
        }

        public void setNotused(List<Coupon> notused) {
            this.notused = notused;
        }

        public void setExpired(List<Coupon> expired) {
            this.expired = expired;
        }

        /**
         * One coupon. Being a static nested class, it can be created without a Bean instance,
         * which lets ConfirmOrderApi declare lists of it.
         */
        public static final class Coupon {

            private int id;
            private String code;
            /**
             * amount, minimum_amount and maximum_amount are strings, so any arithmetic needs
             * parsing first, e.g. Double.parseDouble("10.00") gives 10.0.
             */
            private String amount;
            private int receive_limit;
            /**
             * The three dates are kept as raw strings; nothing here parses or compares them.
             */
            private String date_created;
            private String date_start;
            private String date_expires;
            private String discount_type;
            private String description;
            /**
             * usage_count sits beside usage_limit and usage_limit_per_user, so a caller can work
             * out remaining uses, e.g. a limit of 5 with a count of 3 leaves 2. The class itself
             * does no such check.
             */
            private int usage_count;
            private boolean individual_use;
            private int usage_limit;
            private int usage_limit_per_user;
            private boolean virtual;
            private boolean free_shipping;
            private boolean exclude_sale_items;
            private String minimum_amount;
            private String maximum_amount;
            /**
             * is_expired, is_receive_limit_reached and is_valid are stored flags; nothing here
             * derives them from the dates or counts.
             */
            private boolean is_expired;
            private int user_receive_limit;
            private String instruction;
            private boolean is_receive_limit_reached;
            private boolean is_valid;
            /**
             * selected defaults to false and can be changed through setSelected, independently of
             * any server field.
             */
            private boolean selected;
            /**
             * These four id and category lists are raw Lists, so their elements come back as
             * Object and must be cast.
             */
            private List product_ids;
            private List excluded_product_ids;
            private List product_categories;
            private List excluded_product_categories;

            /**
             * The leading underscore makes its accessors get_showType and set_showType, unlike the
             * camel-case pattern used elsewhere.
             */
            private String _showType;

            public int getId() {
                return id;
            }

            public String getCode() {
                return code;
            }

            public String getAmount() {
                return amount;
            }

            public int getReceive_limit() {
                return receive_limit;
            }

            public String getDate_created() {
                return date_created;
            }

            public String getDate_start() {
                return date_start;
            }

            public String getDate_expires() {
                return date_expires;
            }

            public String getDiscount_type() {
                return discount_type;
            }

            public String getDescription() {
                return description;
            }

            public int getUsage_count() {
                return usage_count;
            }

            public boolean isIndividual_use() {
                return individual_use;
            }

            public int getUsage_limit() {
                return usage_limit;
            }

            public int getUsage_limit_per_user() {
                return usage_limit_per_user;
            }

            public boolean isVirtual() {
                return virtual;
            }

            public boolean isFree_shipping() {
                return free_shipping;
            }

            public boolean isExclude_sale_items() {
                return exclude_sale_items;
            }

            public String getMinimum_amount() {
                return minimum_amount;
            }

            public String getMaximum_amount() {
                return maximum_amount;
            }

            /**
             * Boolean getters add is to names that already start with is, giving isIs_expired.
             * Code that looks these up by name must use that form.
             */
            public boolean isIs_expired() {
                return is_expired;
            }

            public int getUser_receive_limit() {
                return user_receive_limit;
            }

            public String getInstruction() {
                return instruction;
            }

            public boolean isIs_receive_limit_reached() {
                return is_receive_limit_reached;
            }

            public boolean isIs_valid() {
                return is_valid;
            }

            public boolean isSelected() {
                return selected;
            }

            public List getProduct_ids() {
                return product_ids;
            }

            public List getExcluded_product_ids() {
                return excluded_product_ids;
            }

            public List getProduct_categories() {
                return product_categories;
            }

            public List getExcluded_product_categories() {
                return excluded_product_categories;
            }

            public String get_showType() {
                return _showType;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setReceive_limit(int receive_limit) {
                this.receive_limit = receive_limit;
            }

            public void setDate_created(String date_created) {
                this.date_created = date_created;
            }

            public void setDate_start(String date_start) {
                this.date_start = date_start;
            }

            public void setDate_expires(String date_expires) {
                this.date_expires = date_expires;
            }

            public void setDiscount_type(String discount_type) {
                this.discount_type = discount_type;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setUsage_count(int usage_count) {
                this.usage_count = usage_count;
            }

            public void setIndividual_use(boolean individual_use) {
                this.individual_use = individual_use;
            }

            public void setUsage_limit(int usage_limit) {
                this.usage_limit = usage_limit;
            }

            public void setUsage_limit_per_user(int usage_limit_per_user) {
                this.usage_limit_per_user = usage_limit_per_user;
            }

            public void setVirtual(boolean virtual) {
                this.virtual = virtual;
            }

            public void setFree_shipping(boolean free_shipping) {
                this.free_shipping = free_shipping;
            }

            public void setExclude_sale_items(boolean exclude_sale_items) {
                this.exclude_sale_items = exclude_sale_items;
            }

            public void setMinimum_amount(String minimum_amount) {
                this.minimum_amount = minimum_amount;
            }

            public void setMaximum_amount(String maximum_amount) {
                this.maximum_amount = maximum_amount;
            }

            public void setIs_expired(boolean is_expired) {
                this.is_expired = is_expired;
            }

            public void setUser_receive_limit(int user_receive_limit) {
                this.user_receive_limit = user_receive_limit;
            }

            public void setInstruction(String instruction) {
                this.instruction = instruction;
            }

            public void setIs_receive_limit_reached(boolean is_receive_limit_reached) {
                this.is_receive_limit_reached = is_receive_limit_reached;
            }

            public void setIs_valid(boolean is_valid) {
                this.is_valid = is_valid;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public void setProduct_ids(List product_ids) {
                this.product_ids = product_ids;
            }

            public void setExcluded_product_ids(List excluded_product_ids) {
                this.excluded_product_ids = excluded_product_ids;
            }

            public void setProduct_categories(List product_categories) {
                this.product_categories = product_categories;
            }

            public void setExcluded_product_categories(List excluded_product_categories) {
                this.excluded_product_categories = excluded_product_categories;
            }

            /**
             * The parameter name drops the underscore, so the assignment needs no this qualifier.
             */
            public void set_showType(String showType) {
                _showType = showType;
            }
        }
    }
}
