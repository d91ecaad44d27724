/*
 * Describes a category request at a fixed path and the types for the category list it returns.
 * Filter and paging values are kept in fields set by chained setters. Unlike the order and
 * product-list requests, it does not extend ShopApi. CategoryModel keeps its image as an untyped
 * Object, and getImageUrl turns either a map or a plain string into a URL.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;
import java.util.Map;

public class ProductCategoryApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/collection-card/categories";
    }

    public static final class Bean {

        private List<CategoryModel> categories;

        public List<CategoryModel> getCategories() {
            return categories;
        }

        public void setCategories(List<CategoryModel> categories) {
            this.categories = categories;
        }
    }

    public static final class CategoryModel {

        private int count;
        private int id;
        private Object image;
        private String name;
        private int parent;

        /**
         * Returns the "src" entry of a map image, the string itself for a string image, and "" for
         * null or any other type. For example, {"src":"c.png"} gives "c.png", and a map without
         * "src" gives null.
         */
        public String getImageUrl() {
            if (image instanceof Map) {
                Map map = (Map) image;
                return (String) map.get("src");
            } else if (image instanceof String) {
                return (String) image;
            }

            return "";
        }

        public int getCount() {
            return count;
        }

        public int getId() {
            return id;
        }

        public Object getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public int getParent() {
            return parent;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage(Object image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParent(int parent) {
            this.parent = parent;
        }

        /**
         * Image has a typed src field, but getImageUrl reads the untyped image field and does not
         * use this class.
         */
        public static final class Image {

            private String src;

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }
        }
    }

    private String include;
    private String orderby;
    private String parent;
    private int page;
    private int per_page;
    private String search;

    /**
     * Starts as true, and no setter changes it.
     */
    private boolean hide_empty = true;

    public ProductCategoryApi setInclude(String include) {
        this.include = include;
        return this;
    }

    public ProductCategoryApi setOrderby(String orderby) {
        this.orderby = orderby;
        return this;
    }

    /**
     * Takes an int but stores its decimal text, so setParent(0) stores "0". Until this is called,
     * parent stays null.
     */
    public ProductCategoryApi setParent(int parent) {
        this.parent = String.valueOf(parent);
        return this;
    }

    public ProductCategoryApi setPage(int page) {
        this.page = page;
        return this;
    }

    public ProductCategoryApi setPer_page(int per_page) {
        this.per_page = per_page;
        return this;
    }

    public ProductCategoryApi setSearch(String search) {
        this.search = search;
        return this;
    }
}
