/*
 * Parcelable record of a patient represented by an agent: the patient's identity and mobile
 * number, images of the ID cards and of the authorization letter, and whether the user is the
 * patient. writeToParcel and the Parcel constructor must handle the fields in the same order, and
 * CREATOR lets Android rebuild instances from a Parcel.
 */
package com.norridex.patient.network.httpresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 作用描述:被代理人信息
 */
public class HttpPatientInfo implements Parcelable {
    /**
     * A boxed Long so that null survives parceling; writeValue and readValue carry a null, which
     * writeLong could not.
     */
    public Long id;  /*患者Id*/
    public String patientName;  /*患者姓名*/
    public String patientMobile; /*患者手机号*/
    public String patientIdcardImg; /*患者身份证图片*/
    public String patientIdCard; /*患者身份证*/
    public String idcardImg; /*代理人身份证图片*/
    public String powerOfAttorneyImg; /*授权委托书图片*/
    public int isPatient; /*是否本人*/

    /**
     * Public no-argument constructor that leaves every field unset; the protected one is used only
     * by CREATOR.
     */
    public HttpPatientInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight values in a fixed order: id, the six strings, then isPatient. A new field must
     * be added at the same position in both this method and the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.patientName);
        dest.writeString(this.patientMobile);
        dest.writeString(this.patientIdcardImg);
        dest.writeString(this.patientIdCard);
        dest.writeString(this.idcardImg);
        dest.writeString(this.powerOfAttorneyImg);
        dest.writeInt(this.isPatient);
    }

    protected HttpPatientInfo(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.patientName = in.readString();
        this.patientMobile = in.readString();
        this.patientIdcardImg = in.readString();
        this.patientIdCard = in.readString();
        this.idcardImg = in.readString();
        this.powerOfAttorneyImg = in.readString();
        this.isPatient = in.readInt();
    }

    public static final Creator<HttpPatientInfo> CREATOR = new Creator<HttpPatientInfo>() {
        @Override
        public HttpPatientInfo createFromParcel(Parcel source) {
            return new HttpPatientInfo(source);
        }

        @Override
        public HttpPatientInfo[] newArray(int size) {
            return new HttpPatientInfo[size];
        }
    };
}
