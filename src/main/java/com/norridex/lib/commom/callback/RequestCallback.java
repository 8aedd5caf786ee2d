package com.norridex.lib.commom.callback;

/**
 * Result listener handed to the managers; any ResultCallback parameter takes it.
 */
public interface RequestCallback extends ResultCallback {
}
