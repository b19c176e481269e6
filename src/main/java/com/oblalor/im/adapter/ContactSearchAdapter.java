package com.oblalor.im.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.common.DateUtil;
import com.oblalor.im.view.pinnedheader.PinnedHeaderListView;

/**
 * 我的好友列表的适配器：按 sort_key 首字母分组显示联系人（contact 表的行）。
 * 行的 contact_userid_tag 存好友 id；头像的点击交给 clickListener，头像以自身 id 为键存列表位置。
 */
public class ContactSearchAdapter extends ContactCursorAdapter {

    private final PinnedHeaderListView listView;

    private final View.OnClickListener clickListener;

    private final boolean hasSections;

    public ContactSearchAdapter(Context context, Cursor cursor, PinnedHeaderListView listView,
            View.OnClickListener clickListener, boolean hasSections) {
        super(context, cursor, listView);
        this.listView = listView;
        this.clickListener = clickListener;
        this.hasSections = hasSections;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        String userId = cursor.getString(cursor.getColumnIndex("user_id"));
        String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
        // Any other gender value, null included, gets the women colour and icon.
        boolean man = "男".equals(cursor.getString(cursor.getColumnIndex("gender")));

        holder.nameView.setText(cursor.getString(cursor.getColumnIndex("nick_name")));
        holder.ageView.setText(DateUtil.getAge(birthday));
        holder.ageView.setTextColor(context.getResources().getColor(man ? R.color.gender_man : R.color.gender_women));
        holder.genderView.setBackgroundResource(man ? R.drawable.icon_gender_man : R.drawable.icon_gender_woman);
        holder.astroView.setText(DateUtil.getZodiac(birthday));
        loadAvatar(userId, holder.avatarView, R.drawable.icon_contact_default);
        holder.avatarView.setOnClickListener(clickListener);
        // The stored position counts header rows, so the click listener gets a ListView position.
        // With one header, cursor row 0 is stored as 1.
        holder.avatarView.setTag(holder.avatarView.getId(), cursor.getPosition() + listView.getHeaderViewsCount());
        // The friend id is kept under its own key, apart from the holder tag that newView set.
        view.setTag(R.id.contact_userid_tag, userId);

        // 每个字母的第一行显示分组字母
        String letter = getSortLetter(cursor.getString(cursor.getColumnIndex("sort_key")));
        // The first row has no previous row, so previous is null and its letter always shows.
        // Without hasSections no separator is shown at all.
        String previous = cursor.moveToPrevious() ? getSortLetter(cursor.getString(cursor.getColumnIndex("sort_key"))) : null;
        boolean first = hasSections && !letter.equals(previous);
        holder.separatorLayout.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.separatorView.setText(first ? letter : null);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        ContactViewHolder holder = new ContactViewHolder();
        holder.separatorView = (TextView) view.findViewById(R.id.tv_separator);
        holder.separatorLayout = view.findViewById(R.id.layout_separator);
        holder.nameView = (TextView) view.findViewById(R.id.tv_contact_name);
        holder.ageView = (TextView) view.findViewById(R.id.tv_contact_age);
        holder.astroView = (TextView) view.findViewById(R.id.tv_contact_astro);
        holder.avatarView = (ImageView) view.findViewById(R.id.img_contact_avator);
        holder.genderView = (ImageView) view.findViewById(R.id.img_contact_gender);
        view.setTag(holder);
        return view;
    }

    private static final class ContactViewHolder {
        TextView separatorView;
        View separatorLayout;
        TextView nameView;
        TextView ageView;
        TextView astroView;
        ImageView avatarView;
        ImageView genderView;
    }
}
