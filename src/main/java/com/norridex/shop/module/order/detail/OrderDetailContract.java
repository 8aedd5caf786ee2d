/*
 * Pairs the order detail presenter with its fragment view. The presenter receives the view through
 * CallbackConsumer.accept and hands itself back through Callback.onResult. After that, the view
 * forwards button actions, and the presenter pushes countdown text, the rebuy choice and the end
 * of the countdown.
 */
package com.norridex.shop.module.order.detail;

import com.norridex.shop.base.Callback;
import com.norridex.shop.base.CallbackConsumer;

public interface OrderDetailContract {

  interface Presenter extends CallbackConsumer {
    /**
     * 开始倒计时
     *
     * @param countDownTime
     */
    void startCountDown(final int countDownTime);

    /**
     * 取消订单
     *
     * @param orderId
     */
    void cancelOrder(Long orderId);

    /**
     * 确认收货
     *
     * @param orderId
     */
    void confirmReceive(Long orderId);

    /**
     * 再次购买
     *
     * @param merchandiseIds 商品id，以，分割
     */
    void checkBugAgain(String merchandiseIds);
  }

  interface View extends Callback<Presenter> {

    void showCountDown(String formatTime);

    void showBugAgainDialog(boolean isAlert, String ids);

    void onCountdownFinished();

  }
}
