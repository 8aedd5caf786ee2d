/*
 * Holds an inquiry's id, price, balance and alert text; the boxed inquiryId may be null.
 */
package com.norridex.patient.model.dto.inquiry;

public class InquiryDTO {

    public Long inquiryId;
    public int price;
    public int balance;
    public String inquiryAlert;
}
