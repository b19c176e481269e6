/*
 * Implements SectionIndexer over two parallel arrays, section titles and their starting positions,
 * plus an item count that bounds valid positions. Out-of-range inputs return -1.
 */
package com.oblalor.im.view.pinnedheader;

import android.widget.SectionIndexer;

import java.util.Arrays;

public final class SectionHelper implements SectionIndexer {

    private String[] sections;

    private int[] sectionPositions;

    private int count;

    @Override
    public final Object[] getSections() {

        return sections;

    }

    @Override
    public final int getPositionForSection(int sectionIndex) {

        if (sectionIndex < 0 || sectionIndex >= sections.length) {

            return -1;

        } else {
            return sectionPositions[sectionIndex];

        }

    }

    @Override
    public final int getSectionForPosition(final int position) {

        if (position < 0 || position >= count) {

            return -1;

        } else {
            // binarySearch needs the starts in ascending order. A miss returns -(insertion)-1, so
            // -index-2 is the preceding section. Example: starts {0,5,9} and position 7 give -3,
            // which maps to 1.
            int index = Arrays.binarySearch(sectionPositions, position);

            // when not found, use the section that starts before the position
            return index >= 0 ? index : -index - 2;

        }

    }

}
