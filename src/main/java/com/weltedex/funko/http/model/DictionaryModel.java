/*
 * Holds one id and label pair, both strings, such as a country or province entry, and sets and
 * reads them field by field.
 */
package com.weltedex.funko.http.model;

/**
 *    desc   : 编号/名称对（国家、省份等）
 */
public class DictionaryModel {

    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
