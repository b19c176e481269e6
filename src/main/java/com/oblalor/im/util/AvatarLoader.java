/*
 * Builds image-server requests for contact and group avatars and hands them to the shared
 * ImageManager, which either shows them in an ImageView or returns a cached bitmap. Each request
 * is an ImageTask. Its URL starts at ImSocketManager.baseUrl, gets client type, version and city
 * from ImUrlBuilder, and ends with the id and a square picture size. Contact and group avatars are
 * cached under separate directory names. The single instance is created in a static field when the
 * class loads and is reached through getInstance.
 */
package com.oblalor.im.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.ImageManager;
import com.oblalor.android.data.ImageTask;
import com.oblalor.im.ImSocketManager;
import com.oblalor.im.network.ImUrlBuilder;

public final class AvatarLoader {

    /**
     * Cache directory names copied into each ImageTask, which keep contact avatars and group
     * avatars in separate directories.
     */
    private final String contactAvatarPath;
    private final String groupAvatarPath;

    private AvatarLoader() {
        this.contactAvatarPath = "im/avatar/contact";
        this.groupAvatarPath = "im/avatar/pgroup";
    }

    /**
     * The instance is assigned by the static initializer when the class loads, before any call can
     * reach this method.
     */
    public static AvatarLoader getInstance() {
        return instance;

    }

    /**
     * Reads the avatar_width dimension in pixels and raises it to at least 80. A 48px dimension
     * gives 80, while 120 stays 120.
     */
    private static int getAvatarSize() {
        int size = GJApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.avatar_width);
        return (size >= 80) ? size : 80;
    }

    /**
     * categoryIds is split on underscores, and only when it has more than three parts is the third
     * part sent as categoryId. So "a_b_c_d" adds categoryId=c, while "a_b_c" or an empty value
     * adds nothing. ignoreDisk becomes the task's forceNetwork flag.
     */
    private ImageTask buildFriendAvatarUrl(String userId, String categoryIds, boolean ignoreDisk) {
        int picSize = getAvatarSize();
        ImageTask imageTask = new ImageTask();
        StringBuilder url = new StringBuilder(ImSocketManager.baseUrl);
        url.append("/friend/ImGetAvatarByUserId?");
        ImUrlBuilder.appendClientType(url);
        ImUrlBuilder.appendClientVersion(url);
        ImUrlBuilder.appendCityId(url);
        url.append("&userId=" + userId);
        // With a size of 96 this appends picSize=96-96_7-5, where the suffix after the underscore
        // is sent exactly as written.
        url.append("&picSize=" + picSize + "-" + picSize + "_7-5");
        if (!TextUtils.isEmpty(categoryIds)) {
            if (categoryIds.split("_").length > 3)
                url.append("&categoryId=" + categoryIds.split("_")[2]);
        }

        imageTask.imageUrl = url.toString();
        imageTask.cacheDirName = contactAvatarPath;
        imageTask.forceNetwork = ignoreDisk;
        return imageTask;
    }

    /**
     * Uses the same URL shape as the friend builder, but calls the group endpoint with a different
     * size suffix and no category, and caches under the group directory.
     */
    private ImageTask buildGroupAvatarUrl(String groupId, boolean ignoreDisk) {
        int picSize = getAvatarSize();
        ImageTask imageTask = new ImageTask();
        imageTask.forceNetwork = ignoreDisk;
        StringBuilder url = new StringBuilder(ImSocketManager.baseUrl);
        url.append("/group/ImGetGroupAvatar?");
        ImUrlBuilder.appendClientType(url);
        ImUrlBuilder.appendClientVersion(url);
        ImUrlBuilder.appendCityId(url);
        url.append("&groupId=" + groupId).append("&picSize=" + picSize + "-" + picSize + "_9-0");

        imageTask.imageUrl = url.toString();
        imageTask.cacheDirName = groupAvatarPath;
        return imageTask;
    }

    /** 下载好友的头像 * */
    public final void displayFriendAvatar(String userId, ImageView imageView, Object placeHolder, Object defaultImage) {
        // Builds the task with forceNetwork false and passes the caller's placeholder and default
        // images through to ImageManager.
        ImageTask imageTask = buildFriendAvatarUrl(userId, null, false);
        ImageManager.getInstance().display(imageTask, imageView, placeHolder, defaultImage);
    }

    /** 下载好友的头像 * */
    public final void displayFriendAvatarByCategory(String userId, String categoryIds, ImageView imageView,
            Object placeHolder, Object defaultImage) {
        ImageTask imageTask = buildFriendAvatarUrl(userId, categoryIds, false);
        ImageManager.getInstance().display(imageTask, imageView, placeHolder, defaultImage);
    }

    /** 下载好友的头像 * */
    public final void displayFriendAvatarForced(String userId, ImageView imageView,
            boolean ignoreDisk, Object placeHolder, Object defaultImage) {
        // Builds the task with forceNetwork true and passes null for both the placeholder and the
        // default image.
        ImageTask imageTask = buildFriendAvatarUrl(userId, null, true);
        ImageManager.getInstance().display(imageTask, imageView, null, null);
    }

    /** 下载群的头像 * */
    public final void displayGroupAvatar(String groupId, ImageView imageView, Object placeHolder, Object defaultImage) {
        ImageTask imageTask = buildGroupAvatarUrl(groupId, false);
        ImageManager.getInstance().display(imageTask, imageView, placeHolder, defaultImage);
    }

    /** 下载群的头像 * */
    public final void displayGroupAvatarForced(String groupId, ImageView imageView,
            boolean ignoreDisk, Object placeHolder, Object defaultImage) {
        // Builds the group task with forceNetwork true and passes null for both the placeholder
        // and the default image.
        ImageTask imageTask = buildGroupAvatarUrl(groupId, true);
        ImageManager.getInstance().display(imageTask, imageView, null, null);
    }

    public final Bitmap getCachedFriendAvatar(String userId) {
        // Builds the same non-forced task as displayFriendAvatar, so the lookup uses the same URL
        // and cache directory as a plain display.
        ImageTask imageTask = buildFriendAvatarUrl(userId, null, false);
        return ImageManager.getInstance().getCachedBitmap(imageTask);
    }

    private static AvatarLoader instance = new AvatarLoader();

}
