/*
 * Feeds a ListView with chat messages by holding an in-memory list of GroupMessage entries, which
 * the append and prepend methods keep in ascending time order, and turning each entry into a row
 * view. Each message gets a view type from its content type, whether it was sent by this account,
 * and whether the session is a special account. That view type picks one of three layouts. An
 * AbstractChatItemView is made once per inflated row and stored in the content container's tag,
 * then rebound every time the row is reused. Flags set in the constructor from the TalkSession
 * steer type mapping, avatar loading and head clicks. Deleting a row also removes its database
 * record.
 */
package com.oblalor.im.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.IMManager;
import com.oblalor.im.ImAccount;
import com.oblalor.im.activity.IMChatRoomActivity;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.im.msg.view.AbstractChatItemView;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.msg.view.ChatPictureView;
import com.oblalor.im.msg.view.FileMessageView;
import com.oblalor.im.msg.view.MsgViewConstants;
import com.oblalor.im.msg.view.ChatRoomView;
import com.oblalor.im.msg.view.SystemGroupNoticeView;
import com.oblalor.im.msg.view.SystemMessageView;
import com.oblalor.im.msg.view.SystemUserNoticeView;
import com.oblalor.im.msg.view.TalkNoticeItem;
import com.oblalor.im.msg.view.TextMessageView;
import com.oblalor.im.msg.view.VoiceItemView;
import com.oblalor.im.util.AnalyticsUtil;
import com.oblalor.im.util.AvatarLoader;
import com.oblalor.im.util.PrivacyUtil;
import com.oblalor.model.GroupMessage;
import com.oblalor.model.GroupMessage.SenderInfo;
import com.oblalor.model.TalkSession;
import com.oblalor.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessageAdapter extends BaseAdapter implements View.OnClickListener {
    private IMChatRoomActivity activity;

    /**
     * Backing list for every row. Positions passed to getView, deleteMessage and needsTimeHeader
     * index straight into it.
     */
    private ArrayList<GroupMessage> messages = new ArrayList<GroupMessage>();

    private LayoutInflater inflater;

    private MessageListener listener;

    private MsgViewConstants viewFactory = new MsgViewConstants();

    /**
     * Turns the avatar and name area of chat rows on or off. setListener also reads it, so it must
     * be set before a listener is passed in.
     */
    private boolean showAvatar = true;

    public static int VIEW_TYPE_COUNT = 0;

    /**
     * Type 0 marks rows that cannot be mapped or whose lookup threw. getView turns such rows into
     * a GONE TextView.
     */
    public static int VIEW_TYPE_HIDDEN = 0;

    public static int VIEW_TYPE_SPECIAL_9;

    public static int VIEW_TYPE_SPECIAL_5;

    public static int VIEW_TYPE_SPECIAL_8;

    public static int VIEW_TYPE_SPECIAL_6;

    public static int VIEW_TYPE_SPECIAL_7;

    public static int VIEW_TYPE_PRIVATE_LEFT_1;

    public static int VIEW_TYPE_PRIVATE_LEFT_2;

    public static int VIEW_TYPE_PRIVATE_LEFT_4;

    public static int VIEW_TYPE_PRIVATE_LEFT_3;

    public static int VIEW_TYPE_RIGHT_1;

    public static int VIEW_TYPE_RIGHT_2;

    public static int VIEW_TYPE_RIGHT_4;

    public static int VIEW_TYPE_RIGHT_3;

    private boolean isGroup;

    public boolean isSecret;

    private TalkSession session;

    private UserProfile currentUser;

    private GroupMessage.SenderInfo selfInfo;

    private boolean isPostPrivate;

    private String privateTargetId;

    static {
        // Counting starts at 1 so that 0 stays free for HIDDEN. The thirteen assignments take 1 to
        // 13 and leave VIEW_TYPE_COUNT at 14, which getViewTypeCount reports. Layout choice in
        // getView relies on this order: 1-5 notice, 6-9 one side, 10-13 the other.
        VIEW_TYPE_COUNT = 1;
        VIEW_TYPE_SPECIAL_9 = VIEW_TYPE_COUNT++;
        VIEW_TYPE_SPECIAL_5 = VIEW_TYPE_COUNT++;
        VIEW_TYPE_SPECIAL_8 = VIEW_TYPE_COUNT++;
        VIEW_TYPE_SPECIAL_6 = VIEW_TYPE_COUNT++;
        VIEW_TYPE_SPECIAL_7 = VIEW_TYPE_COUNT++;
        VIEW_TYPE_PRIVATE_LEFT_1 = VIEW_TYPE_COUNT++;
        VIEW_TYPE_PRIVATE_LEFT_2 = VIEW_TYPE_COUNT++;
        VIEW_TYPE_PRIVATE_LEFT_4 = VIEW_TYPE_COUNT++;
        VIEW_TYPE_PRIVATE_LEFT_3 = VIEW_TYPE_COUNT++;
        VIEW_TYPE_RIGHT_1 = VIEW_TYPE_COUNT++;
        VIEW_TYPE_RIGHT_2 = VIEW_TYPE_COUNT++;
        VIEW_TYPE_RIGHT_4 = VIEW_TYPE_COUNT++;
        VIEW_TYPE_RIGHT_3 = VIEW_TYPE_COUNT++;
    }

    /**
     * The context must be an IMChatRoomActivity because it is cast and kept for launching screens
     * and resolving content. The session must be non-null because its talkType is read before any
     * null check.
     */
    public ChatMessageAdapter(Context context, TalkSession session) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = (IMChatRoomActivity) context;
        this.currentUser = IMManager.getInstance().getHeartbeatManager().getAccount();
        this.session = session;
        if ("group".equals(this.session.talkType)) {
            this.isGroup = true;
        } else {
            this.isGroup = false;
        }
        if (this.session.isSpecialAccount()) {
            this.isSecret = true;
        } else {
            this.isSecret = false;
        }
        if ("post_private".equals(this.session.talkType)) {
            this.isPostPrivate = true;
            // The post id is taken only when the whole chain from message to postInfo exists.
            // Otherwise it stays null until setPrivateTargetId fills it.
            if (session.getMessage() != null && session.getMessage().msgBody != null && session.getMessage().msgBody.postInfo != null) {
                this.privateTargetId = session.getMessage().msgBody.postInfo.postId;
            }
        } else {
            this.isPostPrivate = false;
        }
        if (this.session != null) {
            // This sender info is built from the session's own avatar, name and id. getView shows
            // it as the other party in private sessions, instead of each message's from field.
            this.selfInfo = new GroupMessage.SenderInfo(false);
            this.selfInfo.avatar = this.session.avatarUrl;
            this.selfInfo.userName = this.session.userName;
            this.selfInfo.userId = this.session.userId;
        }
    }

    public final void setPrivateTargetId(String categoryId) {
        // Fills the id only while it is still empty and only in post-private sessions, so a post
        // id from the constructor is never replaced.
        if (TextUtils.isEmpty(this.privateTargetId) && this.isPostPrivate) {
            this.privateTargetId = categoryId;
        }
    }

    public final GroupMessage.SenderInfo getSelfInfo() {
        if (this.selfInfo != null) {
            // Returns the result of copy() rather than the field itself, so callers do not hold
            // the instance that getView puts into head tags.
            return this.selfInfo.copy();
        }
        return null;
    }

    public final void setListener(MessageListener listener) {
        // The listener is stored only while showAvatar is true. With avatars off the call is
        // ignored, and a listener stored earlier is kept.
        if (this.showAvatar) {
            this.listener = listener;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Starts as HIDDEN, so unmatched content types and any exception, such as a null msgBody,
        // fall back to a hidden row.
        int viewType = VIEW_TYPE_HIDDEN;
        try {
            GroupMessage msg = this.messages.get(position);
            int msgType = msg.msgBody.getContent().contentType;
            // Secret sessions, and any type-5 message, are sorted only into the five special
            // types. Any other contentType in this branch stays HIDDEN.
            if (this.isSecret || msg.msgBody.getContent().contentType == 5) {
                if(msgType == 9) {
                    viewType = VIEW_TYPE_SPECIAL_9;
                } else if(msgType == 5) {
                    viewType = VIEW_TYPE_SPECIAL_5;
                } else if(msgType == 8) {
                    viewType = VIEW_TYPE_SPECIAL_8;
                } else if(msgType == 6) {
                    viewType = VIEW_TYPE_SPECIAL_6;
                } else if(msgType == 7) {
                    viewType = VIEW_TYPE_SPECIAL_7;
                }
            } else if (msg.msgBody.isSelfSend) {
                // Messages this account sent use the PRIVATE_LEFT group. getView inflates the
                // right-item layout for them and shows the current user's avatar.
                if (msgType == 1) {
                    viewType = VIEW_TYPE_PRIVATE_LEFT_1;
                } else if (msgType == 2) {
                    viewType = VIEW_TYPE_PRIVATE_LEFT_2;
                } else if (msgType == 4) {
                    viewType = VIEW_TYPE_PRIVATE_LEFT_4;
                } else if (msgType == 3) {
                    viewType = VIEW_TYPE_PRIVATE_LEFT_3;
                }
            } else if (msgType == 1) {
                viewType = VIEW_TYPE_RIGHT_1;
            } else if (msgType == 2) {
                viewType = VIEW_TYPE_RIGHT_2;
            } else if (msgType == 4) {
                viewType = VIEW_TYPE_RIGHT_4;
            } else if (msgType == 3) {
                viewType = VIEW_TYPE_RIGHT_3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewType;
    }

    @Override
    public final int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    public final void clearMessages() {
        // Does not call notifyDataSetChanged, so the caller has to refresh the list afterwards.
        if (this.messages != null && this.messages.size() > 0) {
            this.messages.clear();
        }
    }

    public final void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public final void addMessage(GroupMessage msg) {
        // Null is ignored. Otherwise the message goes to the end without any time check.
        if (msg != null) {
            this.messages.add(msg);
            notifyDataSetChanged();
        }
    }

    /**
     * Compares only the first and last entries. For times [30, 20, 10], 30 > 10 gives true. Lists
     * of size 0 or 1, or equal end times, count as not descending. A null message or body counts
     * as time 0.
     */
    private static boolean isDescending(List<GroupMessage> msgList) {
        if (msgList == null || msgList.size() <= 1) {
            return false;
        }
        GroupMessage msg1 = msgList.get(0);
        long time1 = (msg1 == null || msg1.msgBody == null) ? 0L : msg1.msgBody.time;
        GroupMessage msg2 = msgList.get(msgList.size() - 1);
        long time2 = (msg2 == null || msg2.msgBody == null) ? 0L : msg2.msgBody.time;
        return time1 > time2;
    }

    public final void appendMessages(List<GroupMessage> msgList) {
        if (msgList != null && msgList.size() > 0) {
            // A descending batch is walked backwards, so [30, 20, 10] is added as 10, 20, 30 and
            // the list stays oldest first.
            if (isDescending(msgList)) {
                for (int i = msgList.size() - 1; i >= 0; i--) {
                    this.messages.add(msgList.get(i));
                }
            } else {
                for (GroupMessage msg : msgList) {
                    this.messages.add(msg);
                }
            }
            notifyDataSetChanged();
        }
    }

    public final void prependMessages(List<GroupMessage> msgList) {
        if (msgList != null && msgList.size() > 0) {
            // Each element of a descending batch is inserted at index 0. For [30, 20, 10],
            // inserting 30, then 20, then 10 at the front gives [10, 20, 30, ...]. An ascending
            // batch is inserted from its last element to its first for the same result.
            if (isDescending(msgList)) {
                for (GroupMessage msg : msgList) {
                    this.messages.add(0, msg);
                }
            } else {
                for (int i = msgList.size() - 1; i >= 0; i--) {
                    this.messages.add(0, msgList.get(i));
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        return this.messages != null ? this.messages.size() : 0;
    }

    public final GroupMessage getMessage(int position) {
        // Returns null instead of throwing for negative or too-large positions.
        if (position < 0 || position > this.messages.size() - 1) {
            return null;
        }
        return this.messages.get(position);
    }

    @Override
    public final Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so ids shift whenever messages are added in front or
        // removed.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Throws for an out-of-range position, because messages.get is not bounds-checked here.
        GroupMessage msg = this.messages.get(position);
        ViewHolder holder;
        View rtnView;
        int viewType = getItemViewType(position);
        if (convertView == null) {
            // A hidden row gets a throwaway GONE TextView with no holder. The adapter relies on
            // ListView passing back only views of the same type, so the recycle branch can return
            // it unchanged.
            if (viewType == VIEW_TYPE_HIDDEN) {
                rtnView = new TextView(this.activity);
                rtnView.setVisibility(View.GONE);
                return rtnView;
            }
            holder = new ViewHolder();
            // Thresholds follow the static numbering. Types 1-5 get the notice layout, 6-9
            // (self-sent) the right-item layout, and 10-13 the left-item layout.
            if(viewType < VIEW_TYPE_PRIVATE_LEFT_1) {
                rtnView = this.inflater.inflate(R.layout.adapter_chat_notice_item, null);
            } else if(viewType < VIEW_TYPE_RIGHT_1) {
                rtnView = this.inflater.inflate(R.layout.adapter_chat_right_item, null);
            } else {
                rtnView = this.inflater.inflate(R.layout.adapter_chat_left_item, null);
            }
            // Every id is looked up on every layout. The head and name fields are only used for
            // types 6 and up, so notice rows never use them.
            holder.time = (TextView) rtnView.findViewById(R.id.time);
            holder.contentItem = (ViewGroup) rtnView.findViewById(R.id.content_item);
            holder.leftHead = (ImageView) rtnView.findViewById(R.id.left_head);
            holder.rightHead = (ImageView) rtnView.findViewById(R.id.right_head);
            holder.leftName = (TextView) rtnView.findViewById(R.id.left_name);
            holder.rightName = (TextView) rtnView.findViewById(R.id.right_name);
            holder.rightHeadView = rtnView.findViewById(R.id.right_head_view);
            holder.leftHeadView = rtnView.findViewById(R.id.left_head_view);
            rtnView.setTag(holder);
            MsgViewConstants constants = this.viewFactory;
            ViewGroup view = holder.contentItem;
            LayoutInflater inflater = this.inflater;
            ChatMessage content = msg.msgBody.getContent();
            AbstractChatItemView virtualItemView = null;
            // Only contentType values 1 to 9 create a view. Any other value leaves virtualItemView null,
            // and the next line would then throw. Non-hidden types always map to 1 to 9, so this
            // holds as long as the two mappings stay in step.
            switch (content.contentType) {
                case 1:
                    virtualItemView = new TextMessageView();
                    break;
                case 2:
                    virtualItemView = new VoiceItemView();
                    break;
                case 3:
                    virtualItemView = new ChatRoomView();
                    break;
                case 4:
                    virtualItemView = new ChatPictureView();
                    break;
                case 5:
                    virtualItemView = new TalkNoticeItem();
                    break;
                case 6:
                    virtualItemView = new FileMessageView();
                    break;
                case 7:
                    virtualItemView = new SystemGroupNoticeView();
                    break;
                case 8:
                    virtualItemView = new SystemMessageView();
                    break;
                case 9:
                    virtualItemView = new SystemUserNoticeView();
                    break;
                default:
                    break;
            }
            // The item view builds its child views inside the content container once, when the row
            // is first inflated. Later reuses only call bind on the instance kept in the tag.
            virtualItemView.getItemView(msg.msgBody.getContent(), view, inflater, position, this, this.activity);
            holder.contentItem.setTag(virtualItemView);
        } else {
            if (viewType == VIEW_TYPE_HIDDEN) {
                return convertView;
            }
            holder = (ViewHolder) convertView.getTag();
            rtnView = convertView;
        }
        // Both fresh and recycled rows reach this point. Rebinding here is what moves a reused
        // row's item view onto the current position's content.
        AbstractChatItemView itemView = (AbstractChatItemView) holder.contentItem.getTag();
        itemView.bind(position, this, this.activity, msg.msgBody.getContent());
        itemView.updateStatusViews();
        // Avatar and name handling applies only to chat rows (types 6-13). Notice rows skip it.
        if (viewType >= VIEW_TYPE_PRIVATE_LEFT_1) {
            if (viewType < VIEW_TYPE_RIGHT_1) {
                if (this.showAvatar) {
                    loadAvatar(holder.rightHead, this.currentUser.userId, R.drawable.icon_contact_default);
                    holder.rightName.setVisibility(View.GONE);
                    // setOnClickListener makes a view clickable, so setClickable must come after
                    // it to turn clicks off in post-private sessions.
                    holder.rightHead.setOnClickListener(this);
                    holder.rightHead.setClickable(!isPostPrivate);
                    holder.rightHeadView.setVisibility(View.VISIBLE);
                } else {
                    holder.rightName.setVisibility(View.GONE);
                    holder.rightHeadView.setVisibility(View.GONE);
                }
            } else {
                if (this.showAvatar) {
                    SenderInfo fromInfo = null;
                    // Uses the message's own sender for a null session, a group session, or any
                    // talk type PrivacyUtil does not treat as private. Otherwise it uses the
                    // session-built selfInfo.
                    if(session == null || "group".equals(session.talkType) || !PrivacyUtil.isPrivate(session.talkType)) {
                        fromInfo = this.messages.get(position).from;
                    } else {
                        // private sessions show the sender info built from the session
                        fromInfo = this.selfInfo;
                    }
                    if (fromInfo != null) {
                        loadAvatar(holder.leftHead, fromInfo.userId, R.drawable.icon_contact_default);
                        TextView nameView = holder.leftName;
                        Context context = this.activity;
                        // An empty user name falls back to the default_user_name string.
                        String name = TextUtils.isEmpty(fromInfo.userName) ? context.getResources().getString(R.string.default_user_name) : fromInfo.userName;
                        if (this.isGroup) {
                            nameView.setText(name);
                            nameView.setVisibility(View.VISIBLE);
                        } else {
                            nameView.setVisibility(View.GONE);
                        }
                    }
                    // The tag is set even when fromInfo is null. onClick then opens no profile
                    // because its instanceof check fails.
                    holder.leftHead.setTag(fromInfo);
                    holder.leftHead.setOnClickListener(this);
                    holder.leftHead.setClickable(!isPostPrivate);
                    holder.leftHeadView.setVisibility(View.VISIBLE);
                    holder.leftHead.setVisibility(View.VISIBLE);
                    holder.leftName.setVisibility(View.VISIBLE);
                } else {
                    holder.leftName.setVisibility(View.GONE);
                    holder.leftHeadView.setVisibility(View.GONE);
                }
            }
        }
        // needsTimeHeader rescans all earlier rows on every call. The header text comes from
        // ImAccount.formatTime on this message's time.
        if (needsTimeHeader(position)) {
            String timeStr = ImAccount.formatTime(msg.msgBody.time);
            holder.time.setText(timeStr);
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
        }
        return rtnView;
    }

    private void loadAvatar(ImageView view, String userId, int defResId) {
        // Normal sessions load avatars by user id alone. In post-private sessions the current
        // privateTargetId, which may still be null, is passed along too.
        if (!isPostPrivate) {
            AvatarLoader.getInstance().displayFriendAvatar(userId, view, defResId, defResId);
        } else {
            // post private sessions load the avatar together with the post's id
            AvatarLoader.getInstance().displayFriendAvatarByCategory(userId, this.privateTargetId, view, defResId, defResId);
        }
    }

    public final void deleteMessage(int position) {
        // ArrayList.remove throws for an out-of-range position before anything is deleted. The
        // list is refreshed first, and the stored row is then removed through a content URI built
        // from the session's talk type and the message's rowId.
        GroupMessage msg = this.messages.remove(position);
        notifyDataSetChanged();
        if (session != null) {
            Uri uri = Uri.withAppendedPath(ChatDatabase.uriForType(session.talkType), msg.rowId + "");
            activity.getContentResolver().delete(uri, null, null);
        }
    }

    /**
     * A header anchor moves forward only when a message is more than 300 units from the current
     * anchor. Example: times 1000, 1100, 1400. Position 0 compares against 0 and shows a header.
     * Position 1 has anchor 1000 and a gap of 100, so no header. Position 2 keeps anchor 1000
     * because 1100 is within 300, and its gap of 400 shows a header.
     */
    public final boolean needsTimeHeader(int position) {
        boolean b = false;
        if (this.messages != null && this.messages.size() > 0 && position < this.messages.size()) {
            long lastTime = 0L;
            for (int i = 0; i < position; i++) {
                GroupMessage msg = this.messages.get(i);
                // Messages that are null or have a time of 0 or less never move the anchor.
                if (msg != null && msg.msgBody.time > 0L) {
                    if (Math.abs(msg.msgBody.time - lastTime) > 300L) {
                        lastTime = msg.msgBody.time;
                    }
                }
            }
            GroupMessage msg = this.messages.get(position);
            // The first message with a positive time always gets a header, because the anchor
            // starts at 0.
            if (msg != null && Math.abs(msg.msgBody.time - lastTime) > 300L) {
                b = true;
            }
        }
        return b;
    }

    @Override
    public final void onClick(View v) {
        // A left head opens the profile of the SenderInfo stored in its tag. A right head opens
        // the current user's profile. Both record the same statistic.
        if (v.getId() == R.id.left_head) {
            Object obj = v.getTag();
            if (obj != null && (obj instanceof SenderInfo)) {
                SenderInfo info = (SenderInfo) obj;
                ActivityLauncher.startUserInfo(this.activity, info.userId);
            }
            if (this.listener != null) {
            }
            AnalyticsUtil.recordStat(12033);
        } else if (v.getId() == R.id.right_head) {
            if (this.currentUser != null) {
                ActivityLauncher.startUserInfo(this.activity, this.currentUser.userId);
            }
            if (this.listener != null) {
            }
            AnalyticsUtil.recordStat(12033);
        }
    }

    /**
     * Caches the views found in a row so recycled rows skip findViewById. Stored as the row's tag
     * in getView.
     */
    public final class ViewHolder {
        public View leftHeadView;
        public ImageView leftHead;
        public TextView leftName;
        public View rightHeadView;
        public ImageView rightHead;
        public TextView rightName;
        public ViewGroup contentItem;
        public TextView time;
    }

    public interface MessageListener {
    }

}
