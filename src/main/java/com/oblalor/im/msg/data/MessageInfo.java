package com.oblalor.im.msg.data;

public final class MessageInfo extends MessageData {

    /**
     * All fields are plain data, with no parsing or serialization in this class.
     */
    public int count;

    public int offset;

    public int code;

    public int flags;

    public String label;

}
