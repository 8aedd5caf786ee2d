/*
 * Checked exception that carries only a message string describing an API failure.
 */
package com.norridex.patient.network.http;

public class HttpApiException extends Exception {
    public HttpApiException(String desc) {
        super(desc);
    }
}
