/*
 * One batch of doctor data: a data version, the doctor entries, and a list of ids under delList.
 */
package com.norridex.patient.network.httpresult;

import java.util.ArrayList;

public class HttpDoctorResult {
    public long dataVersion; /*  数据版本*/
    /**
     * Either list stays null if the reply omits it, since neither is initialized here.
     */
    public ArrayList<HttpDoctor> contactInfoList;
    public ArrayList<Long> delList;/*删除列表*/

    @Override
    public String toString() {
        return "HttpDoctorResult{" +
                "dataVersion=" + dataVersion +
                ", contactInfoList=" + contactInfoList +
                '}';
    }
}
