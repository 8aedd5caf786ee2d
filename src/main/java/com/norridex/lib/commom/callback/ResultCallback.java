package com.norridex.lib.commom.callback;

/**
 * Result listener of a request; the same two methods as {@link Callback}. A listener that only
 * cares about success overrides onSuccess alone.
 */
public interface ResultCallback extends Callback {

    @Override
    default void onFailure(Object object) {
    }
}
