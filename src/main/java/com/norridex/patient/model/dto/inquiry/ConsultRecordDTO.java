/*
 * Holds one consultation as listed in the patient's records: which doctor handled it, what service
 * was bought, its status and cost, and the doctor's diagnosis and advice. Every field is private
 * behind a plain getter and setter. There is no logic, so any formatting or status mapping happens
 * in the code that reads it.
 */
package com.norridex.patient.model.dto.inquiry;

/**
 * 咨询记录
 */
public class ConsultRecordDTO {
    private Long inquiryId;    //咨询id
    private Long drId;    //医生id
    private String drName;    //医生姓名
    private String photo;    //医生头像地址
    /**
     * Primitive int, so a record that arrives without a status reads as 0, not null, and cannot be
     * told apart from a real status of 0.
     */
    private int status;    //咨询状态(InquiryOrderStatus)
    private String serviceName;    //服务名称
    private String applyTime;    //申请时间
    /**
     * In fen as an int, so 5000 is 50.00 yuan; divide by 100 before showing it as yuan.
     */
    private int balance;    //费用(分)
    private String suggest;    //医生建议
    private String diagnosis;    //诊断

    public Long getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(Long inquiryId) {
        this.inquiryId = inquiryId;
    }

    public Long getDrId() {
        return drId;
    }

    public void setDrId(Long drId) {
        this.drId = drId;
    }

    public String getDrName() {
        return drName;
    }

    public void setDrName(String drName) {
        this.drName = drName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }
}
