/*
 * Hands out increasing int ids from a shared atomic counter, starting at 1.
 */
package com.norridex.lib.commom.util;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {

    private static AtomicInteger counter = new AtomicInteger(1);

    public static synchronized int nextId() {
        return counter.getAndIncrement();
    }
}
