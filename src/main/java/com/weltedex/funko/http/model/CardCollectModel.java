/*
 * Holds one collected card record: int ids tying it to a member, a category and a product, code
 * and sku strings, two time values, an optional embedded ProductModel and a selected flag. It has
 * only getters and setters, with no validation.
 */
package com.weltedex.funko.http.model;

public class CardCollectModel {
    private int category_id;
    private String code;
    /**
     * collection_time is a long while itime is a String, and the two are stored independently.
     */
    private long collection_time;
    private int id;
    private String itime;
    private int member_id;
    /**
     * ProductModel in turn keeps a list of CardCollectModel, so the two types can point at each
     * other if both links are set.
     */
    private ProductModel productModel;
    private int product_id;
    /**
     * This flag is not tied to any other field; it is plain mutable state read and written only
     * through its own accessors.
     */
    private boolean selected;
    private String sku;


    public int getCategory_id() {
        return category_id;
    }

    public String getCode() {
        return code;
    }

    public long getCollection_time() {
        return collection_time;
    }

    public int getId() {
        return id;
    }

    public String getItime() {
        return itime;
    }

    public int getMember_id() {
        return member_id;
    }

    public ProductModel getProductModel() {
        return productModel;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getSku() {
        return sku;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCollection_time(long collection_time) {
        this.collection_time = collection_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItime(String itime) {
        this.itime = itime;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public void setProductModel(ProductModel model) {
        this.productModel = model;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
