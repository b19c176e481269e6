/*
 * Customizes the shared IM chat screen: on create it sets up the title bar for special accounts or
 * ordinary peers, requests the peer's online status over HTTP, and shows a star button whose state
 * lives in the talk's data1 JSON. The static helpers take the activity as a parameter and work on
 * its fields. toggleCollect writes the star flag to the content provider, to the in-memory talk
 * list and to a broadcast. onStatusChanged and canHandleMessage decide how product and notice
 * messages respond. onActivityResult routes results by request code, including the post picked
 * through openPostList, which is sent as a product card.
 */
package com.oblalor.android.dingdong.control;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.bang.action.PostListHolder;
import com.oblalor.android.dingdong.model.UserOnlineStatus;
import com.oblalor.android.dingdong.phone.ResumeActionHandler;
import com.oblalor.android.dingdong.reminder.QuickReplyStore;
import com.oblalor.android.dingdong.workbench.WorkbenchHostFragment;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.im.ImConfig;
import com.oblalor.im.ImSocketManager;
import com.oblalor.im.activity.IMChatRoomActivity;
import com.oblalor.im.IMManager;
import com.oblalor.im.constant.RecentTalkLogic;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.msg.data.NoticeMessage;
import com.oblalor.im.msg.data.ProductMessage;
import com.oblalor.model.TalkSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class DingDongIMChatRoomActivity extends IMChatRoomActivity
{
    /**
     * Second title line; hidden for special accounts and shown for ordinary peers once the network
     * is connected.
     */
    TextView centerText1;

    /**
     * Peer id copied from currentTalk in onCreate just before the status request; stays null for
     * special accounts, offline starts or an empty talk userId.
     */
    private String userId;

    private Vector<String> pendingItems = new Vector<String>();

    /**
     * Parses a status response by delegating to hasSentPost, so it returns null whenever nothing
     * could be parsed.
     */
    static UserOnlineStatus parseUserStatus(DingDongIMChatRoomActivity activity, String s)
    {
        return hasSentPost(s);
    }

    /**
     * Triggers the click handler registered on the inherited more button as if it were tapped.
     */
    static void clickMoreButton(DingDongIMChatRoomActivity activity)
    {
        activity.moreButton.performClick();
    }

    // 切换星标状态并保存到会话数据
    static void toggleCollect(DingDongIMChatRoomActivity activity, View view)
    {
        // The new state is the inverse of the view's current selection, so the button's selected
        // flag drives the toggle.
        boolean collected = !view.isSelected();
        String extraData = activity.currentTalk.data1;
        // isBlankText always returns an object, empty when data1 is empty or unparsable, so other
        // keys already in data1 are kept and put never runs on null.
        JSONObject json = activity.isBlankText(extraData);
        try
        {
            json.put("target_collect", collected);
            extraData = json.toString();
        }
        catch (JSONException e)
        {
            // On a JSONException extraData keeps its previous text.
            e.printStackTrace();
        }
        view.setSelected(collected);
        // Persists the new data1 to the talk row addressed by talkId appended to talkUri.
        ContentValues values = new ContentValues();
        values.put("data1", extraData);
        GJApplication.getInstance().getContentResolver()
                .update(Uri.withAppendedPath(ImContentUris.talkUri, "" + activity.currentTalk.talkId), values, null, null);
        activity.showToast(collected ? "已添加星标" : "已删除星标");
        // The same string is mirrored into currentTalk and into every cached talk with the same
        // userId, so the in-memory copies match the stored row; cached talks with a null userId
        // are skipped.
        activity.currentTalk.data1 = extraData;
        for (TalkSession cachedTalk : IMManager.getInstance().getSyncManager().getTalks())
        {
            if (cachedTalk.userId != null && cachedTalk.userId.equals(activity.currentTalk.userId))
            {
                cachedTalk.data1 = extraData;
            }
        }
        // Sends a RecentTalkLogic replace-talk intent carrying the updated talk and two false
        // flags.
        dispatchIntent(new Intent(RecentTalkLogic.ACTION_REPLACE_TALK), activity.currentTalk, Boolean.valueOf(false),
                Boolean.valueOf(false));
        // Logs a collect or cancel event tagged with the user's login identity.
        AppUtils.onEventWithParam(collected ? "detail_collect" : "detail_collect_cancel", "身份",
                LoginUtil.getIdentity(activity));
    }

    /**
     * Runs ChatRoomOnlineStatusUpdater with the parsed status on the UI thread, so it can be
     * called from the network callback.
     */
    static void showUserStatus(DingDongIMChatRoomActivity activity, UserOnlineStatus status)
    {
        activity.runOnUiThread(new ChatRoomOnlineStatusUpdater(activity, status));
    }

    /**
     * Starts PostListActivity in chat-room mode with post type 0; request code 123 is matched in
     * onActivityResult to send the chosen post as a product card.
     */
    static void openPostList(DingDongIMChatRoomActivity activity)
    {
        Intent intent = new Intent(activity, PostListActivity.class);
        intent.putExtra("cur_post_type", 0);
        intent.putExtra("from_chat_room", true);
        activity.startActivityForResult(intent, 123);
    }

    /**
     * Reuses the voice-button hook to show or hide the more button; nothing happens while
     * moreButton is still null.
     */
    @Override
    protected final void setVoiceButtonHidden(boolean isVoiceButtonHidden)
    {
        if (null != moreButton)
        {
            if (isVoiceButtonHidden)
            {
                moreButton.setVisibility(View.GONE);
            }
            else
            {
                moreButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Stops when the base onCreate has already finished the activity.
        if (isFinishing())
        {
            return;
        }

        AppUtils.onEventFlagJ("im_detail_show");

        if (null != currentTalk)
        {
            // Special accounts get a fixed title, no second line and the adapter's isSecret flag
            // set; every other talk clears that flag.
            if (currentTalk.isSpecialAccount())
            {
                centerText.setText("示例系统消息");
                centerText1.setVisibility(View.GONE);

                saveTalkState(true);
                AppUtils.onEventFlagJ("im_ganjidetail_show");
            }
            else
            {
                saveTalkState(false);

                // Without a network only a toast is shown: no status request is sent and no star
                // button is set up.
                if (!NetworkUtils.isNetworkConnected(this))
                {
                    showToast(getResources().getString(R.string.net_bad));
                }
                else
                {
                    AppUtils.onEventFlagJ("im_userdetail_show");

                    centerText1.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(currentTalk.userId))
                    {
                        try
                        {
                            userId = currentTalk.userId;

                            GJApplication.getInstance();
                            // The id is wrapped in an array and read back, so ids equals userId;
                            // the request is built only when it is non-empty.
                            String[] userIds = {String.valueOf(userId)};
                            ChatRoomDetailCallback callback = new ChatRoomDetailCallback(this);
                            String ids = userIds[0];
                            // 请求对方的在线状态
                            if (!TextUtils.isEmpty(ids))
                            {
                                // Example: userId 42 gives API_URL followed by
                                // "?op=getuserstatuss&userIds=42".
                                StringBuilder url = new StringBuilder(ImConfig.API_URL)
                                        .append("?op=getuserstatuss").append("&userIds=" + ids);
                                HttpPost post = new HttpPost(url.toString());
                                // The request is queued and runs asynchronously;
                                // ChatRoomDetailCallback receives the response.
                                NetRequest request = new NetRequest(0, post);
                                request.setListener(callback);
                                RequestQueue.getInstance().add(request);
                            }
                        }
                        catch (Exception e)
                        {
                            // Any failure while building or queueing the request falls back to the
                            // generic assistant title, the same as an empty userId.
                            centerText.setText("示例助手");
                        }
                    }
                    else
                    {
                        centerText.setText("示例助手");
                    }

                    // 初始化是否显示收藏按钮，通过itnent携带数据过来
                    boolean isShowCollentBtn = getIntent().getBooleanExtra("extra_show_collect_btn", true);
                    if (isShowCollentBtn)
                    {
                        rightImageView.setImageResource(R.drawable.btn_titlebar_collect);
                        rightImageView.setBackgroundResource(R.color.transparent);
                        // The star starts selected only when data1 contains the exact text
                        // "target_collect":true, the form JSONObject.toString writes in
                        // toggleCollect; other spacing would not match.
                        rightImageView.setSelected(TextUtils.isEmpty(currentTalk.data1) ? false : currentTalk.data1
                                .contains("\"target_collect\":true"));
                        rightImageView.setVisibility(View.VISIBLE);
                        // ChatRoomItemClickListener handles taps on the star.
                        rightImageView.setOnClickListener(new ChatRoomItemClickListener(this));
                    }
                }
            }
        }

        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(messageEditText
                .getApplicationWindowToken(), 0);
    }

    @Override
    protected final void insertPostCard()
    {
        // Clears pendingMessage and postMessage without inserting anything; post cards here are
        // sent from onActivityResult instead.
        pendingMessage = null;
        postMessage = null;
    }

    @Override
    protected final void initViews()
    {
        // The inherited views used below, such as centerText and sendButton, are set up by the
        // base call, so it must come first.
        super.initViews();

        centerText1 = (TextView)findViewById(R.id.center_text1);

        centerText.setTextColor(this.getResources().getColor(R.color.text_green));

        sendButton.setTextColor(this.getResources().getColor(R.color.white));

        sendPostButton.setVisibility(View.VISIBLE);
        // The send-post button is always shown here and handled by ChatRoomSendPostListener.
        sendPostButton.setOnClickListener(new ChatRoomSendPostListener(this));

        selfDefineLayout.setOnClickListener(new ChatRoomFastReplyListener(this));

        // saveTalkState in onCreate writes the same flag, true only for special accounts.
        chatAdapter.isSecret = false;

        // 隐藏发送表情按钮
        if (null != emojiButton)
        {
            emojiButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the adapter's isSecret flag; onCreate passes true only for special accounts.
     */
    private void saveTalkState(boolean state)
    {
        chatAdapter.isSecret = state;
    }

    @Override
    protected final String[] getQuickMsgs()
    {
        // onActivityResult reloads the same store into the adapter for request code 55.
        return QuickReplyStore.loadQuickReplies(this);
    }

    /**
     * Never returns null: empty input or a parse error yields a new empty object. For example, ""
     * or "abc" give {}, while {"a":1} is returned with its key a.
     */
    final JSONObject isBlankText(String onlineStatus)
    {
        JSONObject json = null;
        if (!TextUtils.isEmpty(onlineStatus))
        {
            try
            {
                json = new JSONObject(onlineStatus);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (json == null)
        {
            json = new JSONObject();
        }
        return json;
    }

    /**
     * Reads a response shaped like {"data":{"42":{"status":1,"clientType":"android"}}} and returns
     * the entry the key iterator yields first, here userId 42 and status 1. A missing data object,
     * an empty data map (list.get(0) throws) or a non-numeric key is caught and yields null.
     */
    static UserOnlineStatus hasSentPost(String onlineStatus)
    {
        List<UserOnlineStatus> list = new ArrayList<UserOnlineStatus>();
        UserOnlineStatus info = null;
        try
        {
            // 创建一个json对象
            JSONObject json = new JSONObject(onlineStatus);
            // 获取该json中所有data的内容（data中又是一个json）
            JSONObject data = json.optJSONObject("data");
            // 获取data中所有key的值，并调用jsonData.get(key)，将json解析为VO对象
            for (Iterator<String> it = data.keys(); it.hasNext();)
            {
                String key = it.next();
                JSONObject jsonData = data.optJSONObject(key);
                UserOnlineStatus status = new UserOnlineStatus();
                status.userId = Long.parseLong(key);
                // optInt and optString give 0 and empty text when a field is missing.
                status.status = jsonData.optInt("status");
                status.clientType = jsonData.optString("clientType");
                list.add(status);
            }
            info = list.get(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // 未获取到在线信息数据或者解析失败
        return info;
    }

    /**
     * Product messages with a non-empty URL open in WebViewActivity with their title. Notices
     * whose sender has append info go to ResumeActionHandler with the sender's category type. A
     * null message or any other type is ignored.
     */
    @Override
    public final void onStatusChanged(ChatMessage message)
    {
        if (null != message)
        {
            if (message instanceof ProductMessage)
            {
                ProductMessage productMsg = (ProductMessage)message;
                String title = productMsg.title;
                String url = productMsg.url;
                if (!TextUtils.isEmpty(url))
                {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                }
            }
            else if (message instanceof NoticeMessage)
            {
                NoticeMessage noticeMsg = (NoticeMessage)message;
                if (message.sender != null && message.sender.appendInfo != null)
                    ResumeActionHandler.handleAction(this, message.sender.appendInfo.categoryType, noticeMsg, null, false);
            }
        }
    }

    /**
     * Accepts notices whose sender category is 2, 3, 7, 12, 13 or 14, and categories 1 and 16 only
     * when actionType is 6. Any other category, or a missing sender or append info, returns false.
     */
    @Override
    public final boolean canHandleMessage(NoticeMessage msg)
    {
        boolean canHandle = false;
        // 这里判定需要过滤的类型
        if (null != msg && null != msg.sender && null != msg.sender.appendInfo)
        {
            switch (msg.sender.appendInfo.categoryType)
            {
                case 1:
                case 16:
                    canHandle = 6 == msg.sender.appendInfo.actionType;
                    break;
                case 2:
                case 3:
                case 7:
                case 12:
                case 13:
                case 14:
                    canHandle = true;
                    break;

            }
        }

        return canHandle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving after the activity started finishing are ignored.
        if (isFinishing())
        {
            return;
        }
        // 发帖回调处理
        if (123 == requestCode && resultCode == Activity.RESULT_OK)
        {
            // The do-while(false) lets a null result break out before the product card is built.
            do
            {
                if (null == data)
                {
                    break;
                }
                String title = data.getStringExtra("title");
                String picUrl = data.getStringExtra("picUrl");
                String puid = data.getStringExtra("puid");
                String postId = data.getStringExtra("postId");
                String postUrl = data.getStringExtra("postUrl");
                // The post list's extras become a product card, with postUrl as url and puid as
                // itemId; any missing extra stays null.
                ProductMessage productMsg = new ProductMessage();
                productMsg.title = title;
                productMsg.url = postUrl;
                productMsg.itemId = puid;
                productMsg.postId = postId;
                productMsg.imageUrl = picUrl;
                sendMessage(productMsg);

                AppUtils.onEventFlagJ("im_userdetail_sendpost_complete");
            }
            while (false);

        }
        else if (55 == requestCode )
        {
            // Reloads the quick replies into the existing adapter, if there is one, and redraws
            // the list.
            if( null != quickMsgAdapter )
            {
                quickMsgAdapter.quickMsgs = QuickReplyStore.loadQuickReplies(this);
                quickMsgAdapter.notifyDataSetChanged();
            }
        }
        else if (1001 == requestCode)
        {
            if (null != data)
            {
                Bundle bundle = data.getExtras();
                // getExtras can return null, so the bundle is checked first.
                if (null != bundle && bundle.containsKey("update_result"))
                {
                    // The list is cast unchecked from the serialized extra.
                    List<PostListHolder.KeyValue> items = (List<PostListHolder.KeyValue>)bundle
                            .getSerializable("update_result");
                    if (null != items && !items.isEmpty())
                    {
                        // Only whether the key result_refresh_local_type is present matters; when
                        // it is, the whole result intent is passed to the workbench fragment.
                        Map<String, String> values = new HashMap<String, String>();
                        for (PostListHolder.KeyValue item : items)
                        {
                            values.put(item.key, item.value);
                        }
                        if (values.containsKey("result_refresh_local_type"))
                        {
                            // WorkbenchHostFragment.instance is static and is checked for null
                            // before each call.
                            if (null != WorkbenchHostFragment.instance)
                            {
                                WorkbenchHostFragment.instance.handleIdentityResult(0, data);
                            }
                        }
                    }
                }
            }
        }
        else if (1008 == requestCode)
        {
            // For 1008 the workbench is notified whatever the resultCode or data.
            if (null != WorkbenchHostFragment.instance)
            {
                WorkbenchHostFragment.instance.handleIdentityResult(1, null);
            }
        }
    }
}
