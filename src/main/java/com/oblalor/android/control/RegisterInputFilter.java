package com.oblalor.android.control;

import android.text.InputFilter;
import android.text.Spanned;

/** Keeps a user name within 20 units, a Chinese character counting two (as checkUsername counts). */
final class RegisterInputFilter implements InputFilter {
    final RegisterActivity activity;

    RegisterInputFilter(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Counts the text kept around the replaced range dstart..dend, then adds the new
        // characters one at a time.
        int units = units(dest, 0, dstart) + units(dest, dend, dest.length());
        for (int i = start; i < end; i++) {
            units += units(source, i, i + 1);
            if (units > 20) {
                // Keeps only the characters that fit. For example, with 19 units used, typing "ab"
                // keeps "a" (20 units), and typing "字" keeps nothing (21 units).
                return source.subSequence(start, i);
            }
        }
        // A null result accepts the whole input unchanged.
        return null;
    }

    private static int units(CharSequence s, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) {
            char c = s.charAt(i);
            // Only U+4E00..U+9FA5 count as two units. Every other char counts as one, each
            // surrogate half included.
            n += c >= '\u4e00' && c <= '\u9fa5' ? 2 : 1;
        }
        return n;
    }
}
