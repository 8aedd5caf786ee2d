/*
 * Holds one saved record's page id, source type, headline, organization, department, author,
 * digest and update time, all as strings, and is Serializable. Its natural order is by update
 * time, newest first, so sorting a list of these puts the most recently updated entry at the
 * front.
 */
package com.norridex.patient.model.dto;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 收藏记录
 */
public class EnshrineRecord implements Serializable,Comparable<EnshrineRecord>{

    /**
     * 数据唯一标识。如果是问答这个是qaId,如果是宣教，这个就是peCatalogId
     */
    private String pageId;
    /**
     * 数据状态 1：健康宣教 2：问答宣教 3：系列宣教 4：住院宣教',
     */
    private String sourceType;
    /**
     * 标题
     */
    private String headline;
    /**
     * 所属机构
     */
    private String entName;
    /**
     * 所属科室
     */
    private String deptName;
    /**
     * 发表作者
     */
    private String writer;
    /**
     * 内容摘要
     */
    private String digest;
    /**
     * 收藏时间
     */
    private String updateTime;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getPageId() {
        return pageId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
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

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public int compareTo(@NonNull EnshrineRecord o) {
        // Compares the argument's updateTime to this one's, reversing the usual order: with this
        // at "12" and o at "05", "05".compareTo("12") is negative, so this sorts first. The
        // comparison is lexicographic on the strings, so it follows time order only when all
        // values share one fixed-width format, and a null updateTime on either side throws
        // NullPointerException.
        return o.getUpdateTime().compareTo(this.getUpdateTime());
    }
}
