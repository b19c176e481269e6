/*
 * Online state of one user; ChatRoomOnlineStatusUpdater treats status 1 as online and any other
 * value as offline.
 */
package com.oblalor.android.dingdong.model;

public final class UserOnlineStatus {
    public long userId;
    public int status;
    public String text;
    public String clientType;
}
