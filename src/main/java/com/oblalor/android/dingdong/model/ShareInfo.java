package com.oblalor.android.dingdong.model;

import android.graphics.Bitmap;

/**
 * 分享到微信的内容: 标题、链接、正文 (或区域、联系人、电话)、缩略图和统计事件名.
 */
public class ShareInfo {

    public String title;

    public String link;

    public String content;

    public String area;

    public String contact;

    public String phone;

    /**
     * This is the thumbnail when it is already loaded; thumbUrl gives its address.
     */
    public Bitmap bitmap;

    /** 缩略图地址 */
    public String thumbUrl;

    /** 分享统计的事件名 */
    public String eventName;
}
