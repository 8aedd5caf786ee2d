/*
 * Name/value pair used as one parameter of a system notification link; both strings stay null
 * until they are set.
 */
package com.norridex.patient.model;

/**
 * 系统消息链接参数(name/value)
 */
public class SysNotificationItem {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
