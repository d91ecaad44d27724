/*
 * Data holder for one IdleProductModel record. It holds counters (clicks, collectCount, wants,
 * stock), price and freight, text content, image URLs, a seller id string, a collect flag, and two
 * nested objects, one for the category and one for the member profile. Every member is a plain
 * getter or setter with no checks, so absent fields stay null, zero or false. The nested types are
 * inner classes bound to an enclosing instance.
 */
package com.weltedex.funko.http.model;

import java.util.List;
import java.util.Map;

public class IdleProductModel {
    /**
     * A single category object rather than a list; all its fields are strings, including term_id.
     */
    private IdleProductCategoryModel categories;
    private int clicks;
    private int collectCount;
    private String content;
    /**
     * Freight and price are kept as raw doubles, and nothing here rounds or formats them.
     */
    private double freight;
    /**
     * This id is a String, unlike the int id in ProductModel, so the two cannot be compared
     * without conversion.
     */
    private String id;
    /**
     * The field keeps the is prefix while the accessors are isMemberCollect and setMemberCollect.
     * Bean-style mappers therefore see a property named memberCollect, while field-based mappers
     * see isMemberCollect.
     */
    private boolean isMemberCollect;
    private IdleMemberDetailModel memberDetail;
    private double price;
    private String productImgUrl;
    /**
     * productImgUrl above is a single URL string. This is a list of raw maps whose keys are not
     * typed here, so readers must know the keys and cast the values themselves.
     */
    private List<Map> productImgsUrl;
    private String sell_mid;
    private int stock;
    private String type_id;
    private int wants;


    public IdleProductCategoryModel getCategories() {
        return categories;
    }

    public int getClicks() {
        return clicks;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public String getContent() {
        return content;
    }

    public double getFreight() {
        return freight;
    }

    public String getId() {
        return id;
    }

    public IdleMemberDetailModel getMemberDetail() {
        return memberDetail;
    }

    public double getPrice() {
        return price;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<Map> getProductImgsUrl() {
        return productImgsUrl;
    }

    public String getSell_mid() {
        return sell_mid;
    }

    public int getStock() {
        return stock;
    }

    public String getType_id() {
        return type_id;
    }

    public int getWants() {
        return wants;
    }

    public boolean isMemberCollect() {
        return isMemberCollect;
    }

    public void setCategories(IdleProductCategoryModel categories) {
        this.categories = categories;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemberCollect(boolean memberCollect) {
        isMemberCollect = memberCollect;
    }

    public void setMemberDetail(IdleMemberDetailModel memberDetail) {
        this.memberDetail = memberDetail;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public void setProductImgsUrl(List<Map> productImgsUrl) {
        this.productImgsUrl = productImgsUrl;
    }

    public void setSell_mid(String sell_mid) {
        this.sell_mid = sell_mid;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setWants(int wants) {
        this.wants = wants;
    }


    /**
     * Non-static inner class: each instance holds a reference to an enclosing IdleProductModel,
     * and code outside this class must create one through an outer instance.
     */
    public class IdleProductCategoryModel {
        private String name;
        private String slug;
        private String term_id;

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public String getTerm_id() {
            return term_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public void setTerm_id(String term_id) {
            this.term_id = term_id;
        }
    }

    /**
     * Also a non-static inner class. It uses strings for the ids and names and int counts for
     * products, sales and w2w_point_points.
     */
    public class IdleMemberDetailModel {
        private String avatar_url;
        private String display_name;
        private String id;
        private int product_count;
        private int sales_count;
        private String username;
        private int w2w_point_points;

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public String getId() {
            return id;
        }

        public int getProduct_count() {
            return product_count;
        }

        public int getSales_count() {
            return sales_count;
        }

        public String getUsername() {
            return username;
        }

        public int getW2w_point_points() {
            return w2w_point_points;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setProduct_count(int product_count) {
            this.product_count = product_count;
        }

        public void setSales_count(int sales_count) {
            this.sales_count = sales_count;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setW2w_point_points(int w2w_point_points) {
            this.w2w_point_points = w2w_point_points;
        }
    }
}
