/*
 * Groups a consultation's chat text entries as a list of ConsultChatDTO.
 */
package com.norridex.patient.model.dto.inquiry;

import java.util.List;

public class ConsultDetailDTO {

    public List<ConsultChatDTO> inquiryDetailTxt;
}
