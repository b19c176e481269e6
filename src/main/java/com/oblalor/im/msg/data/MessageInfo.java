/*
 * Public-field holder of message metadata with no behaviour of its own; callers read and assign
 * the fields directly.
 */
package com.oblalor.im.msg.data;

public final class MessageInfo extends MessageData {

    public int count;

    public int offset;

    public int code;

    public int flags;

    public String label;

    /** 跳转链接 */
    public String url;

    /** 跳转页面类型, 6为打开网页 */
    public int actionType;

    /** 消息所属类目 */
    public int categoryType;

    public int productType;

}
