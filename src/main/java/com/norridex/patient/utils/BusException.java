/*
 * Unchecked, so callers need not declare it; the message is optional.
 */
package com.norridex.patient.utils;

/**
 * 业务异常
 */
public class BusException extends RuntimeException {
    public BusException(String detailMessage) {
        super(detailMessage);
    }

    public BusException() {
    }
}
