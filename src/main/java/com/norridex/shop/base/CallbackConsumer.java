/*
 * Takes an untyped Callback to be invoked later.
 */
package com.norridex.shop.base;

public interface CallbackConsumer {

    /**
     * 接收回调
     */
    void accept(Callback callback);
}
