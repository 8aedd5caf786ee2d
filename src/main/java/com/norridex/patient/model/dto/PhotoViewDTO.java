package com.norridex.patient.model.dto;

public class PhotoViewDTO {

    public String type; // contact 通讯录 ,  plainimage 明文图片 , album 相册 , picflow 图文 , clinicRecord 病历 ， reportImage

    public String[] reportIds;
    public String[] imgs;
    public String[] types;
    /**
     * start defaults to 0, and the arrays stay null when absent.
     */
    public int start;

}
