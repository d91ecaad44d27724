/*
 * Plain data holder for one saved search history keyword, with a nullable id, the text and a date;
 * IdleKeywordDao maps it to table rows.
 */
package com.weltedex.funko.bean;

import java.util.Date;

/**
 *    desc   : 闲置搜索历史关键词（数据库实体）
 */
public class IdleKeyword {

    /**
     * A boxed Long, so null means the row has not been inserted yet. IdleKeywordDao.hasKey tests
     * it, and updateKeyAfterInsert fills it in.
     */
    private Long id;
    private String name;
    private Date date;

    /**
     * IdleKeywordDao.readEntity uses this no-argument constructor before it fills the fields from
     * a cursor.
     */
    public IdleKeyword() {
    }

    public IdleKeyword(Long id, String name, Date date) {
        this.id = id;
        this.name = name;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
