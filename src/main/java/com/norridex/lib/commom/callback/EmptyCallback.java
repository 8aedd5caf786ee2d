package com.norridex.lib.commom.callback;

/**
 * Stands in when a caller passes no callback, so results can always be delivered.
 */
public class EmptyCallback extends DefaultCallback implements ResultCallback {
}
