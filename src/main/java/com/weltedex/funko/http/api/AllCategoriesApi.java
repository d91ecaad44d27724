/*
 * Fetches all product categories without parameters. Each parsed CategoryModel has an id, a parent
 * value, a name, an image, a count and an optional list of child models.
 */
package com.weltedex.funko.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 全部分类
 */
public class AllCategoriesApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/product/all-categories";
    }

    public static final class Bean {
        private List<CategoryModel> categories;

        public List<CategoryModel> getCategories() {
            return categories;
        }
    }

    public static final class CategoryModel {
        private int id;
        /**
         * An int like id. Its meaning comes from the server and is not used in the code here.
         */
        private int parent;
        private String name;
        private String image;
        private int count;
        private List<CategoryModel> childModels;

        public int getId() {
            return id;
        }

        public int getParent() {
            return parent;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public int getCount() {
            return count;
        }

        public List<CategoryModel> getChildModels() {
            return childModels;
        }

        /**
         * The only setter in the class, so the child list can be filled in after the response is
         * parsed.
         */
        public void setChildModels(List<CategoryModel> childModels) {
            this.childModels = childModels;
        }
    }
}
