/*
 * Carries hospital, time-range, patient, proxy and signature details between Android components as
 * a Parcelable. Eleven values are strings or a boxed Long, and one is the int isProxy.
 * writeToParcel writes the twelve fields in a fixed sequence, and the Parcel constructor reads
 * them back in that same sequence. Adding, removing or reordering a field therefore means editing
 * both in step. The platform rebuilds instances through CREATOR.
 */
package com.norridex.patient.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class CopyCasePatientInfo implements Parcelable {

    private String hospitalName;
    /**
     * Boxed so it can be absent, which is why it is written with writeValue instead of writeLong.
     */
    private Long hospitalId;
    private String startTime;
    private String endTime;
    private String patientName;
    private String patientIdCard;
    private String patientIdcardImg;
    private String proxyIdcard;
    private String proxyName;
    private String proxyIdcardImg;
    private String signImg;
    /**
     * Plain int, so it defaults to 0 on a new instance and is parceled with writeInt.
     */
    private int isProxy;

    public String getHospitalName() {
        return hospitalName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public Long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientIdCard() {
        return patientIdCard;
    }

    public void setPatientIdCard(String patientIdCard) {
        this.patientIdCard = patientIdCard;
    }

    public String getPatientIdcardImg() {
        return patientIdcardImg;
    }

    public void setPatientIdcardImg(String patientIdcardImg) {
        this.patientIdcardImg = patientIdcardImg;
    }

    public String getProxyIdcard() {
        return proxyIdcard;
    }

    public void setProxyIdcard(String proxyIdcard) {
        this.proxyIdcard = proxyIdcard;
    }

    public String getProxyName() {
        return proxyName;
    }

    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    public String getProxyIdcardImg() {
        return proxyIdcardImg;
    }

    public void setProxyIdcardImg(String proxyIdcardImg) {
        this.proxyIdcardImg = proxyIdcardImg;
    }

    public String getSignImg() {
        return signImg;
    }

    public void setSignImg(String signImg) {
        this.signImg = signImg;
    }

    public int getIsProxy() {
        return isProxy;
    }

    public void setIsProxy(int isProxy) {
        this.isProxy = isProxy;
    }

    /**
     * Leaves every string and hospitalId null and isProxy at 0; fields are filled afterwards
     * through the setters.
     */
    public CopyCasePatientInfo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hospitalName);
        // writeValue stores a type tag ahead of the value, so a null hospitalId survives the round
        // trip; passing the boxed Long to writeLong would throw NullPointerException on unboxing a
        // null.
        dest.writeValue(this.hospitalId);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.patientName);
        dest.writeString(this.patientIdCard);
        dest.writeString(this.patientIdcardImg);
        dest.writeString(this.proxyIdcard);
        dest.writeString(this.proxyName);
        dest.writeString(this.proxyIdcardImg);
        dest.writeString(this.signImg);
        dest.writeInt(this.isProxy);
    }

    /**
     * Must read exactly what writeToParcel wrote, in the same order; one value read too few or out
     * of place shifts every later field.
     */
    protected CopyCasePatientInfo(Parcel in) {
        this.hospitalName = in.readString();
        // readValue returns the tagged object, either a Long or null, which is then cast back.
        this.hospitalId = (Long) in.readValue(Long.class.getClassLoader());
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.patientName = in.readString();
        this.patientIdCard = in.readString();
        this.patientIdcardImg = in.readString();
        this.proxyIdcard = in.readString();
        this.proxyName = in.readString();
        this.proxyIdcardImg = in.readString();
        this.signImg = in.readString();
        this.isProxy = in.readInt();
    }

    /**
     * Looked up by the platform when unparceling; the Parcelable contract requires a public static
     * final field with this name.
     */
    public static final Creator<CopyCasePatientInfo> CREATOR = new Creator<CopyCasePatientInfo>() {
        @Override
        public CopyCasePatientInfo createFromParcel(Parcel source) {
            return new CopyCasePatientInfo(source);
        }

        @Override
        public CopyCasePatientInfo[] newArray(int size) {
            // Returns an array of the given size whose slots are all null.
            return new CopyCasePatientInfo[size];
        }
    };
}
