// Stand-in for an outside string helper (com.shared.common, not served): isEmpty tells whether a text is empty.
package com.shared.common.lang.util;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
