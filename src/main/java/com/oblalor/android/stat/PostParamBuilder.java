package com.oblalor.android.stat;

/**
 * 统计日志里一条帖子的参数：各值以逗号连接，空值记为空串。
 */
public final class PostParamBuilder {

    private PostParamBuilder() {
    }

    /**
     * build("a", null, "c") gives "a,,c"; no values give an empty string.
     */
    public static String build(String... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i] == null ? "" : values[i]);
        }
        return sb.toString();
    }
}
