package com.oblalor.android.data.post;

import java.io.Serializable;

/** A post's share festival ("share_festival_info" of the detail reply): share it to win a prize. */
public class ShareFestivalInfo implements Serializable {
    /**
     * Serializable: every field is a primitive or a String.
     */
    public int shareMode;
    public String banner;
    public String introduce;
    public String title;
    /** 1: the prize needs a bound phone. */
    public int needPhone;
    public String shareLogo;
    public String shareText;
    public String shareUrl;
}
