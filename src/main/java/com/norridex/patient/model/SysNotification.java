/*
 * Represents one system message with its send time, content, link, and read and push flags, and
 * sorts notifications newest first by time.
 */
package com.norridex.patient.model;

import android.support.annotation.NonNull;

/**
 * 系统消息类
 */
public class SysNotification implements Comparable<SysNotification> {

    /**
     * For both flag pairs, 0 means yes and 1 means no.
     */
    public static final byte IS_READ_YES = 0;             //消息是否已读
    public static final byte IS_READ_NO = 1;
    public static final byte IS_PUSH_YES = 0;             //是否推送
    public static final byte IS_PUSH_NO = 1;

    public int id;                 //id
    public Long time = null;       //系统消息发送时间
    public String content = null;  //系统消息内容
    public String url = null;      //访问地址
    public Boolean isRead;         //系统消息是否已读
    public Boolean isPush;         //是否是推送消息

    @Override
    public String toString() {
        return "SysNotification{" +
                "id=" + id +
                ", time=" + time +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", isRead=" + isRead +
                ", isPush=" + isPush +
                '}';
    }

    /**
     * 按时间倒序排列
     */
    @Override
    public int compareTo(@NonNull SysNotification o) {
        // Compares the other object's time to this one's, which reverses natural order: times 200
        // and 100 sort as 200 then 100.
        return o.time.compareTo(time);
    }
}
