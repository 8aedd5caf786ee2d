/*
 * Response holder adding norridexKey, seq, sid and token to HttpBaseResponse, plus a return value
 * of any type.
 */
package com.norridex.lib.commom.network.http.result;

public class HttpBasePostResponse extends HttpBaseResponse {
    public String norridexKey;
    public int seq;
    public String sid;
    public String token;
    private Object retValue = null;

    public void setRetValue(Object retValue) {
        this.retValue = retValue;
    }

    public String getRetValue() {
        // Any stored object is read back through toString, and null stays null.
        return retValue == null ? null : retValue.toString();
    }

    @Override
    public String toString() {
        // sid and token are left out of this text.
        return "HttpBasePostResponse{" +
                super.toString() +
                ", norridexKey='" + norridexKey + '\'' +
                ", seq=" + seq +
                ", retValue=" + getRetValue() +
                "} ";
    }
}
