/*
 * Holds one question-and-answer article with every field a public String, including the id and
 * enshrine status, and is Serializable.
 */
package com.norridex.patient.model.dto;

import java.io.Serializable;

public class QuestionDTO implements Serializable {

    public String qaId;
    public String enshrineStatus;
    public String entName;
    public String deptName;
    public String qaWriter;
    public String headline;
    public String qaDigest;
    public String content;
    public String url;
    
}
