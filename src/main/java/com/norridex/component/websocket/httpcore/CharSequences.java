/*
 * Null-safe emptiness test: a null or zero-length sequence counts as empty.
 */
package com.norridex.component.websocket.httpcore;

public final class CharSequences {

    public static boolean isEmpty(final CharSequence s) {
        return s == null || s.length() == 0;
    }

}
