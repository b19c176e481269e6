package com.oblalor.android.data.post;

import java.io.Serializable;

/** An operation card shown on a post ("operate_card" of the detail reply). */
public class OperateCard implements Serializable {
    /**
     * No serialVersionUID is declared, so the computed one changes whenever the fields change.
     */
    public int id;
    public int bannerType;
    public String title;
    public String content;
    public String jumpUrl;
    public String jumpData;
    public String imgUrl;
    public int openMode;
    public String icon;
}
