/*
 * Holds a question entry's boxed id, department name, headline, digest and creation time, and
 * orders entries by that creation time, newest first.
 */
package com.norridex.patient.model.dto;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class QuestionsAnswersDTO implements Serializable, Comparable<QuestionsAnswersDTO> {

    /**
     * qaId : 126
     * qaDeptName : 高新区
     * headline : faaes
     * qaDigest : fasf
     */
    private Integer qaId;
    private String qaDeptName;
    private String headline;
    private String qaDigest;
    /**
     * Sole sort key for compareTo; keep it non-null in any list that gets sorted.
     */
    private String qaCreatetime;

    public Integer getQaId() {
        return qaId;
    }

    public void setQaId(Integer qaId) {
        this.qaId = qaId;
    }

    public String getQaDeptName() {
        return qaDeptName;
    }

    public void setQaDeptName(String qaDeptName) {
        this.qaDeptName = qaDeptName;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getQaDigest() {
        return qaDigest;
    }

    public void setQaDigest(String qaDigest) {
        this.qaDigest = qaDigest;
    }

    public String getQaCreatetime() {
        return qaCreatetime;
    }

    public void setQaCreatetime(String qaCreatetime) {
        this.qaCreatetime = qaCreatetime;
    }

    @Override
    public String toString() {
        // Labels the time qaCreateTime, with a capital T that differs from the field name.
        return "QuestionsAnswersDTO{" +
                "qaId=" + qaId +
                ", qaDeptName='" + qaDeptName + '\'' +
                ", headline='" + headline + '\'' +
                ", qaDigest='" + qaDigest + '\'' +
                ", qaCreateTime='" + qaCreatetime + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull QuestionsAnswersDTO o) {
        // Reversed string comparison: with this at "2" and o at "7", "7".compareTo("2") is
        // positive, so o sorts first. Order is lexicographic, and a null qaCreatetime on either
        // side throws.
        return o.qaCreatetime.compareTo(this.qaCreatetime);
    }
}
