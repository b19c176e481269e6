// Stand-in for a text helper of an outside library (unknown origin, not served): a(s) tells whether s is empty.
package com.a.a.a.a;

public class e_2 {
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
