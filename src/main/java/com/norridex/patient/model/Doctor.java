/*
 * Carries a doctor's profile: hospital and department, contact details, name pinyin, relationship
 * and assessment status codes, data and avatar versions, and a UI selection flag. The byte
 * constants give the codes stored in status and the related fields. Instances cross Android
 * component boundaries as a Parcelable. writeToParcel and the Parcel constructor handle the same
 * 24 values in the same order, and the platform rebuilds instances through CREATOR.
 */
package com.norridex.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 医生信息实体
 */
public class Doctor implements Parcelable {
    //认证状态
    public static final byte STATUS_NOT_AUTH = 0;         //未认证
    public static final byte STATUS_ADDED = 1;            //已添加
    public static final byte STATUS_DOING = 2;            //待评估
    public static final byte STATUS_ASSESS_FAIL = 4;      //评估不通过
    public static final byte STATUS_ASSESS = 5;           //评估通过

    /**
     * STATUS_BUTTON has the same value, 4, as STATUS_ASSESS_FAIL, so a status of 4 matches both
     * constants.
     */
    public static final byte STATUS_BUTTON = 4;           //点击显示评估按钮状态

    public static final byte SHOW_AT_NEW_YES = 1;         //是否在新消息中显示
    public static final byte SHOW_AT_NEW_NO = 0;

    /**
     * Here 0 means read and 1 means unread, the reverse of the 1-for-yes pattern used by the other
     * flag pairs in this class.
     */
    public static final byte IS_READ_YES = 0;             //是否已读
    public static final byte IS_READ_NO = 1;

    public static final byte COOPERATION_YES = 1;         //是否合作医院
    public static final byte COOPERATION_NO = 0;

    /**
     * Most fields are boxed and start as null, so an unset value stays distinguishable from zero
     * or false.
     */
    public Long userId = null;             //用户ID
    public Long hospitalId = null;         //医院id
    public String hospitalName = null;     //医院名称
    public Integer deptId = null;          //科室id
    public String deptName = null;         //科室名称
    public String name = null;             //姓名
    public String remark = null;           //备注
    public Byte gender = null;             //0:保密 1:男 2:女
    public String phone = null;            //电话号码
    public String email = null;            //邮箱
    public String position = null;         //职位
    public String firstNamePy = null;      //名字的头一个字母
    public String fullNamePy = null;       //名字的完整拼音
    public Byte status = null;             //状态 (0：未认证   1：已添加   2：待评估  4:评估不通过 5:评估通过)
    public Byte authStatus = null;         //本人与医生之间的认证状态
    public Long dataVersion = null;        //数据（名字，科室等）的版本
    public String headUrl = null;          //头像地址
    public Long headVersion = null;        //头像版本，不同的话需要重新加载
    public String specialty = null;        //专长
    public String outpatientTime = null;   //门诊时间
    public Boolean cooperationHospital = null;   //是否合作医院

    public Long followupRelationId = null; //随访关系id
    public Long serviceIsOpen = null;      //该病种医生是否开通图文服务 0:否，1：是
    /**
     * isChecked is a plain boolean for list selection, yet it is still parcelled, as the last
     * byte.
     */
    public boolean isChecked = false;      //是否选中

    public Doctor() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Boxed fields use readValue with
     * their class loader so a parcelled null comes back as null. Reordering either side would
     * shift every later field.
     */
    protected Doctor(Parcel in) {
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.hospitalId = (Long) in.readValue(Long.class.getClassLoader());
        this.hospitalName = in.readString();
        this.deptId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.deptName = in.readString();
        this.name = in.readString();
        this.remark = in.readString();
        this.gender = (Byte) in.readValue(Byte.class.getClassLoader());
        this.phone = in.readString();
        this.email = in.readString();
        this.position = in.readString();
        this.firstNamePy = in.readString();
        this.fullNamePy = in.readString();
        this.status = (Byte) in.readValue(Byte.class.getClassLoader());
        this.authStatus = (Byte) in.readValue(Byte.class.getClassLoader());
        this.dataVersion = (Long) in.readValue(Long.class.getClassLoader());
        this.headUrl = in.readString();
        this.headVersion = (Long) in.readValue(Long.class.getClassLoader());
        this.specialty = in.readString();
        this.outpatientTime = in.readString();
        this.cooperationHospital = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.followupRelationId = (Long) in.readValue(Long.class.getClassLoader());
        this.serviceIsOpen = (Long) in.readValue(Long.class.getClassLoader());
        // isChecked was written as a single byte, so any non-zero byte reads back as true.
        this.isChecked = in.readByte() != 0;
    }

    @Override
    public String toString() {
        // Builds a debug string with String fields in single quotes; null values print as the word
        // null.
        return "Doctor{" +
                "userId=" + userId +
                ", hospitalId=" + hospitalId +
                ", hospitalName='" + hospitalName + '\'' +
                ", deptId=" + deptId +
                ", deptName='" + deptName + '\'' +
                ", name='" + name + '\'' +
                ", remark='" + remark + '\'' +
                ", gender=" + gender +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", position='" + position + '\'' +
                ", firstNamePy='" + firstNamePy + '\'' +
                ", fullNamePy='" + fullNamePy + '\'' +
                ", status=" + status +
                ", authStatus=" + authStatus +
                ", dataVersion=" + dataVersion +
                ", headUrl='" + headUrl + '\'' +
                ", headVersion=" + headVersion +
                ", specialty='" + specialty + '\'' +
                ", outpatientTime='" + outpatientTime + '\'' +
                ", cooperationHospital=" + cooperationHospital +
                ", followupRelationId=" + followupRelationId +
                ", isChecked=" + isChecked +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boxed numbers and the Boolean go through writeValue, which records a type tag so
        // null can be written and read back. Strings use writeString, which also accepts null.
        dest.writeValue(this.userId);
        dest.writeValue(this.hospitalId);
        dest.writeString(this.hospitalName);
        dest.writeValue(this.deptId);
        dest.writeString(this.deptName);
        dest.writeString(this.name);
        dest.writeString(this.remark);
        dest.writeValue(this.gender);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.position);
        dest.writeString(this.firstNamePy);
        dest.writeString(this.fullNamePy);
        dest.writeValue(this.status);
        dest.writeValue(this.authStatus);
        dest.writeValue(this.dataVersion);
        dest.writeString(this.headUrl);
        dest.writeValue(this.headVersion);
        dest.writeString(this.specialty);
        dest.writeString(this.outpatientTime);
        dest.writeValue(this.cooperationHospital);
        dest.writeValue(this.followupRelationId);
        dest.writeValue(this.serviceIsOpen);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * The Parcelable contract requires CREATOR. createFromParcel delegates to the protected Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<Doctor> CREATOR = new Creator<Doctor>() {
        @Override
        public Doctor createFromParcel(Parcel source) {
            return new Doctor(source);
        }

        @Override
        public Doctor[] newArray(int size) {
            return new Doctor[size];
        }
    };
}
