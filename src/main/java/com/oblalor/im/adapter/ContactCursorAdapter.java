/*
 * Base cursor adapter for contact lists that groups rows by the first letter of each row's
 * sort_key column. getSortLetter reduces a key to one uppercase letter A–Z or '#'. The
 * pinned-header methods compare the letters of neighbouring cursor rows to tell a section's last
 * row from the others. List positions include the ListView's header views, so positions are
 * shifted by getHeaderViewsCount() before the cursor moves. Filtering goes to a lazily built
 * ContactFilter that receives this adapter, and subclasses supply the row views and may use
 * loadAvatar.
 */
package com.oblalor.im.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.im.filter.ContactFilter;
import com.oblalor.im.util.AvatarLoader;
import com.oblalor.im.view.pinnedheader.PinnedHeaderListView;

/**
 * 通讯录联系人基础Adapter。
 * 分组的逻辑。
 * 添加了联系人过滤的逻辑。
 *
 * @see ContactFilter
 * @see com.oblalor.im.view.pinnedheader.SectionHelper
 */
public abstract class ContactCursorAdapter extends CursorAdapter implements SectionIndexer, ContactFilter.FilterListener,
        PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * The letters getSortLetter accepts; any other first character, such as a digit or a Chinese
     * character, maps to '#'.
     */
    String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    protected Context context;

    public ContactCursorAdapter(Context context, Cursor cursor, ListView listView) {
        super(context, cursor, true);
        this.listView = listView;
        this.context = context;
    }

    private final ListView listView;

    private com.oblalor.im.view.pinnedheader.SectionHelper sectionHelper;

    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 0 when no cursor is attached or the position is a list header row. It returns 1
        // when the row's letter equals the next row's, or the row is outside the cursor. It
        // returns 2 when the next row starts another letter or there is no next row, so the row
        // closes its section. With letters A, A, B and no headers, position 0 gives 1, position 1
        // gives 2 and position 2 gives 2.
        final Cursor cursor = super.getCursor();
        if (cursor == null) {
            return 0;
        }

        String currSectionString;
        if (cursor.moveToPosition(position - listView.getHeaderViewsCount())) {
            final String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
            currSectionString = getSortLetter(sortKey);
        } else {
            currSectionString = null;
        }

        final String nextSectionString;
        if (cursor.moveToNext()) {
            final String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
            nextSectionString = getSortLetter(sortKey);
        } else {
            nextSectionString = null;
        }

        if (position < listView.getHeaderViewsCount()) {
            return 0;
        }

        if (currSectionString == null || currSectionString.equals(nextSectionString)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void configurePinnedHeader(View view, int position) {
        // The separator TextView is looked up once and cached in the view's tag, so later calls on
        // the same pinned header view skip findViewById.
        SeparatorViewHolder holder = (SeparatorViewHolder) view.getTag();
        if (holder == null) {
            holder = new SeparatorViewHolder();
            holder.separatorView = (TextView) view.findViewById(R.id.tv_separator);
            view.setTag(holder);
        }

        position = position - listView.getHeaderViewsCount();
        final Cursor cursor = super.getCursor();
        // If the adjusted position is outside the cursor, the header keeps the letter it showed
        // before.
        if (cursor.moveToPosition(position)) {
            final String sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
            final String sortLetter = getSortLetter(sortKey);
            holder.separatorView.setText(sortLetter);
        }
    }

    //
    // Filter list
    //
    //
    public ContactFilter filter;

    @Override
    public Filter getFilter() {
        // Built on first use and then reused; the adapter itself is passed in as the filter's
        // listener.
        if (filter == null) {
            filter = new ContactFilter(this);
        }
        return filter;
    }

    public FilterQueryProvider filterQueryProvider;

    @Override
    public FilterQueryProvider getFilterQueryProvider() {
        return filterQueryProvider;
    }

    @Override
    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        this.filterQueryProvider = filterQueryProvider;
    }

    //
    // section indexer method.
    //
    @Override
    public Object[] getSections() {
        // Without a section helper, the indexer offers a single blank section and reports -1 for
        // every lookup.
        return sectionHelper == null ? new String[]{" "} : sectionHelper.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionHelper == null ? -1 : sectionHelper.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionHelper == null ? -1 : sectionHelper.getSectionForPosition(position);
    }

    /**
     * @param sortKey 可能为null
     */
    protected final String getSortLetter(String sortKey) {
        // For example, null or "  " gives "#". " zhang" trims to "zhang", keeps "z" and uppercases
        // to "Z". "9abc" gives "9", which is not in alphabet, so it also becomes "#".
        String result;
        if (sortKey == null) {
            result = "#";
        } else {
            String key = sortKey.trim();
            if (key.length() == 0) {
                result = "#";
            } else {
                key = "" + key.charAt(0);
                result = key.toUpperCase();
                if (!alphabet.contains(result)) {
                    result = "#";
                }
            }
        }
        return result;
    }

    final class SeparatorViewHolder {
        TextView separatorView;
    }

    /**
     * The default image id serves as both the placeholder and the fallback avatar.
     */
    protected static void loadAvatar(String userId, ImageView avatarView, int defaultImageId) {
        AvatarLoader.getInstance().displayFriendAvatar(userId, avatarView, defaultImageId, defaultImageId);
    }
}
