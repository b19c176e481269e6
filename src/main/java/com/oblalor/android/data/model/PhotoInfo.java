package com.oblalor.android.data.model;

/** One photo of a decoration album: its likes and tags. */
public class PhotoInfo {
    public String imageId;
    public String postId;
    public String imagePath;
    public int likeCount;
    /** 1 when the logged-in user liked it already. */
    public int liked;
    /**
     * tags starts null; nothing here creates the array.
     */
    public String[] tags;
}
