/*
 * Holds one payment record: id, type, time, remark, month, year, status and balance.
 */
package com.norridex.patient.model.dto.inquiry;

public class PayDetailDTO {

    public Long payId;
    public int payType;
    public long payTime;
    public String remark;
    public int month;
    public int year;
    public int status;
    public int balance;
}
