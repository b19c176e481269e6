package com.oblalor.im.msg.data;

/**
 * 消息附带的数据模型，如发帖、App等
 *
 */
public abstract class MessageData {
}
