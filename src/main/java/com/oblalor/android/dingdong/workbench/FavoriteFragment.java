/*
 * Chat list page that shows only starred talks. FavoriteAdapter filters the talks and puts the
 * starred list in collectedItems, which getUnreadCount sums and setUnreadCount reports to the
 * listener. A delete first asks for confirmation. removeStar then writes target_collect false into
 * the talk's JSON, updates the talk row by id, redraws the list, and broadcasts the changed talk.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.im.adapter.TalkListAdapter;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.constant.RecentTalkLogic;
import com.oblalor.model.TalkSession;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class FavoriteFragment extends DingDongChatListFragment
{
  /**
   * Set by FavoriteAdapter.replaceItems. It stays null until the first replace, and while it is
   * null the unread count is 0.
   */
  ArrayList<TalkSession> collectedItems;

  // removes the star from the talk at the given position and stores the change
  static void removeStar(FavoriteFragment fragment, int position)
  {
    TalkSession talk = fragment.adapter.getTalkItem(position);
    // Never null: empty or invalid data1 yields an empty object, so data1 then becomes JSON
    // holding only the false flag.
    JSONObject data = parseTalkData(talk);
    try
    {
      data.put("target_collect", false);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    talk.data1 = data.toString();
    // The list is redrawn from the changed talk object, and the stored row is then updated by talk
    // id with only the data1 column.
    fragment.adapter.notifyListChanged();
    ContentValues values = new ContentValues();
    values.put("data1", talk.data1);
    GJApplication.getInstance().getContentResolver()
        .update(Uri.withAppendedPath(ImContentUris.talkUri, "" + talk.talkId), values, null, null);
    // The toast is skipped when the fragment holds no activity reference; the broadcast and event
    // still go out.
    if (fragment.activity != null)
      fragment.activity.showToast("已删除");
    dispatchIntent(new Intent(RecentTalkLogic.ACTION_REPLACE_TALK), talk, Boolean.valueOf(false), Boolean.valueOf(false));
    AppUtils.onEventWithParam("detail_collect_cancel", "身份", LoginUtil.getIdentity(fragment.getActivity()));
  }

  // The star page's own empty view replaces the chat list's once the list view exists.
  @Override
  public final void initViews()
  {
    super.initViews();
    View emptyView = getView().findViewById(R.id.item_webim_no_chat_history);
    ((ImageView)emptyView.findViewById(R.id.imageview_webim_no_chat)).setImageResource(R.drawable.imageview_webim_no_collect);
    View hintView = emptyView.findViewById(R.id.textview_webim_no_chat);
    // The chat list's text hint is hidden, so only the collect image remains in the empty view.
    hintView.setVisibility(View.GONE);
    this.listView.setEmptyView(emptyView);
  }

  @Override
  public final TalkListAdapter createAdapter()
  {
    return new FavoriteAdapter(this, getActivity(), this);
  }

  @Override
  protected final void setUnreadCount(int count)
  {
    // The passed count is not used; the value reported is recomputed from collectedItems, so only
    // starred talks count.
    if (this.listener != null)
      this.listener.onUnreadCountChanged(getUnreadCount());
  }

  @Override
  public final int getUnreadCount()
  {
    int total = 0;
    if (this.collectedItems != null)
    {
      Iterator<TalkSession> iterator = this.collectedItems.iterator();
      while (iterator.hasNext())
      {
        TalkSession talk = iterator.next();
        total += talk.noReadCount;
      }
    }
    return total;
  }

  @Override
  protected final void confirmDelete(int position)
  {
    // The listener captures the position now, so the star removed is the one at this position when
    // the user confirms.
    this.activity.showAlertDialog("确定要删除此用户的星标？", new DeleteConfirmClickListener(this, position));
  }

  private static JSONObject parseTalkData(TalkSession talk)
  {
    JSONObject data;
    if (!TextUtils.isEmpty(talk.data1))
    {
      try
      {
        data = new JSONObject(talk.data1);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        data = null;
      }
    }
    else
    {
      data = null;
    }
    return data == null ? new JSONObject() : data;
  }
}
