package com.norridex.lib.commom.callback;

/**
 * ResultCallback that only logs; override the method you need.
 */
public class SimpleResultCallback extends DefaultCallback implements ResultCallback {
}
