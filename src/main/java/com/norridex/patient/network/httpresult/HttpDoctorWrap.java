/*
 * Pairs a searched doctor with an int status; the constants below name the values 1 and 2.
 */
package com.norridex.patient.network.httpresult;

public class HttpDoctorWrap {
    public static final int status_received = 1;
    public static final int status_receiving = 2;

    public HttpSearchDoctorResult obj;      /*医生*/
    public int status;                      /*状态*/
}
