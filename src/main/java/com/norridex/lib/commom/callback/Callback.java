/*
 * Two-outcome result listener; each outcome carries an untyped payload object.
 */
package com.norridex.lib.commom.callback;

public interface Callback {

    void onSuccess(Object object);

    void onFailure(Object object);

}
