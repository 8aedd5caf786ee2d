/*
 * Holds one article as strings: its id, a user id, enshrine status, type name, organization,
 * department, author, digest, issue time, headline, full content and link. It is Serializable, and
 * PropagandaInformationDTO embeds it and prints it through this class's toString.
 */
package com.norridex.patient.model.dto;

import java.io.Serializable;

/*
   健康宣教
 */
public class PropagandaEducation implements Serializable{
   /**
    * Stored as a String, so any id format the source sends is kept as is, with no numeric parsing.
    */
   private String peId;
   //用于判断是否收藏
   private String userId;
   //收藏状态
   private String enshrineStatus;
   //宣教类型
   private String peTypeName;
   //所属机构
   private String entName;
   //所属科室
   private String deptName;
   //发表作者
   private String peWriter;
   //内容摘要
   private String peDigest;
   //发表时间
    private String issueTime;
    //标题
    private String peHeadline;
    //文章内容
    private String peContent;
    //链接地址
    private String peUrl;


    public String getPeId() {
        return peId;
    }

    public void setPeId(String peId) {
        this.peId = peId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the raw status text; no conversion or check of allowed values happens here.
     */
    public String getEnshrineStatus() {
        return enshrineStatus;
    }

    public void setEnshrineStatus(String enshrineStatus) {
        this.enshrineStatus = enshrineStatus;
    }

    public String getPeTypeName() {
        return peTypeName;
    }

    public void setPeTypeName(String peTypeName) {
        this.peTypeName = peTypeName;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getPeWriter() {
        return peWriter;
    }

    public void setPeWriter(String peWriter) {
        this.peWriter = peWriter;
    }

    public String getPeDigest() {
        return peDigest;
    }

    public void setPeDigest(String peDigest) {
        this.peDigest = peDigest;
    }

    /**
     * The time stays unparsed text; any ordering or formatting is left to the caller.
     */
    public String getIssueTime() {
        return issueTime;
    }

    public void setIssueTime(String issueTime) {
        this.issueTime = issueTime;
    }

    public String getPeHeadline() {
        return peHeadline;
    }

    public void setPeHeadline(String peHeadline) {
        this.peHeadline = peHeadline;
    }

    public String getPeContent() {
        return peContent;
    }

    public void setPeContent(String peContent) {
        this.peContent = peContent;
    }

    /**
     * Returns the link as stored; nothing here checks that it is well formed.
     */
    public String getPeUrl() {
        return peUrl;
    }

    public void setPeUrl(String peUrl) {
        this.peUrl = peUrl;
    }

    @Override
    public String toString() {
        // Lists all twelve fields in declaration order, each wrapped in single quotes, so a null
        // field prints as 'null'. peContent is included whole, so the output grows with the
        // article body.
        return "PropagandaEducation{" +
                "peId='" + peId + '\'' +
                ", userId='" + userId + '\'' +
                ", enshrineStatus='" + enshrineStatus + '\'' +
                ", peTypeName='" + peTypeName + '\'' +
                ", entName='" + entName + '\'' +
                ", deptName='" + deptName + '\'' +
                ", peWriter='" + peWriter + '\'' +
                ", peDigest='" + peDigest + '\'' +
                ", issueTime='" + issueTime + '\'' +
                ", peHeadline='" + peHeadline + '\'' +
                ", peContent='" + peContent + '\'' +
                ", peUrl='" + peUrl + '\'' +
                '}';
    }
}
