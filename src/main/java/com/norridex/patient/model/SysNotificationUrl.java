/*
 * Link target of a system notification: the local id of the notification and its list of
 * name/value parameters. The list is null until it is set, so readers must handle a missing
 * parameter list.
 */
package com.norridex.patient.model;

import java.util.List;

/**
 * 系统消息的访问地址(SysNotification.url 的 JSON 内容):{handle, params:[{name,value}], btnName}
 */
public class SysNotificationUrl {
    private int id;                              //对应的系统消息id(本地)
    private List<SysNotificationItem> params;    //参数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<SysNotificationItem> getParams() {
        return params;
    }

    public void setParams(List<SysNotificationItem> params) {
        this.params = params;
    }
}
