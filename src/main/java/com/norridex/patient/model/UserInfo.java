/*
 * Holds a patient user's account and profile data: login mobile and password, identity,
 * authentication status, emergency contacts, visited and registered hospitals, and version numbers
 * for doctor data and the avatar. Fields are boxed and default to null so unset values stay
 * distinct from zero. toString gives a one-line debug dump.
 */
package com.norridex.patient.model;

import java.util.List;

/**
 * Description: 用户信息
 */
public class UserInfo {
    //这个地方的状态其实是认证状态
    public static final byte STATUS_NO = 0;             //未认证
    /**
     * Authentication uses 0 for not authenticated and 2 for authenticated, and authStatus holds
     * these codes. No value 1 is defined here.
     */
    public static final byte STATUS_OK = 2;             //认证

    public Long userId = null;                                     //用户userId
    public String mobile = null;                                   //手机号码
    public String password = null;                                 //密码
    public String name = null;                                     //用户姓名
    public Byte gender = null;                                     //用户性别(0:保密 1:男 2:女)
    public String headUrl = null;                                  //用户头像链接
    public String idCard = null;                                   //用户身份证
    public String admissionTime = null;                            //用户入院时间
    public Byte authStatus = null;                                 //认证状态 (0:未认证 2:认证)
    public Long doctorDataVersion = null;                          //医生数据版本
    public Long headDataVersion = null;                            //头像数据版本
    public String emergencyPerson = null;                          //紧急联系人
    public String emergencyMobile = null;                          //紧急联系人电话
    public String emergencyRelationship = null;                    //紧急联系人关系
    /**
     * A list of contacts kept alongside the single emergencyPerson, emergencyMobile and
     * emergencyRelationship fields; both forms exist side by side.
     */
    public List<UserContact> emergencyContacts = null;             //紧急联系人
    public Integer age = null;                                     //年龄
    public String address = null;                                  //地址
    public Long visitedHospitalId = null;                          //就诊医院ID
    public String visitedHospitalName = null;                      //就诊医院名称
    public Long hospitalId = null;                                 //注册医院id

    @Override
    public String toString() {
        // The emergencyContacts list prints under the label mUserContacts, and the list's own
        // toString decides how each contact appears.
        return "UserInfo{" +
                "userId=" + userId +
                ", mobile='" + mobile + '\'' +
                ", password='" + password + '\'' +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", headUrl='" + headUrl + '\'' +
                ", idCard='" + idCard + '\'' +
                ", authStatus=" + authStatus +
                ", doctorDataVersion=" + doctorDataVersion +
                ", headDataVersion=" + headDataVersion +
                ", mUserContacts=" + emergencyContacts +
                ", age=" + age +
                ", address='" + address + '\'' +
                ", visitedHospitalId=" + visitedHospitalId +
                ", visitedHospitalName='" + visitedHospitalName + '\'' +
                ", hospitalId=" + hospitalId +
                '}';
    }
}
