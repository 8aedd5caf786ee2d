/*
 * One user's avatar entry: user id, hospital id, photo file name and its data version.
 */
package com.norridex.patient.network.httpresult;

public class HttpHeadUrl {
    public long id;/*用户Id*/
    public long endId;/*医院Id*/
    public String photo; /* 头像文件名*/
    public long dataVer; /*  数据版本*/

    @Override
    public String toString() {
        return "HttpHeadUrl{" +
                "id=" + id +
                ", endId=" + endId +
                ", photo='" + photo + '\'' +
                ", dataVer=" + dataVer +
                '}';
    }
}
