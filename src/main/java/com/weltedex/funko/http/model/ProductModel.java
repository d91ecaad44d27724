/*
 * Data holder for one product, with two derived helpers: getImageUrl picks the first image's URL
 * out of untyped image maps, and getCategoryText joins category names for display. Many list
 * fields are raw Map lists, so their keys are read by string and their values cast at use. Prices
 * mix types: price is a double, while regular_price and sale_price are strings. The stock fields
 * and flags are independent, and nothing keeps them consistent. Every other member is a plain
 * getter or setter with no checks.
 */
package com.weltedex.funko.http.model;

import java.util.List;
import java.util.Map;

public class ProductModel {
    /**
     * Raw Map entries; nothing here fixes their keys, so callers cast whatever they read.
     */
    private List<Map> attributes;
    private double average_rating;
    /**
     * A raw List with no element type, so its elements come back as Object.
     */
    private List badges;
    private String catalog_visibility;
    /**
     * getCategoryText reads each map only for its name key; other keys are left untouched.
     */
    private List<Map> categories;
    /**
     * 促销开始时间
     */
    private String date_on_sale_from;
    /**
     * 促销结束时间
     */
    private String date_on_sale_to;
    private List<Map> default_attributes;
    private String description;
    private String description_html;
    private boolean featured;
    private boolean groupon;
    private int id;
    /**
     * getImageUrl looks only at the first entry, reading either its nested single map's url or its
     * src key.
     */
    private List<Map> images;
    private boolean in_favor;
    private boolean in_stock;
    /**
     * The field keeps the is prefix while the accessors are isAdvanceSale and setAdvanceSale.
     * Bean-style mappers therefore see advanceSale, while field-based mappers see isAdvanceSale.
     */
    private boolean isAdvanceSale;
    /**
     * Each card has its own productModel field that can point back at a ProductModel, so the two
     * types can form a cycle when both links are set.
     */
    private List<CardCollectModel> memberCollectionCardList;
    private String name;
    private boolean on_sale;
    private boolean points;
    /**
     * 预售日期
     */
    private long pre_orders_availability_datetime;
    /**
     * 售价
     */
    private double price;
    private boolean purchasable;
    private int rating_count;
    /**
     * 原价
     */
    private String regular_price;
    /**
     * Ids are boxed Integers, so an entry may be null and unboxing it throws.
     */
    private List<Integer> related_ids;
    /**
     * sale_price is a String while price is a double, so comparing them needs parsing, and nothing
     * here keeps them in step.
     */
    private String sale_price;
    /**
     * 描述
     */
    private String short_description;
    private String short_description_html;
    /**
     * 未被处理的描述
     */
    private String short_description_text;
    private String sku;
    private String slug;
    private String status;
    /**
     * stock, stock_quantity, in_stock and stock_status are stored separately, and no setter
     * updates the others.
     */
    private int stock;
    private int stock_quantity;
    private String stock_status;
    /**
     * Like categories and attributes, tags are raw maps.
     */
    private List<Map> tags;
    private int total_sales;
    private String type;

    /**
     * Returns "" rather than null when there are no images or the first entry is null. A missing
     * key inside the map can still yield null.
     */
    public String getImageUrl() {
        if (images != null && images.size() > 0) {
            // Only the first image counts; later ones are ignored even when the first lacks a URL.
            Map map = images.get(0);
            if (map != null) {
                // An entry with a single key nests the URL one level down, so {single:{url:u}}
                // gives u. Otherwise the flat src key is used, so {src:s} gives s. Both values are
                // cast to String.
                if (map.containsKey("single")) {
                    return (String) ((Map) map.get("single")).get("url");
                } else {
                    return (String) map.get("src");
                }
            }
        }
        return "";
    }

    /**
     * Joins category names with " | ": names A and B give "A | B", and a single category gives
     * just its name.
     */
    public String getCategoryText(){
        StringBuilder sb = new StringBuilder();
        // Null or empty categories give an empty string.
        if (getCategories() == null || getCategories().isEmpty()) return sb.toString();
        for (Map category : getCategories()) {
            // A map without a name key appends the text null, since StringBuilder renders a null
            // Object that way.
            sb.append(category.get("name"));
            // The separator goes after every entry except the one whose indexOf position equals
            // the last index.
            if (getCategories().indexOf(category)!=getCategories().size()-1) sb.append(" | ");
        }
        return sb.toString();
    }

    public List<Map> getAttributes() {
        return attributes;
    }

    public double getAverage_rating() {
        return average_rating;
    }

    public List getBadges() {
        return badges;
    }

    public String getCatalog_visibility() {
        return catalog_visibility;
    }

    public List<Map> getCategories() {
        return categories;
    }

    public String getDate_on_sale_from() {
        return date_on_sale_from;
    }

    public String getDate_on_sale_to() {
        return date_on_sale_to;
    }

    public List<Map> getDefault_attributes() {
        return default_attributes;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_html() {
        return description_html;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so changes made through it also affect getImageUrl.
     */
    public List<Map> getImages() {
        return images;
    }

    public List<CardCollectModel> getMemberCollectionCardList() {
        return memberCollectionCardList;
    }

    public String getName() {
        return name;
    }

    public long getPre_orders_availability_datetime() {
        return pre_orders_availability_datetime;
    }

    /**
     * Plain double; no rounding or formatting happens here.
     */
    public double getPrice() {
        return price;
    }

    public int getRating_count() {
        return rating_count;
    }

    /**
     * Returned as the raw string, possibly null; no parsing happens here.
     */
    public String getRegular_price() {
        return regular_price;
    }

    public List<Integer> getRelated_ids() {
        return related_ids;
    }

    public String getSale_price() {
        return sale_price;
    }

    public String getShort_description() {
        return short_description;
    }

    public String getShort_description_html() {
        return short_description_html;
    }

    public String getShort_description_text() {
        return short_description_text;
    }

    public String getSku() {
        return sku;
    }

    public String getSlug() {
        return slug;
    }

    public String getStatus() {
        return status;
    }

    public int getStock() {
        return stock;
    }

    public int getStock_quantity() {
        return stock_quantity;
    }

    public String getStock_status() {
        return stock_status;
    }

    public List<Map> getTags() {
        return tags;
    }

    public int getTotal_sales() {
        return total_sales;
    }

    public String getType() {
        return type;
    }

    public boolean isAdvanceSale() {
        return isAdvanceSale;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isGroupon() {
        return groupon;
    }

    public boolean isIn_favor() {
        return in_favor;
    }

    public boolean isIn_stock() {
        return in_stock;
    }

    public boolean isOn_sale() {
        return on_sale;
    }

    public boolean isPoints() {
        return points;
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    public void setAdvanceSale(boolean advanceSale) {
        isAdvanceSale = advanceSale;
    }

    public void setAttributes(List<Map> attributes) {
        this.attributes = attributes;
    }

    public void setAverage_rating(double average_rating) {
        this.average_rating = average_rating;
    }

    public void setBadges(List badges) {
        this.badges = badges;
    }

    public void setCatalog_visibility(String catalog_visibility) {
        this.catalog_visibility = catalog_visibility;
    }

    public void setCategories(List<Map> categories) {
        this.categories = categories;
    }

    public void setDate_on_sale_from(String date_on_sale_from) {
        this.date_on_sale_from = date_on_sale_from;
    }

    public void setDate_on_sale_to(String date_on_sale_to) {
        this.date_on_sale_to = date_on_sale_to;
    }

    public void setDefault_attributes(List<Map> default_attributes) {
        this.default_attributes = default_attributes;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescription_html(String description_html) {
        this.description_html = description_html;
    }


    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setGroupon(boolean groupon) {
        this.groupon = groupon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<Map> images) {
        this.images = images;
    }

    public void setIn_favor(boolean in_favor) {
        this.in_favor = in_favor;
    }

    public void setIn_stock(boolean in_stock) {
        this.in_stock = in_stock;
    }

    public void setMemberCollectionCardList(List<CardCollectModel> memberCollectionCardList) {
        this.memberCollectionCardList = memberCollectionCardList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOn_sale(boolean on_sale) {
        this.on_sale = on_sale;
    }

    public void setPoints(boolean points) {
        this.points = points;
    }

    public void setPre_orders_availability_datetime(long pre_orders_availability_datetime) {
        this.pre_orders_availability_datetime = pre_orders_availability_datetime;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPurchasable(boolean purchasable) {
        this.purchasable = purchasable;
    }

    public void setRating_count(int rating_count) {
        this.rating_count = rating_count;
    }

    public void setRegular_price(String regular_price) {
        this.regular_price = regular_price;
    }

    public void setRelated_ids(List<Integer> related_ids) {
        this.related_ids = related_ids;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public void setShort_description_html(String short_description_html) {
        this.short_description_html = short_description_html;
    }

    public void setShort_description_text(String short_description_text) {
        this.short_description_text = short_description_text;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setStock_quantity(int stock_quantity) {
        this.stock_quantity = stock_quantity;
    }

    public void setStock_status(String stock_status) {
        this.stock_status = stock_status;
    }

    public void setTags(List<Map> tags) {
        this.tags = tags;
    }

    public void setTotal_sales(int total_sales) {
        this.total_sales = total_sales;
    }

    public void setType(String type) {
        this.type = type;
    }
}
