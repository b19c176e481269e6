package com.oblalor.android.data.filter;

import java.io.Serializable;

/**
 * 帖子列表的一个筛选条件：name 是显示的文字（如 "附近3km"），value 是提交的值，key 是提交的字段名。
 */
public class FilterValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;

    public String value;

    public String key;

    /**
     * The argument order is shown text, submitted value, then field name.
     */
    public FilterValue(String name, String value, String key) {
        this.name = name;
        this.value = value;
        this.key = key;
    }
}
