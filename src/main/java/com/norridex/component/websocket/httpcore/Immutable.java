/*
 * Marker annotation for types; CLASS retention keeps it in compiled class files but hides it from
 * runtime reflection.
 */
package com.norridex.component.websocket.httpcore;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface Immutable {

}
