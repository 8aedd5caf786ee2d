/*
 * Doctor entry returned by a search, made Parcelable so it can be passed between Android
 * components. writeToParcel writes the fields and the protected Parcel constructor reads them back
 * in exactly the same sequence, and CREATOR builds instances through that constructor. toString
 * prints every field for logging, and HttpDoctorWrap holds one of these in its obj field.
 */
package com.norridex.patient.network.httpresult;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 医生
 */
public class HttpSearchDoctorResult implements Parcelable {
    /**
     * Primitive fields default to 0 when a reply omits them, and the string fields to null, since
     * none has an initializer.
     */
    public long id;
    public long entId; /*机构Id*/
    public String entName;/* 机构名称*/
    public int deptId;/*  科室ID*/
    public String deptName;/* 科室名称*/
    public String position;/* 职位*/
    public String name;/* 姓名*/
    public String photo;  /*用户头像*/
    public String mobile;/* 手机号*/
    /**
     * Stored as a byte, so it is written with writeByte and read with readByte; changing its type
     * means changing both calls.
     */
    public byte status; /* 在线状态*/
    public byte sex;
    public String email; /* 邮箱*/
    public int followStatus;/* 关注状态*/
    public byte certificateState; /* 认证状态*/
    public String firstNamePy;  /*姓名拼音首字母*/
    public String fullNamePy;  /*姓名全拼*/
    public long dataVer; /*  数据版本*/

    public String specialty;
    public String outpatientTime;
    public int cooperation;/*合作类型*/

    public long followupRelationId;/*关注关系id*/
    /**
     * A long here, written with writeLong and read with readLong, unlike the int field of the same
     * name in HttpDoctor.
     */
    public long serviceIsOpen;/*医生的服务是否开启*/

    @Override
    public String toString() {
        return "HttpSearchDoctorResult{" +
                "id=" + id +
                ", entId=" + entId +
                ", entName='" + entName + '\'' +
                ", deptId=" + deptId +
                ", deptName='" + deptName + '\'' +
                ", position='" + position + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", mobile='" + mobile + '\'' +
                ", status=" + status +
                ", sex=" + sex +
                ", email='" + email + '\'' +
                ", followStatus=" + followStatus +
                ", certificateState=" + certificateState +
                ", firstNamePy='" + firstNamePy + '\'' +
                ", fullNamePy='" + fullNamePy + '\'' +
                ", dataVer=" + dataVer +
                ", specialty='" + specialty + '\'' +
                ", outpatientTime='" + outpatientTime + '\'' +
                ", cooperation=" + cooperation +
                ", followupRelationId=" + followupRelationId +
                ", serviceIsOpen=" + serviceIsOpen +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public no-argument constructor that leaves every field at its default.
     */
    public HttpSearchDoctorResult() {
    }

    /**
     * Writes 22 values in declaration order. Each typed call (long, int, byte, string) must match
     * the read at the same position in the Parcel constructor, or every later field is read from
     * the wrong bytes. Example: deptId is the fourth value and an int, so writing it as a long
     * would shift the reads of deptName and every field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.entId);
        dest.writeString(this.entName);
        dest.writeInt(this.deptId);
        dest.writeString(this.deptName);
        dest.writeString(this.position);
        dest.writeString(this.name);
        dest.writeString(this.photo);
        dest.writeString(this.mobile);
        dest.writeByte(this.status);
        dest.writeByte(this.sex);
        dest.writeString(this.email);
        dest.writeInt(this.followStatus);
        dest.writeByte(this.certificateState);
        dest.writeString(this.firstNamePy);
        dest.writeString(this.fullNamePy);
        dest.writeLong(this.dataVer);
        dest.writeString(this.specialty);
        dest.writeString(this.outpatientTime);
        dest.writeInt(this.cooperation);
        dest.writeLong(this.followupRelationId);
        dest.writeLong(this.serviceIsOpen);
    }

    /**
     * Reads the values back in writeToParcel's order; strings may come back null, because
     * writeString accepts null.
     */
    protected HttpSearchDoctorResult(Parcel in) {
        this.id = in.readLong();
        this.entId = in.readLong();
        this.entName = in.readString();
        this.deptId = in.readInt();
        this.deptName = in.readString();
        this.position = in.readString();
        this.name = in.readString();
        this.photo = in.readString();
        this.mobile = in.readString();
        this.status = in.readByte();
        this.sex = in.readByte();
        this.email = in.readString();
        this.followStatus = in.readInt();
        this.certificateState = in.readByte();
        this.firstNamePy = in.readString();
        this.fullNamePy = in.readString();
        this.dataVer = in.readLong();
        this.specialty = in.readString();
        this.outpatientTime = in.readString();
        this.cooperation = in.readInt();
        this.followupRelationId = in.readLong();
        this.serviceIsOpen = in.readLong();
    }

    /**
     * Android uses this static field to rebuild instances; newArray only allocates a typed array
     * filled with nulls.
     */
    public static final Creator<HttpSearchDoctorResult> CREATOR = new Creator<HttpSearchDoctorResult>() {
        @Override
        public HttpSearchDoctorResult createFromParcel(Parcel source) {
            return new HttpSearchDoctorResult(source);
        }

        @Override
        public HttpSearchDoctorResult[] newArray(int size) {
            return new HttpSearchDoctorResult[size];
        }
    };
}
