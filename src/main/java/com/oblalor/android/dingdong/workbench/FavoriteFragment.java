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

/**
 * Chat list showing only starred talks. collectedItems is the filtered list that FavoriteAdapter
 * last gave to the adapter.
 */
public final class FavoriteFragment extends DingDongChatListFragment
{
  ArrayList<TalkSession> collectedItems;

  // removes the star from the talk at the given position and stores the change
  static void access$1600(FavoriteFragment paramFavoriteFragment, int paramInt)
  {
    // Edits the talk's data1 JSON in place. A data1 that is empty or will not parse becomes a new
    // object holding only this flag.
    TalkSession localTalkSession = paramFavoriteFragment.adapter.getTalkItem(paramInt);
    JSONObject localJSONObject = setCurrentTalk(localTalkSession);
    try
    {
      localJSONObject.put("target_collect", false);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    // The in-memory item is updated before the content provider, so the list refreshes without
    // waiting for the database.
    localTalkSession.data1 = localJSONObject.toString();
    paramFavoriteFragment.adapter.notifyListChanged();
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("data1", localTalkSession.data1);
    GJApplication.getInstance().getContentResolver()
        .update(Uri.withAppendedPath(ImContentUris.talkUri, "" + localTalkSession.talkId), localContentValues, null, null);
    if (paramFavoriteFragment.activity != null)
      paramFavoriteFragment.activity.showToast2("已删除");
    // Broadcasts the changed talk so that other lists replace their copy.
    dispatchIntent(new Intent(RecentTalkLogic.ACTION_REPLACE_TALK), localTalkSession, Boolean.valueOf(false), Boolean.valueOf(false));
    AppUtils.onEventWithParam("detail_collect_cancel", "身份", LoginUtil.getIdentity(paramFavoriteFragment.getActivity()));
  }

  // The star page's own empty view replaces the chat list's once the list view exists.
  @Override
  public final void initViews()
  {
    super.initViews();
    View localView1 = getView().findViewById(R.id.item_webim_no_chat_history);
    ((ImageView)localView1.findViewById(R.id.imageview_webim_no_chat)).setImageResource(R.drawable.imageview_webim_no_collect);
    View localView2 = localView1.findViewById(R.id.textview_webim_no_chat);
    localView2.setVisibility(View.GONE);
    this.listView.setEmptyView(localView1);
  }

  @Override
  public final TalkListAdapter createAdapter()
  {
    return new FavoriteAdapter(this, getActivity(), this);
  }

  /**
   * The argument is ignored; the count reported is the sum of unread counts over starred talks
   * only.
   */
  @Override
  protected final void setUnreadCount(int paramInt)
  {
    if (this.listener != null)
      this.listener.onUnreadCountChanged(getPosition());
  }

  @Override
  public final int getPosition()
  {
    // Returns 0 before the adapter has received any items.
    int i = 0;
    if (this.collectedItems != null)
    {
      Iterator<TalkSession> localIterator = this.collectedItems.iterator();
      while (localIterator.hasNext())
      {
        TalkSession localTalkSession = localIterator.next();
        i += localTalkSession.noReadCount;
      }
    }
    return i;
  }

  @Override
  protected final void confirmDelete(int paramInt)
  {
    // Removes only the star, not the conversation.
    this.activity.showAlertDialog("确定要删除此用户的星标？", new DeleteConfirmClickListener(this, paramInt));
  }

  /**
   * Never returns null: a missing or malformed data1 gives an empty JSONObject.
   */
  private static JSONObject setCurrentTalk(TalkSession paramTalkSession)
  {
    JSONObject localObject;
    if (!TextUtils.isEmpty(paramTalkSession.data1))
    {
      try
      {
        localObject = new JSONObject(paramTalkSession.data1);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        localObject = null;
      }
    }
    else
    {
      localObject = null;
    }
    return localObject == null ? new JSONObject() : localObject;
  }
}
