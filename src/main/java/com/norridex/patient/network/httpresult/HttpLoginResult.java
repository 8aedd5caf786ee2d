/*
 * Login reply describing the user, their contacts, their hospital and file server, plus how
 * department and contact data should be refreshed. deptUpdType and contactUpdType take one of the
 * three byte values defined in the constants, and toString prints the fields for logging.
 */
package com.norridex.patient.network.httpresult;

import com.norridex.patient.model.UserContact;

import java.util.List;

public class HttpLoginResult {
    /**
     * Both constant groups use the same numbers 0, 1 and 2, so deptUpdType should be compared with
     * the DEPT_ constants and contactUpdType with the CONTACT_ ones.
     */
    public static final byte DEPT_UPDATE_INCREMENT = 0;
    public static final byte DEPT_UPDATE_FULL = 1;
    public static final byte DEPT_UPDATE_NO = 2;
    public static final byte CONTACT_UPDATE_INCREMENT = 0;
    public static final byte CONTACT_UPDATE_FULL = 1;
    public static final byte CONTACT_UPDATE_NO = 2;

    public long userId;
    public String userName;
    public String photoImg;
    public String idCard;
    /**
     * A boxed Long, so it stays null when the reply has no entId, unlike the primitive ids, which
     * default to 0.
     */
    public Long entId;
    public byte certificateState;
    /**
     * Defaults to 0, so a reply without this field reads as DEPT_UPDATE_INCREMENT; contactUpdType
     * likewise reads as CONTACT_UPDATE_INCREMENT.
     */
    public byte deptUpdType = 0;    /* 科室更新类型(0:增量,1:全量,2:无更新)*/
    public byte contactUpdType = 0; /* 联系人更新类型(0:增量,1:全量,2:无更新)*/
    public boolean changePhone;
    public int sex;
    public int age;
    public String address;
    public String emergencyPerson;
    public String emergencyPhone;
    public String relations;
    public List<UserContact> userContacts;

    public long hospitalId;/* 医院id*/
    public String hospitalName;/* 医院名称*/
    /**
     * Address and port of the file server; fileAccessPort is 0 when the reply lacks it.
     */
    public String fileAccessIp;/* 文件服务器ip*/
    public int fileAccessPort;/* 文件服务器端口*/

    public String admissionTime;/*入院时间*/

    @Override
    public String toString() {
        return "HttpLoginResult{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", photoImg='" + photoImg + '\'' +
                ", idCard='" + idCard + '\'' +
                ", entId=" + entId +
                ", certificateState=" + certificateState +
                ", deptUpdType=" + deptUpdType +
                ", contactUpdType=" + contactUpdType +
                ", changePhone=" + changePhone +
                ", sex=" + sex +
                ", age=" + age +
                ", address='" + address + '\'' +
                ", emergencyPerson='" + emergencyPerson + '\'' +
                ", emergencyPhone='" + emergencyPhone + '\'' +
                ", relations='" + relations + '\'' +
                ", userContacts=" + userContacts +
                ", hospitalId=" + hospitalId +
                ", hospitalName='" + hospitalName + '\'' +
                ", fileAccessIp='" + fileAccessIp + '\'' +
                ", fileAccessPort=" + fileAccessPort +
                '}';
    }
}
