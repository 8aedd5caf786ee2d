/*
 * An InputFilter that trims inserted text so the field's total length, counted in UTF-16 chars,
 * stays within maxLength.
 */
package com.norridex.patient.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入的最大字符数,超出部分截掉
 */
public class MaxLengthFilter implements InputFilter {

    private int maxLength;

    public MaxLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left is the limit minus the text that survives the edit. With a limit of 10, 8
        // chars present and 2 of them replaced, keep = 10 - 6 = 4.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            keep += start;
            // 不把一个代理对拆成两半
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                // If the only char that fit was a high surrogate, nothing is inserted.
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
