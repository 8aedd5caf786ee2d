/*
 * Pairs the order form's presenter with its view. The presenter fills a list owned by the caller
 * with the order lines, recomputes the price from the express fee and the integral, and creates
 * the order. The view receives the summary, the integral reduction text, messages, the created
 * order id and the signal to re-enable buying.
 */
package com.norridex.shop.module.buy.init;

import com.norridex.shop.base.Callback;
import com.norridex.shop.base.CallbackConsumer;
import com.norridex.shop.model.favorable.MerchandiseRuleModel;
import com.norridex.shop.model.order.CreateOrderModel;
import com.norridex.shop.model.order.OrderInitModel;

import java.util.List;

public interface OrderInitContract {
    interface Presenter extends CallbackConsumer {
        void createOrder(CreateOrderModel model, List<MerchandiseRuleModel> merchandiseList, boolean fromShopCart);
        void calculatePrice(OrderInitModel orderInitModel, int expressBalance, int integral);
        void loadMerchandises(List<MerchandiseRuleModel> output);
    }

    interface View extends Callback<Presenter> {
        void showMessage(int resId);

        void showSummary(int amount, String desc, boolean freeExpress);

        void onOrderCreated(Long orderId);

        void showIntegralReduce(String text);

        void enableBuyButton();
    }
}
