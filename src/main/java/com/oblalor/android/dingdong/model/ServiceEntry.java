/*
 * Mutable record of one service entry with an id, a title and an integer status.
 */
package com.oblalor.android.dingdong.model;

public final class ServiceEntry {
    public int id;
    public String title;
    public int status;
}
