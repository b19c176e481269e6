/*
 * Maps flat list positions to sections using each section's row count. The constructor records
 * each section's starting position as a running total. getSectionForPosition binary-searches those
 * starts, and getPositionForSection reads them back. A null or empty list leaves the arrays null,
 * so lookups return -1 and getSections returns null.
 */
package com.oblalor.android.pinned;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Arrays;

public final class PinnedSectionIndexer implements SectionIndexer {

    private String[] sectionTitles;
    private int[] sectionPositions;
    private int itemCount;

    public PinnedSectionIndexer(ArrayList<PinnedSectionItem> sections) {
        if (sections != null && sections.size() > 0) {
            sectionTitles = new String[sections.size()];
            sectionPositions = new int[sections.size()];

            int totalSize = 0;
            for (int i = 0; i < sections.size(); i++) {
                PinnedSectionItem section = sections.get(i);
                if (section == null || section.title == null || section.title.length() == 0) {
                    sectionTitles[i] = "";
                } else {
                    sectionTitles[i] = section.title;
                }
                // Example: row counts 3, 0 and 5 give starts 0, 3 and 3 and an itemCount of 8. A
                // null item gets an empty title and adds no rows.
                sectionPositions[i] = totalSize;
                if (section != null) {
                    totalSize = section.rowCount + totalSize;
                }
            }
            itemCount = totalSize;
        }
    }

    /**
     * <p>获取标题
     */
    @Override
    public final Object[] getSections() {
        return sectionTitles;
    }

    /**
     * <p>查找位置所在的分组
     */
    @Override
    public final int getSectionForPosition(int position) {
        int sectionIndex = -1;
        if (sectionPositions != null && position >= 0 && position < itemCount) {
            sectionIndex = Arrays.binarySearch(sectionPositions, position);
            if (sectionIndex < 0) {
                // A miss returns -(insertion point) - 1, so this yields the last section starting
                // below the position. For example, position 5 with starts 0, 3 and 3 has insertion
                // point 3, giving section 2. When empty sections share a start, which of them an
                // exact hit returns is unspecified.
                sectionIndex = -sectionIndex - 2;
            }
        }
        return sectionIndex;
    }

    @Override
    public final int getPositionForSection(int section) {
        if (sectionTitles == null || section < 0 || section >= sectionTitles.length) {
            return -1;
        } else {
            return sectionPositions[section];
        }
    }

}
