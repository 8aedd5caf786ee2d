/*
 * Encodes bytes as Base64 text with Android's DEFAULT flags, which wrap long output.
 */
package com.norridex.patient.utils;

import android.util.Base64;

public class Base64Utils {
    public static String encodeBase64(byte[] decodedData){
        return Base64.encodeToString(decodedData, Base64.DEFAULT);
    }
}
