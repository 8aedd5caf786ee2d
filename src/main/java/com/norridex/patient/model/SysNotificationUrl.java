package com.norridex.patient.model;

import java.util.List;

/**
 * 系统消息的访问地址(SysNotification.url 的 JSON 内容):{handle, params:[{name,value}], btnName}
 */
public class SysNotificationUrl {
    private int id;                              //对应的系统消息id(本地)
    private String handle;                       //处理类型,如 PUSH_MESSAGE
    private String btnName;                      //链接按钮名称
    private List<SysNotificationItem> params;    //参数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public List<SysNotificationItem> getParams() {
        return params;
    }

    public void setParams(List<SysNotificationItem> params) {
        this.params = params;
    }
}
