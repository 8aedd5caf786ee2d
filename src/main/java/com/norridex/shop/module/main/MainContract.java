/*
 * Declares the shop home view and presenter pair. MainView gets its presenter through Callback and
 * shows cart counts, merchandise pages and load-more failures, while the presenter handles page
 * loads, count refreshes and cart additions.
 */
package com.norridex.shop.module.main;

import com.norridex.lib.commom.model.PageModel;
import com.norridex.shop.base.Callback;
import com.norridex.shop.base.CallbackConsumer;
import com.norridex.shop.model.MerchandiseModel;

public interface MainContract {

    interface MainView extends Callback<MainPresenter> {

        void showCartCount(int count);

        void showMerchandises(PageModel<MerchandiseModel> page);

        void showLoadMoreFail();

    }


    interface MainPresenter extends CallbackConsumer {

        void refreshCartCount();

        void loadMerchandises(int pageNo, int delay);

        void addToCart(MerchandiseModel merchandise, int count);

    }

}
