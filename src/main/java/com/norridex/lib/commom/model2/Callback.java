package com.norridex.lib.commom.model2;

/**
 * Request posted on the EventBus and answered by its receiver: onNext with the value, or onFailure
 * when no value can be had.
 */
public interface Callback<T> {

    void onNext(T value);

    void onFailure();
}
