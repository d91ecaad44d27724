/*
 * Describes the request for a single order and the types that hold the order data. The request
 * object keeps only the order id, which the constructor sets and getApi splices into the path.
 * OrderDetailModel is the root of the order data: it holds a ShipperModel, two BillingModel
 * address blocks (billing and shipping) and a list of ProductModel line items, plus loosely typed
 * Map and List<Map> parts. Only three members compute anything. ProductModel turns its untyped
 * image and category data into display strings, and OrderDetailModel falls back to its meta data
 * when no order number is set.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;
import java.util.Map;

/**
 * Requests one order by id. It extends ShopApi and implements the request library's IRequestApi,
 * whose getApi supplies the path.
 */
public class OrderDetailApi extends ShopApi implements IRequestApi {

    /**
     * The order id, set once by the constructor and read by getApi. There is no setter, so each
     * order needs its own instance.
     */
    private String id;

    /**
     * Formats the id into the last path segment, so id "123" gives /wp-json/w2w/v1/orders/123. A
     * null id is formatted as the text "null".
     */
    @Override
    public String getApi() {
        return String.format("/wp-json/w2w/v1/orders/%s", id);
    }

    public OrderDetailApi(String id) {
        this.id = id;
    }

    /**
     * Carrier block of an order: a code plus the shipper's icon, name and slug, all held as plain
     * strings with no checks.
     */
    public static final class ShipperModel {
        private String code;
        private String shipper_icon;
        private String shipper_name;
        private String shipper_slug;

        public String getCode() {
            return code;
        }

        public String getShipper_icon() {
            return shipper_icon;
        }

        public String getShipper_name() {
            return shipper_name;
        }

        public String getShipper_slug() {
            return shipper_slug;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setShipper_icon(String shipper_icon) {
            this.shipper_icon = shipper_icon;
        }

        public void setShipper_name(String shipper_name) {
            this.shipper_name = shipper_name;
        }

        public void setShipper_slug(String shipper_slug) {
            this.shipper_slug = shipper_slug;
        }
    }

    /**
     * Address and contact block. OrderDetailModel uses this one type for both its billing and its
     * shipping fields. The country and state fields each have a separate label field beside them,
     * and the class does not tie the two together.
     */
    public static final class BillingModel {
        private String address_1;
        private String city;
        private String company;
        private String country;
        private String country_label;
        private String email;
        private String first_name;
        private String last_name;
        private String phone;
        private String postcode;
        private String state;
        private String state_label;

        public String getAddress_1() {
            return address_1;
        }

        public String getCity() {
            return city;
        }

        public String getCompany() {
            return company;
        }

        public String getCountry() {
            return country;
        }

        public String getCountry_label() {
            return country_label;
        }

        public String getEmail() {
            return email;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getPostcode() {
            return postcode;
        }

        public String getState() {
            return state;
        }

        public String getState_label() {
            return state_label;
        }

        public void setAddress_1(String address_1) {
            this.address_1 = address_1;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCountry_label(String country_label) {
            this.country_label = country_label;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPostcode(String postcode) {
            this.postcode = postcode;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setState_label(String state_label) {
            this.state_label = state_label;
        }
    }

    /**
     * One order line. Besides plain values it keeps categories as a list of maps and the image as
     * an untyped Object, which getImageUrl and getCategoryText turn into display strings.
     */
    public static final class ProductModel {
        /**
         * getCategoryText reads each map only through its "name" key.
         */
        private List<Map> categories;
        private String id;
        /**
         * Declared as Object because getImageUrl accepts two shapes here: a list whose first entry
         * holds a "single" map with a "url", or a map with a "src".
         */
        private Object image;
        private String name;
        private double price;
        private String product_id;
        private int quantity;
        private String sku;
        private double subtotal;
        private double subtotal_tax;
        private double total;
        private double total_tax;

        /**
         * Returns the image URL from whichever shape image has, or an empty string when neither
         * shape matches. For example, [{"single":{"url":"a.jpg"}}] gives "a.jpg", {"src":"b.jpg"}
         * gives "b.jpg", and null or a plain string gives "".
         */
        public String getImageUrl() {
            // List shape: only the first entry is read, and later entries are ignored.
            if (image instanceof List) {
                List list = (List) image;
                // An empty list skips to the empty-string return.
                if (list != null && list.size() > 0) {
                    // The first entry must be a Map for this cast to succeed.
                    Map imageItem = (Map) list.get(0);
                    // Without a "single" key the method falls through and returns "".
                    if (imageItem.containsKey("single")) {
                        Map single = (Map) imageItem.get("single");
                        // Returns null, not "", when the "single" map has no "url" entry.
                        return (String) single.get("url");
                    }
                }
            } else if (image instanceof Map) {
                // Map shape: the URL is the "src" entry. A map without that entry gives null
                // rather than "".
                Map map = (Map) image;
                return (String) map.get("src");
            }

            // Reached for a null image, for any other type, and for a list that does not lead to a
            // "single" map.
            return "";
        }

        /**
         * Joins the "name" of each category with " | " between them, so the names Figures and Toys
         * give "Figures | Toys". Null or empty categories give "".
         */
        public String getCategoryText() {
            StringBuilder builder = new StringBuilder();

            if (getCategories() != null && !getCategories().isEmpty()) {
                for (Map content : getCategories()) {
                    // A missing name is appended as the text "null", because StringBuilder writes
                    // a null value as that word.
                    builder.append(content.get("name"));
                    // The separator is skipped only when the entry's first position in the list is
                    // the last index. indexOf compares by equals, so for two equal maps [A, A]
                    // both report index 0 and the result is "A | A | ".
                    if (getCategories().indexOf(content) != getCategories().size() - 1) {
                        builder.append(" | ");
                    }
                }
            }

            return builder.toString();
        }

        public List<Map> getCategories() {
            return categories;
        }

        public String getId() {
            return id;
        }

        public Object getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public String getProduct_id() {
            return product_id;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getSku() {
            return sku;
        }

        public double getSubtotal() {
            return subtotal;
        }

        public double getSubtotal_tax() {
            return subtotal_tax;
        }

        public double getTotal() {
            return total;
        }

        public double getTotal_tax() {
            return total_tax;
        }

        public void setCategories(List<Map> categories) {
            this.categories = categories;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(Object image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setSubtotal(double subtotal) {
            this.subtotal = subtotal;
        }

        public void setSubtotal_tax(double subtotal_tax) {
            this.subtotal_tax = subtotal_tax;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public void setTotal_tax(double total_tax) {
            this.total_tax = total_tax;
        }
    }

    /**
     * Root of one order. Besides its typed parts it keeps fees, shipping lines, meta data, points
     * and shipping detail as raw maps. Of these, only meta_data is read by key in this class, by
     * getOrder_number. The fields are declared in two groups, one above the accessors and one
     * below them.
     */
    public static final class OrderDetailModel {

        /**
         * Kept as an untyped Map, and no accessor here reads its keys.
         */
        private Map shipping_detail;
        private ShipperModel shipper;
        /**
         * The shipping address reuses BillingModel, so it has exactly the same fields as billing.
         */
        private BillingModel shipping;
        /**
         * The items as ProductModel objects. line_items_count is a separate field, and nothing
         * here keeps it equal to this list's size.
         */
        private List<ProductModel> line_items;

        public BillingModel getBilling() {
            return billing;
        }

        public String getCart_hash() {
            return cart_hash;
        }

        public double getCart_tax() {
            return cart_tax;
        }

        public String getCreated_via() {
            return created_via;
        }

        public String getCurrency() {
            return currency;
        }

        public String getCustomer_note() {
            return customer_note;
        }

        public String getDate_completed() {
            return date_completed;
        }

        public String getDate_created() {
            return date_created;
        }

        public String getDate_modified() {
            return date_modified;
        }

        public String getDate_paid() {
            return date_paid;
        }

        public double getDiscount_tax() {
            return discount_tax;
        }

        public double getDiscount_total() {
            return discount_total;
        }

        public List<Map> getFee_lines() {
            return fee_lines;
        }

        public String getId() {
            return id;
        }

        public List<ProductModel> getLine_items() {
            return line_items;
        }

        public int getLine_items_count() {
            return line_items_count;
        }

        public List<Map> getMeta_data() {
            return meta_data;
        }

        public String getNumber() {
            return number;
        }

        public String getOrder_key() {
            return order_key;
        }

        public String getPay_url() {
            return pay_url;
        }

        public String getPayment_method() {
            return payment_method;
        }

        public String getPayment_method_title() {
            return payment_method_title;
        }

        public Map getPoints() {
            return points;
        }

        public long getPreOrderDate() {
            return preOrderDate;
        }

        public double getReal_total() {
            return real_total;
        }

        public double getRefunded_total() {
            return refunded_total;
        }

        public ShipperModel getShipper() {
            return shipper;
        }

        public BillingModel getShipping() {
            return shipping;
        }

        public Map getShipping_detail() {
            return shipping_detail;
        }

        public List<Map> getShipping_lines() {
            return shipping_lines;
        }

        public double getShipping_tax() {
            return shipping_tax;
        }

        public double getShipping_total() {
            return shipping_total;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public double getSubtotal() {
            return subtotal;
        }

        public double getTotal() {
            return total;
        }

        public double getTotal_tax() {
            return total_tax;
        }

        public String getTransaction_id() {
            return transaction_id;
        }

        public boolean isPrices_include_tax() {
            return prices_include_tax;
        }

        public void setBilling(BillingModel billing) {
            this.billing = billing;
        }

        public void setCart_hash(String cart_hash) {
            this.cart_hash = cart_hash;
        }

        public void setCart_tax(double cart_tax) {
            this.cart_tax = cart_tax;
        }

        public void setCreated_via(String created_via) {
            this.created_via = created_via;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setCustomer_note(String customer_note) {
            this.customer_note = customer_note;
        }

        public void setDate_completed(String date_completed) {
            this.date_completed = date_completed;
        }

        public void setDate_created(String date_created) {
            this.date_created = date_created;
        }

        public void setDate_modified(String date_modified) {
            this.date_modified = date_modified;
        }

        public void setDate_paid(String date_paid) {
            this.date_paid = date_paid;
        }

        public void setDiscount_tax(double discount_tax) {
            this.discount_tax = discount_tax;
        }

        public void setDiscount_total(double discount_total) {
            this.discount_total = discount_total;
        }

        public void setFee_lines(List<Map> fee_lines) {
            this.fee_lines = fee_lines;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLine_items(List<ProductModel> line_items) {
            this.line_items = line_items;
        }

        public void setLine_items_count(int line_items_count) {
            this.line_items_count = line_items_count;
        }

        public void setMeta_data(List<Map> meta_data) {
            this.meta_data = meta_data;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setOrder_key(String order_key) {
            this.order_key = order_key;
        }

        /**
         * Setting a non-null value here makes getOrder_number return it and skip the meta-data
         * lookup.
         */
        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }

        public void setPay_url(String pay_url) {
            this.pay_url = pay_url;
        }

        public void setPayment_method(String payment_method) {
            this.payment_method = payment_method;
        }

        public void setPayment_method_title(String payment_method_title) {
            this.payment_method_title = payment_method_title;
        }

        public void setPoints(Map points) {
            this.points = points;
        }

        public void setPreOrderDate(long preOrderDate) {
            this.preOrderDate = preOrderDate;
        }

        public void setPrices_include_tax(boolean prices_include_tax) {
            this.prices_include_tax = prices_include_tax;
        }

        public void setReal_total(double real_total) {
            this.real_total = real_total;
        }

        public void setRefunded_total(double refunded_total) {
            this.refunded_total = refunded_total;
        }

        public void setShipper(ShipperModel shipper) {
            this.shipper = shipper;
        }

        public void setShipping(BillingModel shipping) {
            this.shipping = shipping;
        }

        public void setShipping_detail(Map shipping_detail) {
            this.shipping_detail = shipping_detail;
        }

        public void setShipping_lines(List<Map> shipping_lines) {
            this.shipping_lines = shipping_lines;
        }

        public void setShipping_tax(double shipping_tax) {
            this.shipping_tax = shipping_tax;
        }

        public void setShipping_total(double shipping_total) {
            this.shipping_total = shipping_total;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public void setSubtotal(double subtotal) {
            this.subtotal = subtotal;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public void setTotal_tax(double total_tax) {
            this.total_tax = total_tax;
        }

        public void setTransaction_id(String transaction_id) {
            this.transaction_id = transaction_id;
        }

        /**
         * billing and the fields after it are the ones that the getters and setters above read and
         * write.
         */
        private BillingModel billing;
        private String cart_hash;
        private double cart_tax;
        private String created_via;
        private String currency;
        private String customer_note;
        private String date_completed;
        private String date_created;
        private String date_modified;
        private String date_paid;
        private double discount_tax;
        private double discount_total;
        private List<Map> fee_lines;
        private String id;
        private int line_items_count;
        /**
         * getOrder_number reads each entry through its "key" and "value" entries.
         */
        private List<Map> meta_data;
        private String number;
        private String order_key;
        /**
         * May stay null, in which case getOrder_number looks for a value in meta_data instead.
         */
        private String order_number;

        /**
         * Returns order_number when it is set. Otherwise it scans meta_data for the first entry
         * whose "key" is "w2w_order_number" and returns that entry's "value". For example, with
         * order_number null and meta_data [{key:"x"}, {key:"w2w_order_number", value:"A-7"}] it
         * returns "A-7". The found value is not stored, so every call scans again, and with no
         * match the result is null.
         */
        public String getOrder_number() {
            if (order_number == null) {
                // A null meta_data skips the scan, and the method returns null.
                if (this.meta_data != null && this.meta_data instanceof List) {
                    for (Map item : this.meta_data) {
                        // equals is called on the literal, so an entry with no "key" fails the
                        // match instead of throwing.
                        if ("w2w_order_number".equals((String)item.get("key"))) {
                            // The first match wins and later entries with the same key are
                            // ignored. The value must be a String for this cast to succeed.
                            return (String) item.get("value");
                        }
                    }
                }
            }

            return order_number;
        }

        private String pay_url;
        private String payment_method;
        private String payment_method_title;
        private Map points;
        private long preOrderDate;
        private boolean prices_include_tax;
        private double real_total;
        private double refunded_total;
        private List<Map> shipping_lines;
        private double shipping_tax;
        private double shipping_total;
        private String status;
        private String status_name;
        private double subtotal;
        private double total;
        private double total_tax;
        private String transaction_id;
    }
}
