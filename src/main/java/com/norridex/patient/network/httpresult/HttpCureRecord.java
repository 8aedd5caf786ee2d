/*
 * Holds one treatment record's time, number and department name as plain strings.
 */
package com.norridex.patient.network.httpresult;

public class HttpCureRecord {
    public String cureTime;
    public String cureNo;
    public String deptName;
}
