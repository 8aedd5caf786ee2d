/*
 * Joins sender id, sequence number and current milliseconds with underscores, e.g. "42_7_"
 * followed by the time.
 */
package com.norridex.patient.utils;

public class MessageIdGenerator {
    public static String generateMessageId(long senderId, int seq) {
        return senderId + "_" + seq + "_" + System.currentTimeMillis();
    }
}
