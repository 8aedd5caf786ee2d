/*
 * Holds a patient's hospital-stay details as private strings with plain getters and setters:
 * hospital, department, account name, admission number, ward, bed, ID card number and admission
 * time. It implements Serializable rather than Parcelable, so Java serialization writes every
 * field. No serialVersionUID is declared, so Java computes one from the class shape, and adding,
 * removing or retyping a field changes it.
 */
package com.norridex.patient.model.dto.print;

import java.io.Serializable;

public class PrintPatientInfo implements Serializable {

    private String entName;
    private String departName;
    private String accountName;
    private String admitNo;
    private String wardName;
    private String bed;
    /**
     * Held as plain text like the other fields and serialized along with them whenever this object
     * is written out.
     */
    private String userIdcard;
    /**
     * Kept as a string; no date parsing happens in this class.
     */
    private String admissionTime;

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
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

    public String getUserIdcard() {
        return userIdcard;
    }

    public void setUserIdcard(String userIdcard) {
        this.userIdcard = userIdcard;
    }

    public String getAdmissionTime() {
        return admissionTime;
    }

    public void setAdmissionTime(String admissionTime) {
        this.admissionTime = admissionTime;
    }
}
