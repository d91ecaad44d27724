/*
 * Sends the address, the item and the points choices needed to price an order before it is placed,
 * and describes the preview that comes back. The caller fills the request through chained setters.
 * Every value is a string except the two points flags. The reply Bean gathers address, cart,
 * shipping, payment, coupon and points sections. Shipping and Payment each pair method data with a
 * chosen_method string. Coupons reuses CouponApi.Bean.Coupon, so coupons from both endpoints share
 * one type.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;
import com.weltedex.funko.http.model.AddressModel;
import com.weltedex.funko.http.model.PointsModel;
import com.weltedex.funko.http.model.ShoppingCartModel;

import java.util.List;

/**
 * desc   : 运费试算
 */
public class ConfirmOrderApi extends ShopApi implements IRequestApi {

    /**
     * Address parts for the trial. They are plain strings with no validation, and any left unset
     * stay null.
     */
    private String address_1;
    private String buynow;
    private String city;
    private String country_id;
    private String discount_points;
    private String first_name;
    private String phone;
    private String postcode;
    /**
     * product_id and quantity are strings, so the caller passes text such as "2" rather than a
     * number.
     */
    private String product_id;
    private String quantity;
    private String state;
    /**
     * Both flags default to false when never set. The class sets no relation between them, so the
     * caller decides which combination to send.
     */
    private boolean use_points_discount;
    private boolean without_points;

    /**
     * The path is constant; none of the request fields shape it.
     */
    @Override
    public String getApi() {
        return "/wp-json/w2w/v1/cart/shipping";
    }

    /**
     * This and every setter below store the argument as given and return this for chaining; none
     * trims or checks its value.
     */
    public ConfirmOrderApi setAddress_1(String address_1) {
        this.address_1 = address_1;
        return this;
    }

    public ConfirmOrderApi setBuynow(String buynow) {
        this.buynow = buynow;
        return this;
    }

    public ConfirmOrderApi setCity(String city) {
        this.city = city;
        return this;
    }

    public ConfirmOrderApi setCountry_id(String country_id) {
        this.country_id = country_id;
        return this;
    }

    public ConfirmOrderApi setDiscount_points(String discount_points) {
        this.discount_points = discount_points;
        return this;
    }

    public ConfirmOrderApi setFirst_name(String first_name) {
        this.first_name = first_name;
        return this;
    }

    public ConfirmOrderApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public ConfirmOrderApi setPostcode(String postcode) {
        this.postcode = postcode;
        return this;
    }

    public ConfirmOrderApi setProduct_id(String product_id) {
        this.product_id = product_id;
        return this;
    }

    public ConfirmOrderApi setQuantity(String quantity) {
        this.quantity = quantity;
        return this;
    }

    public ConfirmOrderApi setState(String state) {
        this.state = state;
        return this;
    }

    public ConfirmOrderApi setUse_points_discount(boolean use_points_discount) {
        this.use_points_discount = use_points_discount;
        return this;
    }

    public ConfirmOrderApi setWithout_points(boolean without_points) {
        this.without_points = without_points;
        return this;
    }
    
    /**
     * Top-level preview. Each section is its own object, and any section the reply omits stays
     * null, so readers should check before use.
     */
    public static final class Bean {

        private AddressModel address;
        private ShoppingCartModel cart;
        private Shipping shipping;
        private Payment payment;
        private Coupons coupons;
        private PointsModel points;

        public AddressModel getAddress() {
            return address;
        }

        public ShoppingCartModel getCart() {
            return cart;
        }

        public Shipping getShipping() {
            return shipping;
        }

        public Payment getPayment() {
            return payment;
        }

        public Coupons getCoupons() {
            return coupons;
        }

        public PointsModel getPoints() {
            return points;
        }

        public void setAddress(AddressModel address) {
            this.address = address;
        }

        public void setCart(ShoppingCartModel cart) {
            this.cart = cart;
        }

        public void setShipping(Shipping shipping) {
            this.shipping = shipping;
        }

        public void setPayment(Payment payment) {
            this.payment = payment;
        }

        public void setCoupons(Coupons coupons) {
            this.coupons = coupons;
        }

        public void setPoints(PointsModel points) {
            this.points = points;
        }
    }

    /**
     * One shipping option. cost and shipping_tax are ints, so fractional amounts cannot be held
     * here.
     */
    public static final class ShippingMethod {

        private String id;
        private int instance_id;
        private String label;
        private int cost;
        private String method_id;
        private int shipping_tax;
        /**
         * taxes is a raw List, so its elements come back as Object and need a cast before use.
         */
        private List taxes;

        public String getId() {
            return id;
        }

        public int getInstance_id() {
            return instance_id;
        }

        public String getLabel() {
            return label;
        }

        public int getCost() {
            return cost;
        }

        public String getMethod_id() {
            return method_id;
        }

        public int getShipping_tax() {
            return shipping_tax;
        }

        public List getTaxes() {
            return taxes;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInstance_id(int instance_id) {
            this.instance_id = instance_id;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setCost(int cost) {
            this.cost = cost;
        }

        public void setMethod_id(String method_id) {
            this.method_id = method_id;
        }

        public void setShipping_tax(int shipping_tax) {
            this.shipping_tax = shipping_tax;
        }

        public void setTaxes(List taxes) {
            this.taxes = taxes;
        }
    }

    /**
     * Holds a single ShippingMethod in methods, not a list, beside the chosen_method string.
     */
    public static final class Shipping {

        private ShippingMethod methods;
        private String chosen_method;

        public ShippingMethod getMethods() {
            return methods;
        }

        public String getChosen_method() {
            return chosen_method;
        }

        public void setMethods(ShippingMethod methods) {
            this.methods = methods;
        }

        public void setChosen_method(String chosen_method) {
            this.chosen_method = chosen_method;
        }
    }

    /**
     * One payment option held entirely as text. Its id can be compared with Payment.chosen_method,
     * and title, description, icon and instructions are for display.
     */
    public static final class PaymentMethod {

        private String id;
        private String description;
        private String icon;
        private String title;
        private String instructions;

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }
    }

    /**
     * Unlike Shipping, methods here is a list, so several payment options arrive together with the
     * chosen_method string.
     */
    public static final class Payment {

        private List<PaymentMethod> methods;
        private String chosen_method;

        public List<PaymentMethod> getMethods() {
            return methods;
        }

        public String getChosen_method() {
            return chosen_method;
        }

        public void setMethods(List<PaymentMethod> methods) {
            this.methods = methods;
        }

        public void setChosen_method(String chosen_method) {
            this.chosen_method = chosen_method;
        }
    }

    /**
     * Counts plus two coupon lists. valid_count and applied_count are stored as received and are
     * not derived from the lists here. notused and expired reuse CouponApi's Coupon type, so code
     * that renders CouponApi results can take these lists too.
     */
    public static final class Coupons {

        private int valid_count;
        private int applied_count;
        private List<CouponApi.Bean.Coupon> notused;
        private List<CouponApi.Bean.Coupon> expired;

        public int getValid_count() {
            return valid_count;
        }

        public int getApplied_count() {
            return applied_count;
        }

        public List<CouponApi.Bean.Coupon> getNotused() {
            return notused;
        }

        public List<CouponApi.Bean.Coupon> getExpired() {
            return expired;
        }

        public void setValid_count(int valid_count) {
            this.valid_count = valid_count;
        }

        public void setApplied_count(int applied_count) {
            this.applied_count = applied_count;
        }

        public void setNotused(List<CouponApi.Bean.Coupon> notused) {
            this.notused = notused;
        }

        public void setExpired(List<CouponApi.Bean.Coupon> expired) {
            this.expired = expired;
        }
    }
}
