/*
 * Contact picker adapter built on ContactCursorAdapter. Each cursor row shows avatar, nick name,
 * age, zodiac and gender, plus a checkbox only in select mode 2. A letter separator appears on the
 * first row of each sort-letter group. Checked state comes from the activity's selectedMap keyed
 * by user id, and that id is also stored on each row view. Filtering runs
 * runQueryOnBackgroundThread, which queries the contacts content URI by sort_key or nick_name.
 */
package com.oblalor.im.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.activity.SelectContactsActivity;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.view.pinnedheader.PinnedHeaderListView;
import com.oblalor.common.DateUtil;

/**
 * 联系人选择列表的适配器
 */
public class SelectContactsAdapter extends ContactCursorAdapter {

    private SelectContactsActivity activity;

    public static final String logTag = SelectContactsAdapter.class.getSimpleName();

    /**
     * Only mode 2 shows the checkbox; newView hides it for any other value.
     */
    private final int selectMode;

    /**
     * Holds the last non-empty filter clause built by runQueryOnBackgroundThread.
     */
    private String filterSelection;

    public SelectContactsAdapter(SelectContactsActivity activity, final Cursor c, final PinnedHeaderListView listView, int mode) {
        super(activity, c, listView);
        this.activity = activity;
        this.selectMode = mode;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 when the row starts a letter group and 1 when it continues one, by comparing
        // the row's letter with the previous row's. The first row has no previous row, so
        // currSectionString stays null and the result is 0. Letters A, A, B give types 0, 1, 0.
        String currSectionString = null;
        final Cursor c = getCursor();
        if (c.moveToPosition(position - 1)) {
            final String sortKey = c.getString(c.getColumnIndex("sort_key"));
            currSectionString = getSortLetter(sortKey);
        }

        String nextSectionString = "";
        // Moving to position last leaves the cursor on the row being asked about instead of the
        // previous one.
        if (c.moveToPosition(position)) {
            final String sortKey = c.getString(c.getColumnIndex("sort_key"));
            nextSectionString = getSortLetter(sortKey);
        }

        if (currSectionString != null && currSectionString.equals(nextSectionString)) {
            return 1;
        } else {
            return 0;
        }

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void bindView(final View view, Context context, final Cursor cursor) {

        final ContactViewHolder holder = (ContactViewHolder) view.getTag();

        final Integer userId = cursor.getInt(cursor.getColumnIndex("user_id"));

        final String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));

        final String birthday = cursor.getString(cursor.getColumnIndex("birthday"));

        final String gender = cursor.getString(cursor.getColumnIndex("gender"));

        holder.ageView.setText(DateUtil.getAge(birthday));
        if ("男".equals(gender)) {
            holder.genderView.setBackgroundResource(R.drawable.icon_gender_man);
            holder.ageView.setTextColor(context.getResources().getColor(R.color.gender_man));
        } else {
            holder.genderView.setBackgroundResource(R.drawable.icon_gender_woman);
            holder.ageView.setTextColor(context.getResources().getColor(R.color.gender_women));
        }
        holder.astroView.setText(DateUtil.getZodiac(birthday));
        holder.nameView.setText(nickName);
        loadAvatar("" + userId, holder.avatarView, R.drawable.icon_contact_default);

        // Stored under its own tag id, since the plain tag holds the view holder.
        view.setTag(R.id.contact_userid_tag, userId);

        // An absent key and a false value both uncheck the box, which also clears a state left on
        // a recycled view.
        if (activity.selectedMap.containsKey(userId) && activity.selectedMap.get(userId)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        final String currSectionString = getSortLetter(cursor.getString(cursor.getColumnIndex("sort_key")));

        String nextSectionString = null;
        // Moves the cursor back one row to read the previous row's letter. On the first row there
        // is none, so the separator shows the current letter.
        if (cursor.moveToPrevious()) {
            nextSectionString = getSortLetter(cursor.getString(cursor.getColumnIndex("sort_key")));
        }

        // A letter equal to the previous row's gives empty separator text.
        if ((nextSectionString == null) || !nextSectionString.equals(currSectionString)) {
            holder.separatorView.setText(currSectionString);
        } else {
            holder.separatorView.setText(null);
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final int position = cursor.getPosition();
        final int viewType = getItemViewType(position);

        final ContactViewHolder holder = new ContactViewHolder();
        final LayoutInflater inflater = LayoutInflater.from(context);

        View convertView = inflater.inflate(R.layout.item_select_contact, null);

        holder.separatorView = (TextView) convertView.findViewById(R.id.tv_separator);
        holder.separatorLayout = (LinearLayout) convertView.findViewById(R.id.layout_separator);
        // Separator visibility is fixed at inflation; views are recycled only within a view type,
        // so it stays in line with getItemViewType.
        switch (viewType) {
            case 0:
                holder.separatorLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.separatorLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        holder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_name);
        holder.ageView = (TextView) convertView.findViewById(R.id.tv_contact_age);
        holder.astroView = (TextView) convertView.findViewById(R.id.tv_contact_astro);
        holder.avatarView = (ImageView) convertView.findViewById(R.id.img_contact_avator);
        // Made non-clickable so a tap on the avatar is not consumed by it and reaches the row.
        holder.avatarView.setClickable(false);
        holder.genderView = (ImageView) convertView.findViewById(R.id.img_contact_gender);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        if (selectMode != 2) {
            holder.checkBox.setVisibility(View.GONE);
        }
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected void onContentChanged() {
        Logger.debug(logTag, "onContentChanged");
        super.onContentChanged();
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Logger.debug(logTag, "runQueryOnBackgroundThread");

        Cursor cursor = null;
        // An empty constraint returns every contact, without the relation_status condition used
        // when filtering.
        if (TextUtils.isEmpty(constraint)) {
            cursor = activity.getContentResolver().query(ImContentUris.contactUri, null, null, null, null);
        } else {
            // escape quotes so the typed text stays inside the LIKE literal
            String escaped = constraint.toString().replace("'", "''");
            // Typing o'ne gives sort_key LIKE '%o''ne%' or nick_name LIKE '%o''ne%'.
            filterSelection = "sort_key LIKE '%" + escaped + "%'" + " or " + "nick_name LIKE '%"
                    + escaped + "%'";
            // The OR clauses are grouped in parentheses, so AND applies to both the sort_key and
            // nick_name matches.
            cursor = activity.getContentResolver().query(ImContentUris.contactUri, null, "(" + filterSelection + ") and relation_status=1",
                    null, null);
        }
        return cursor;
    }

    private final class ContactViewHolder {

        TextView nameView;

        TextView ageView;

        TextView astroView;

        ImageView avatarView;

        ImageView genderView;

        TextView separatorView;

        CheckBox checkBox;

        LinearLayout separatorLayout;
    }
}
