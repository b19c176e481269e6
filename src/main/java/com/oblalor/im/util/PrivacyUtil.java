/*
 * Treats a visibility value as hidden only when it is exactly "private" or "post_private".
 */
package com.oblalor.im.util;

/**
 * 文件名: PrivacyUtil.java
 * 功能说明: 敏感信息处理工具
 *
 */
public final class PrivacyUtil {

    /**
     * 是否隐藏
     */
    public static boolean isPrivate(String allowSee) {
        return "private".equals(allowSee) || "post_private".equals(allowSee);
    }
}
