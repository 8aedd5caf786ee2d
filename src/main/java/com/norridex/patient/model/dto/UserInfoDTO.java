/*
 * Holds a user's name, id card, boxed ids, address, relations, emergency contact, admission time
 * and a list of UserContact entries.
 */
package com.norridex.patient.model.dto;

import com.norridex.patient.model.UserContact;

import java.util.List;

public class UserInfoDTO {

    public String ufName;
    public String idCard;
    public Long userId;
    public Long hospitalId;
    public String address;
    public String relations;
    public String emergencyPerson;
    public String emergencyPhone;
    public String admissionTime;
    public List<UserContact> userContacts;

}
