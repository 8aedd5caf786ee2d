/*
 * Contract for objects that expose a string name and a string value.
 */
package com.norridex.component.websocket.httpcore;

public interface NameValue {

    String getName();

    String getValue();

}
