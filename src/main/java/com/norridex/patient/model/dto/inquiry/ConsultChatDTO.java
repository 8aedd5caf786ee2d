/*
 * Holds one text entry of a consultation chat in content.
 */
package com.norridex.patient.model.dto.inquiry;

public class ConsultChatDTO {

    public String content;
}
