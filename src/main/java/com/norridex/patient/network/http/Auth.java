/*
 * Holds a session id and an integer token together as one plain value pair.
 */
package com.norridex.patient.network.http;

public class Auth {
    public String sid;
    public int token;

    public Auth(String sid, int token) {
        this.sid = sid;
        this.token = token;
    }
}
