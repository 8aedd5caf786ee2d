/*
 * Holds one question-and-answer article: a boxed Integer id, enshrine status and record count,
 * plus strings for organization, department, author, headline, digest image, digest, stick time,
 * content and link. It is Serializable and exposes each field through a getter and setter.
 */
package com.norridex.patient.model.dto;

import java.io.Serializable;

public class QuestionsAnswers implements Serializable {

    /**
     * qaId : 192
     * enshrineStatus : 1
     * entName : 高新区
     * deptName : 传统
     * qaWriter : Other
     * headline : 问答文章3
     * qaDigestImg : somePath71
     * qaDigest : 摘messi端的弗兰克林感公司v和v但是v的gg公司v的
     * content : null
     * recordCount : 1201
     * url : null
     */
    private Integer qaId;
    /**
     * Boxed, so a missing value stays null; unboxing it into an int without a check throws
     * NullPointerException.
     */
    private Integer enshrineStatus;
    private String entName;
    private String deptName;
    private String qaWriter;
    private String headline;
    private String qaDigestImg;
    private String qaDigest;
    /**
     * Not in the sample above and not printed by toString; it changes only through setStickTime or
     * when an instance is filled from outside.
     */
    private String stickTime;
    private String content;
    /**
     * Boxed Integer like qaId, so it may be null when absent.
     */
    private Integer recordCount;
    private String url;

    /**
     * Returns the boxed id; compare two ids with equals, since == on Integer compares identity and
     * only small cached values are shared.
     */
    public Integer getQaId() {
        return qaId;
    }

    public void setQaId(Integer qaId) {
        this.qaId = qaId;
    }

    public Integer getEnshrineStatus() {
        return enshrineStatus;
    }

    public void setEnshrineStatus(Integer enshrineStatus) {
        this.enshrineStatus = enshrineStatus;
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

    public String getQaWriter() {
        return qaWriter;
    }

    public void setQaWriter(String qaWriter) {
        this.qaWriter = qaWriter;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getQaDigestImg() {
        return qaDigestImg;
    }

    public void setQaDigestImg(String qaDigestImg) {
        this.qaDigestImg = qaDigestImg;
    }

    public String getQaDigest() {
        return qaDigest;
    }

    public void setQaDigest(String qaDigest) {
        this.qaDigest = qaDigest;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(Integer recordCount) {
        this.recordCount = recordCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStickTime() {
        return stickTime;
    }

    public void setStickTime(String stickTime) {
        this.stickTime = stickTime;
    }

    @Override
    public String toString() {
        // Prints every field except stickTime. Integer fields appear bare and strings in single
        // quotes, so a null qaId shows as null and a null url as 'null'.
        return "QuestionsAnswers{" +
                "qaId=" + qaId +
                ", enshrineStatus=" + enshrineStatus +
                ", entName='" + entName + '\'' +
                ", deptName='" + deptName + '\'' +
                ", qaWriter='" + qaWriter + '\'' +
                ", headline='" + headline + '\'' +
                ", qaDigestImg='" + qaDigestImg + '\'' +
                ", qaDigest='" + qaDigest + '\'' +
                ", content='" + content + '\'' +
                ", recordCount=" + recordCount +
                ", url='" + url + '\'' +
                '}';
    }
}
