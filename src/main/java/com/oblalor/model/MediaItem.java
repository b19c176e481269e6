package com.oblalor.model;

import android.net.Uri;

public class MediaItem {
    /**
     * 是否被选
     */
    public boolean checked = false;

    public String label = "";

    /**
     * 图片的uri
     */
    public Uri imageUri;

    /**
     * -1 means no state has been assigned yet.
     */
    public int state = -1;

    public boolean visible = true;

    public String link;

    /**
     * 本地图片路径
     */
    public String localPath;

    /**
     * 配图内容
     */
    public String caption;
}
