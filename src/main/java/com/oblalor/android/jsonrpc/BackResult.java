/*
 * Holds the fields read from the page's reply to a native back call.
 */
package com.oblalor.android.jsonrpc;

public class BackResult {
    /** 0表示默认返回 */
    public int preventDefault;
    public int success;
    /** 操作名称 */
    public String action;
}
