/*
 * Empty final class with no constants or members at all.
 */
package com.oblalor.im.msg.view;

public final class MsgViewConstants {
}
