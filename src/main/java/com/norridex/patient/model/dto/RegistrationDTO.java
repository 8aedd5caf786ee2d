/*
 * Holds boxed Long ids, an int doType code and text fields for department, organization, doctor,
 * dates and outpatient time.
 */
package com.norridex.patient.model.dto;

/**
 * 门诊手术
 */
public class RegistrationDTO {

    public Long id;
    public String deptName;
    public int doType;
    public String entName;
    public String drName;
    public String doDate;
    public Long recordId;
    public String outpatientTime;
}
