package com.oblalor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.im.ImAccount;
import com.oblalor.im.util.AvatarLoader;
import com.oblalor.model.TalkSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话列表
 */
public class TalkListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private List<TalkSession> talks = new ArrayList<TalkSession>();
    private boolean avatarEnabled = true;

    public TalkListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public final void setAvatarEnabled(boolean avatarEnabled) {
        this.avatarEnabled = avatarEnabled;
    }

    public void replaceItems(List<TalkSession> list) {
        // The list is copied, so changes to the caller's list show only after another
        // replaceItems.
        talks = new ArrayList<TalkSession>(list);
        notifyDataSetChanged();
    }

    public final void notifyListChanged() {
        notifyDataSetChanged();
    }

    public final TalkSession getTalkItem(int position) {
        // Any out-of-range position, negative included, gives null instead of throwing. Callers
        // pass header-adjusted positions that may be -1.
        return position >= 0 && position < talks.size() ? talks.get(position) : null;
    }

    @Override
    public final int getCount() {
        return talks.size();
    }

    @Override
    public final Object getItem(int position) {
        return getTalkItem(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TalkViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_talk_list_item, null);
            holder = new TalkViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.talk_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.talk_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.talk_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.talk_time);
            holder.unreadView = (TextView) convertView.findViewById(R.id.talk_unread);
            convertView.setTag(holder);
        } else {
            holder = (TalkViewHolder) convertView.getTag();
        }
        TalkSession talk = talks.get(position);
        holder.nameView.setText(talk.getDisplayName(context));
        holder.contentView.setText(talk.getDisplayText(context));
        // A send time of 0 or less means there is no message time, and the field shows blank.
        holder.timeView.setText(talk.getSendTime() > 0 ? ImAccount.formatTime(talk.getSendTime()) : "");
        holder.unreadView.setText(String.valueOf(talk.noReadCount));
        holder.unreadView.setVisibility(talk.noReadCount > 0 ? View.VISIBLE : View.GONE);
        // When avatars are disabled they are hidden and not loaded. Re-enabling takes effect on
        // the next getView.
        holder.avatarView.setVisibility(avatarEnabled ? View.VISIBLE : View.GONE);
        if (avatarEnabled) {
            // Group talks load the group avatar by userId; every other type uses the friend
            // avatar.
            if ("group".equals(talk.talkType)) {
                AvatarLoader.getInstance().displayGroupAvatar(talk.userId, holder.avatarView, R.drawable.icon_contact_default,
                        R.drawable.icon_contact_default);
            } else {
                AvatarLoader.getInstance().displayFriendAvatar(talk.userId, holder.avatarView, R.drawable.icon_contact_default,
                        R.drawable.icon_contact_default);
            }
        }
        return convertView;
    }

    public static class TalkViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView contentView;
        public TextView timeView;
        public TextView unreadView;
    }
}
