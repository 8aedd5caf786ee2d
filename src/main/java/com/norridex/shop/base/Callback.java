/*
 * Receives a single result value of type T.
 */
package com.norridex.shop.base;

public interface Callback<T> {

    void onResult(T data);
}
