/*
 * Talk list adapter for the star page. replaceItems keeps only talks whose data1 contains
 * "target_collect":true and stores that list on the fragment for unread counting. Every row it
 * draws shows the collect icon.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class FavoriteAdapter extends TalkListAdapter
  {
    final FavoriteFragment owner;

    FavoriteAdapter(FavoriteFragment fragment, Context context, ChatListFragment listFragment)
    {
      super(context);
      owner = fragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
      View view = super.getView(position, convertView, parent);
      TalkListAdapter.TalkViewHolder holder = (TalkListAdapter.TalkViewHolder)view.getTag();
      // Set on every row, because only starred talks reach this adapter through replaceItems.
      holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collect_talk_item, 0, 0, 0);
      return view;
    }

    @Override
    public final void replaceItems(List<TalkSession> talks)
    {
      // The list is built fresh on each call; for three talks where only the second is marked, it
      // holds just that one.
      ArrayList starred = new ArrayList();
      Iterator<TalkSession> iterator = talks.iterator();
      while (iterator.hasNext())
      {
        TalkSession talk = iterator.next();
        String data1 = talk.data1;
        if ((!TextUtils.isEmpty(data1)) && (data1.contains("\"target_collect\":true")))
          starred.add(talk);
      }
      // Stored on the fragment before being passed on, so getUnreadCount sums over the same list
      // the adapter shows.
      this.owner.collectedItems = starred;
      super.replaceItems(this.owner.collectedItems);
    }
  }
