/*
 * Gathers what the user enters for a print request into one object: hospital, patient, hospital
 * stay, identity and authorisation documents, and delivery address. It implements Serializable, so
 * a whole instance can go into a Bundle or Intent extra. Every field is a String, a boxed Long or
 * an int, and all of these serialize without extra code. No serialVersionUID is declared, so Java
 * derives one from the class shape, and adding or removing a field stops older serialized copies
 * from reading back.
 */
package com.norridex.patient.model.dto.print;

import java.io.Serializable;

/**
 * 打印申请信息(可放入 Bundle)
 */
public class PrintSubmitDTO implements Serializable {
    /**
     * Boxed, so null can stand for no order yet, where a primitive long would read as 0.
     */
    private Long orderId;    //订单id
    private Long entId;    //医院id
    private String entName;    //医院名称
    /**
     * A String here, while the other classes shown keep user and doctor ids as Long, so convert
     * when comparing them.
     */
    private String userId;    //用户id
    private String patientName;    //患者姓名
    /**
     * The identity number as entered; this class applies no format check or masking.
     */
    private String idCardNum;    //身份证号
    private String departName;    //科室
    private String admitNo;    //住院号
    private String wardName;    //病区
    private String bed;    //床号
    /**
     * A single string here, while PrintOrderDetail may carry several comma-separated times in its
     * field of the same name.
     */
    private String admissionTime;    //入院时间
    private String idcardFront;    //身份证正面
    private String idcardBack;    //身份证反面
    private String powerOfAttorney;    //授权书
    /**
     * Primitive, so it is 0, not null, when never set.
     */
    private int verifyInfo;    //审核信息
    /**
     * Named recipient* here but province, city, address, people and mobile in PrintVal and
     * PrintOrderDetail. Copying between these classes has to map each name by hand.
     */
    private String recipientProvince;    //收件省
    private String recipientCity;    //收件市
    private String recipientAddress;    //收件地址
    private String recipientPeople;    //收件人
    private String recipientMobile;    //收件人电话

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getEntId() {
        return entId;
    }

    public void setEntId(Long entId) {
        this.entId = entId;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getAdmitNo() {
        return admitNo;
    }

    public void setAdmitNo(String admitNo) {
        this.admitNo = admitNo;
    }

    public String getWardName() {
        return wardName;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public String getBed() {
        return bed;
    }

    public void setBed(String bed) {
        this.bed = bed;
    }

    public String getAdmissionTime() {
        return admissionTime;
    }

    public void setAdmissionTime(String admissionTime) {
        this.admissionTime = admissionTime;
    }

    public String getIdcardFront() {
        return idcardFront;
    }

    public void setIdcardFront(String idcardFront) {
        this.idcardFront = idcardFront;
    }

    public String getIdcardBack() {
        return idcardBack;
    }

    public void setIdcardBack(String idcardBack) {
        this.idcardBack = idcardBack;
    }

    public String getPowerOfAttorney() {
        return powerOfAttorney;
    }

    public void setPowerOfAttorney(String powerOfAttorney) {
        this.powerOfAttorney = powerOfAttorney;
    }

    public int getVerifyInfo() {
        return verifyInfo;
    }

    public void setVerifyInfo(int verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    public String getRecipientProvince() {
        return recipientProvince;
    }

    public void setRecipientProvince(String recipientProvince) {
        this.recipientProvince = recipientProvince;
    }

    public String getRecipientCity() {
        return recipientCity;
    }

    public void setRecipientCity(String recipientCity) {
        this.recipientCity = recipientCity;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public String getRecipientPeople() {
        return recipientPeople;
    }

    public void setRecipientPeople(String recipientPeople) {
        this.recipientPeople = recipientPeople;
    }

    public String getRecipientMobile() {
        return recipientMobile;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
    }
}
