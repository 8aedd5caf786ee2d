/*
 * Accepts inserted text only when the whole inserted sequence occurs as one contiguous run in
 * allowedChars; otherwise nothing is inserted.
 */
package com.norridex.patient.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class AllowedCharsFilter  implements InputFilter {

    private String allowedChars;

    public AllowedCharsFilter(String allowChars){
        allowedChars = allowChars;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // With "0123456789", typing "5" passes, but pasting "59" is dropped.
        if (!allowedChars.contains(source)) {
            return "";
        }
        return source;
    }
}
