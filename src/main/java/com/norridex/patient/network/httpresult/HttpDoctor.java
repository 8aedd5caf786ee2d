/*
 * Doctor contact entry as returned by the server, covering organization, department, identity,
 * pinyin name forms, service settings and a data version; toString lists every field for logging.
 */
package com.norridex.patient.network.httpresult;

public class HttpDoctor {
    public long id;
    public long entId;
    /**
     * These string fields start as empty strings, so a reply that omits them leaves "" rather than
     * null; specialty and outpatientTime have no default and stay null.
     */
    public String entName = "";
    public int deptId;
    public String deptName = "";
    public String position = "";
    public String name = "";
    public String phone = "";
    public String photo = "";
    public byte sex;
    public String email = "";
    public int status;
    public byte certificateState;
    public String firstNamePy = "";
    public String fullNamePy = "";
    /**
     * Per-entry version number, kept apart from the list-level dataVersion in HttpDoctorResult.
     */
    public long dataVersion;

    /*擅长、门诊时间*/
    public String specialty;
    public String outpatientTime;
    public int cooperation;/*合作类型*/

    public long followupRelationId;/*关注关系id*/
    /**
     * An int here, whereas HttpSearchDoctorResult stores a field of the same name as a long.
     */
    public int serviceIsOpen;/*服务是否开启*/

    @Override
    public String toString() {
        return "HttpDoctor{" +
                "id=" + id +
                ", entId=" + entId +
                ", entName='" + entName + '\'' +
                ", deptId=" + deptId +
                ", deptName='" + deptName + '\'' +
                ", position='" + position + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", photo='" + photo + '\'' +
                ", sex=" + sex +
                ", email='" + email + '\'' +
                ", status=" + status +
                ", certificateState=" + certificateState +
                ", firstNamePy='" + firstNamePy + '\'' +
                ", fullNamePy='" + fullNamePy + '\'' +
                ", dataVersion=" + dataVersion +
                ", specialty='" + specialty + '\'' +
                ", outpatientTime='" + outpatientTime + '\'' +
                ", cooperation=" + cooperation +
                ", followupRelationId=" + followupRelationId +
                ", serviceIsOpen=" + serviceIsOpen +
                '}';
    }
}
