package com.oblalor.common;

/**
 * 字符判断：数字串、英文字母、汉字
 */
public final class CharUtils {

    private CharUtils() {
    }

    /**
     * 非空且全部是0-9
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Only ASCII 0-9 pass. Signs, decimal points and full-width or other Unicode digits
            // return false.
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    public static boolean isLetter(char c) {
        // ASCII letters only. Accented or other alphabets return false.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static boolean isChinese(char c) {
        // Works per char, so ideographs outside the BMP arrive as surrogates and are not
        // recognised as HAN.
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    public static boolean containsChinese(String text) {
        // Null or empty text gives false.
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (isChinese(text.charAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
