/*
 * Holds payment request strings such as signature, nonce and timestamp, plus a boxed Long id.
 */
package com.norridex.patient.model.dto;

public class PayInfoDTO {
    public String payId;
    public String sign;
    public String noncestr;
    public String mchId;
    public String appId;
    public String timestamp;
    public String reqParam;
    public Long payInfoId;
}
