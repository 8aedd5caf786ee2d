/*
 * Avatar reply holding a data version and the list of HttpHeadUrl entries, with toString printing
 * both.
 */
package com.norridex.patient.network.httpresult;

import java.util.ArrayList;

public class HttpHeadUrlResult {
    public long dataVersion; /*  数据版本*/
    public ArrayList<HttpHeadUrl> contactInfoList;

    @Override
    public String toString() {
        return "HttpHeadUrlResult{" +
                "dataVersion=" + dataVersion +
                ", contactInfoList=" + contactInfoList +
                '}';
    }
}
