package com.oblalor.im.data.database;

import android.net.Uri;

import com.oblalor.android.DingdongConstants;

public final class ImContentUris {

    /**
     * The package name plus ".provider.exwebim"; every URI below resolves only to a provider
     * registered under this authority.
     */
    public static final String authority = DingdongConstants.packageName + ".provider.exwebim";

    protected static final Uri baseUri = Uri.parse("content://" + authority);

    public final static Uri userUri = Uri.withAppendedPath(baseUri, "user");

    public final static Uri contactUri = Uri.withAppendedPath(baseUri, "contact");

    public final static Uri pgroupUri = Uri.withAppendedPath(baseUri, "pgroup");

    public final static Uri systemUserUri = Uri.withAppendedPath(baseUri, "system_user");

    public final static Uri talkUri = Uri.withAppendedPath(baseUri, "talk");

    public final static Uri p2pMessageUri = Uri.withAppendedPath(baseUri, "p2p_message");

    public final static Uri groupMessageUri = Uri
            .withAppendedPath(baseUri, "group_message");

    public final static Uri systemMessageUri = Uri.withAppendedPath(baseUri,
            "system_message");

    public final static Uri pgroupMemberUri = Uri.withAppendedPath(baseUri, "pgroup_member");

    public final static Uri configsUri = Uri.withAppendedPath(baseUri, "configs");

    /**
     * 简单用户资料
     */
    public final static Uri messageSenderSimpleInfoUri = Uri.withAppendedPath(baseUri, "message_sender_simple_info");

    public final static Uri fgroupUri = Uri.withAppendedPath(baseUri, "fgroup");

    /**
     * The path segment is "im_roam", which differs from the field name.
     */
    public final static Uri roamMessageUri = Uri.withAppendedPath(baseUri, "im_roam");
}
