/*
 * Holds the title and content strings returned for an HTML page.
 */
package com.norridex.patient.network.httpresult;

public class HttpHtmlResult {
    public String title;    /*标题*/
    public String content;   /*内容*/
}
