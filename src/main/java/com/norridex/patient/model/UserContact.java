/*
 * Emergency contact with a name, a phone number and a relation, each null until it is set.
 * toString prints all three quoted values, showing any unset one as null.
 */
package com.norridex.patient.model;

/**
 * 紧急联系人
 */
public class UserContact {
    private String emergencyPerson;     //紧急联系人
    private String emergencyPhone;      //紧急联系人电话
    /**
     * Free text that describes how the contact is related to the user; the class does not restrict
     * its values.
     */
    private String relation;            //与本人关系

    public String getEmergencyPerson() {
        return emergencyPerson;
    }

    public void setEmergencyPerson(String emergencyPerson) {
        this.emergencyPerson = emergencyPerson;
    }

    public String getEmergencyPhone() {
        return emergencyPhone;
    }

    public void setEmergencyPhone(String emergencyPhone) {
        this.emergencyPhone = emergencyPhone;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    @Override
    public String toString() {
        return "UserContact{" +
                "emergencyPerson='" + emergencyPerson + '\'' +
                ", emergencyPhone='" + emergencyPhone + '\'' +
                ", relation='" + relation + '\'' +
                '}';
    }
}
