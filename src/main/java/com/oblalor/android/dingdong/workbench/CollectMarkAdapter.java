/*
 * Extends the talk list adapter so that rows whose data1 text marks the talk as collected show a
 * collect icon left of the name.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.android.dingdong.R;
import com.oblalor.im.adapter.TalkListAdapter;
import com.oblalor.im.chatlist.ChatListFragment;
import com.oblalor.model.TalkSession;

final class CollectMarkAdapter extends TalkListAdapter {
    final DingDongChatListFragment owner;

    CollectMarkAdapter(DingDongChatListFragment owner, Context context, ChatListFragment fragment) {
        super(context);
        this.owner = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        TalkViewHolder holder = (TalkViewHolder) convertView.getTag();

        TalkSession talk = getTalkItem(position);
        String data1 = talk.data1;

        // Matches the literal text "target_collect":true without parsing JSON, so the text must
        // appear exactly in that form for the icon to show.
        if (!TextUtils.isEmpty(data1) && data1.contains("\"target_collect\":true")) {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collect_talk_item, 0, 0 , 0);
        } else {
            // The icon is cleared here because recycled row views may still carry it from an
            // earlier starred row.
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return convertView;
    }
}
