package com.norridex.patient.model.dto;

/**
 * 跳转某个界面
 */
public class GotoView<T> {
    /**
     * 界面名称
     */
    public String view;
    /**
     * 是否关闭当前界面
     */
    public boolean isClose;
    /**
     * 要传递的数据
     */
    public T data;
}
