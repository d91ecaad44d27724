/*
 * Plain data holder for one category: an id, a title, a product count, and an image given either
 * as a remote url or as a local drawable resource id. Each field is read and written through its
 * own getter and setter pair.
 */
package com.weltedex.funko.http.model;

/**
 *    desc   : 分类：编号、标题、商品数、图片地址或本地图片
 */
public class ClassifyModel {

    private int id;
    private String title;
    private int count;
    private String url;
    private int drawableId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }
}
