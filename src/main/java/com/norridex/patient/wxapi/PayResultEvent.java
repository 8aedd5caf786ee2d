/*
 * Holds the result code of a payment, sent over EventBus.
 */
package com.norridex.patient.wxapi;

public class PayResultEvent {

    public int resultCode;

    public PayResultEvent(int resultCode) {
        this.resultCode = resultCode;
    }

}
