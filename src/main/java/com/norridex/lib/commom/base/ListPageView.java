package com.norridex.lib.commom.base;

import com.norridex.lib.commom.model.PageModel;

/**
 * View of a paged list. The presenter passes back the page number it was asked for.
 */
public interface ListPageView<T> {

    void showPage(PageModel<T> page, int currentPage);

    void showError(int currentPage);

    void hideRefresh(int currentPage);
}
