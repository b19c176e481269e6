/*
 * Plain data holder for one section; the indexer reads only title and rowCount.
 */
package com.oblalor.android.pinned;

public final class PinnedSectionItem {

    public String title;
    public String key;
    public String subtitle;
    public int rowCount;
    public int extraCount;

}
