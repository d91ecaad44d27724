/*
 * Holds one tab entry: a title, a numeric id, a selected flag that screens set when the tab is
 * chosen, and an untyped data payload that the caller must cast back.
 */
package com.weltedex.funko.http.model;

/**
 *    desc   : 标签项：标题、编号、选中状态及附带的数据
 */
public class TabbarModel {

    private String title;
    private int id;
    private boolean selected;
    private Object data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
