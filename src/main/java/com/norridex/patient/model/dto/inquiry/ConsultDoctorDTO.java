/*
 * Holds the name, department and photo address of a doctor the patient can consult, keyed by the
 * doctor's user id, through plain getters and setters.
 */
package com.norridex.patient.model.dto.inquiry;

/**
 * 可咨询的医生
 */
public class ConsultDoctorDTO {
    /**
     * Boxed Long, so it stays null until set, where a primitive would read as 0.
     */
    private Long userId;    //医生id
    private String drName;    //医生姓名
    private String deptName;    //科室名称
    private String drPhoto;    //医生头像地址

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getDrName() {
        return drName;
    }

    public void setDrName(String drName) {
        this.drName = drName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDrPhoto() {
        return drPhoto;
    }

    public void setDrPhoto(String drPhoto) {
        this.drPhoto = drPhoto;
    }
}
