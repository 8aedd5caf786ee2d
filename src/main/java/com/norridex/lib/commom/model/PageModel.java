/*
 * queryList stays null and pcount 0 until filled; the class has no setters.
 */
package com.norridex.lib.commom.model;

import java.util.List;

/**
 * 分页数据：本页的记录和总页数。
 */
public class PageModel<T> {

    private List<T> queryList;
    /**
     * 总页数
     */
    private int pcount;

    public List<T> getQueryList() {
        return queryList;
    }

    public int getPcount() {
        return pcount;
    }
}
