/*
 * Plain holder for one post's display text and thumbnail; it has no behavior.
 */
package com.oblalor.android.data;

import android.graphics.Bitmap;

public final class PostSummary {
    public String title;
    public String subtitle;
    public String location;
    public String date;
    public String phone;
    public String description;
    public Bitmap thumbnail;
}
