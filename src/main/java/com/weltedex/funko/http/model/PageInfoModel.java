/*
 * Paging details for a list response: the current page, the page count and the total item count,
 * exposed through getters only.
 */
package com.weltedex.funko.http.model;

/**
 *    desc   : 分页信息
 */
public class PageInfoModel {

    private int curPage;
    private int pageCount;
    private int total;

    public int getCurPage() {
        return curPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotal() {
        return total;
    }
}
