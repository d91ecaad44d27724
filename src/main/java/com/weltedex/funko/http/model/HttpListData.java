/*
 * Wraps paged responses: the payload is a ListBean holding one page of items and the counts that
 * decide whether more pages remain.
 */
package com.weltedex.funko.http.model;

import java.util.List;

public class HttpListData<T> extends HttpData<HttpListData.ListBean<T>> {
    public static class ListBean<T> {
        /** 总数量 */
        private int totalNumber;
        /** 当前页 */
        private int pageIndex;
        /** 当前页的数量 */
        private int pageSize;
        /** 数据  */
        private List<T> items;

        public List<T> getItems() {
            return items;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalNumber() {
            return totalNumber;
        }

        /**是否是最后一页*/
        public boolean isLastPage() {
            // For example, total 25 with pageSize 10 gives ceil(2.5)=3, so a pageIndex of 3 or
            // more is the last page. A pageSize of 0 yields infinity or NaN, so the check is
            // false.
            return Math.ceil((float) totalNumber/pageSize) <= pageIndex;
        }
    }
}
