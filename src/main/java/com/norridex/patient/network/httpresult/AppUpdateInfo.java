/*
 * Update descriptor parsed from a server reply: version, publish time, size, download url,
 * description and whether the update is forced.
 */
package com.norridex.patient.network.httpresult;

public class AppUpdateInfo {
    public static final byte MUST_UPDATE = 1;
    public String clientVersion;
    public String distributeTime;/* 分发时间*/
    public int size;/* 尺寸*/
    public String url;/* 下载url*/
    public String desc;
    /**
     * Compare with MUST_UPDATE (1); the default value 0 does not match it.
     */
    public byte mustUpdate = 0;     /*是否强制更新*/

    @Override
    public String toString() {
        return "AppUpdateInfo{" +
                "clientVersion=" + clientVersion +
                ", distributeTime='" + distributeTime + '\'' +
                ", size=" + size +
                ", url='" + url + '\'' +
                ", desc='" + desc + '\'' +
                ", mustUpdate=" + mustUpdate +
                '}';
    }
}
