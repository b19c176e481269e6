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

/**
 * Adapter that keeps only starred talks and always draws the star icon.
 */
final class FavoriteAdapter extends TalkListAdapter
  {
    final FavoriteFragment owner;

    FavoriteAdapter(FavoriteFragment paramFavoriteFragment, Context paramContext, ChatListFragment paramChatListFragment)
    {
      super(paramContext);
      owner = paramFavoriteFragment;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      // The star is set on every row, since replaceItems lets only starred talks through.
      View localView = super.getView(paramInt, paramView, paramViewGroup);
      TalkListAdapter.TalkViewHolder localTalkViewHolder = (TalkListAdapter.TalkViewHolder)localView.getTag();
      localTalkViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collect_talk_item, 0, 0, 0);
      return localView;
    }

    @Override
    public final void replaceItems(List<TalkSession> paramList)
    {
      // Uses the same text match as CollectMarkAdapter, so both lists agree on which talks are
      // starred.
      ArrayList localArrayList = new ArrayList();
      Iterator<TalkSession> localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        TalkSession localTalkSession = localIterator.next();
        String str = localTalkSession.data1;
        if ((!TextUtils.isEmpty(str)) && (str.contains("\"target_collect\":true")))
          localArrayList.add(localTalkSession);
      }
      // Stored on the fragment first, because its unread count reads this list.
      this.owner.collectedItems = localArrayList;
      super.replaceItems(this.owner.collectedItems);
    }
  }
