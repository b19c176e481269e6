package com.oblalor.im.activity;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.ui.PullCallback;
import com.oblalor.android.lib.ui.ResizeLayout;
import com.oblalor.audio.AudioPlayer;
import com.oblalor.audio.AudioRecorder;
import com.oblalor.audio.PopupTouchHelper;
import com.oblalor.im.ChatManager;
import com.oblalor.im.IMManager;
import com.oblalor.im.ImAccount;
import com.oblalor.im.adapter.ChatMessageAdapter;
import com.oblalor.im.callback.ActionHandler;
import com.oblalor.im.callback.ListenerRegistry;
import com.oblalor.im.constant.ChatHistoryLoader;
import com.oblalor.im.constant.MessageSyncLogic;
import com.oblalor.im.constant.RecentTalkLogic;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.msg.data.MessageBody;
import com.oblalor.im.msg.data.NoticeMessage;
import com.oblalor.im.msg.data.PostMessage;
import com.oblalor.im.msg.data.ProductMessage;
import com.oblalor.im.msg.data.TextMessage;
import com.oblalor.im.msg.view.AbstractChatItemView;
import com.oblalor.im.util.AnalyticsUtil;
import com.oblalor.im.util.FriendRelationUtil;
import com.oblalor.im.util.PrivacyUtil;
import com.oblalor.im.view.emoji.FaceRelativeLayout;
import com.oblalor.im.view.listview.XXListView;
import com.oblalor.model.GroupMessage;
import com.oblalor.model.TalkSession;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IMChatRoomActivity extends BaseActivity implements View.OnClickListener,
        ChatMessageAdapter.MessageListener, MessageSyncLogic.MessageListener, ChatManager.ChatListener,
        AbstractChatItemView.MessageStatusListener {
    public TalkSession currentTalk;
    protected ResizeLayout resizeLayout;
    protected XXListView chatListView;
    protected ChatMessageAdapter chatAdapter;
    public ImageView moreButton;
    protected ImageView emojiButton;
    protected ImageView voiceButton;
    protected Button recordVoiceButton;
    protected EditText messageEditText;
    protected Button sendButton;
    protected LinearLayout morePanel;
    protected View sendImageButton;
    protected View sendCameraButton;
    protected View sendPostButton;
    protected View quickButton;
    protected ListView quickMsgList;
    protected View quickMsgLayout;
    protected View selfDefineLayout;
    protected IMChatRoomActivity.QuickMsgAdapter quickMsgAdapter;
    protected FaceRelativeLayout faceLayout;
    protected ProgressBar loadNewMsgsProgressBar;
    protected ChatHistoryLoader historyLoader;
    protected String extraText = null;
    protected boolean talkNeedsSave = false;
    boolean isFriend = false;
    boolean textMode = true;
    AudioRecorder voiceRecorder = new AudioRecorder();
    private AudioPlayer voicePlayer = AudioPlayer.getInstance();
    boolean exited = false;
    static boolean initialized;
    public static Bitmap loadingBitmap;
    public static Bitmap failedBitmap;
    public static Bitmap noImageBitmap;
    protected boolean selfDefineEnabled = true;
    private String postId;
    private String postTitle;
    private String postUrl;
    protected ProductMessage postMessage;
    private boolean active = true;
    private Handler handler = new ChatRoomHandler(this);
    private XXListView.ListViewListener scrollListener = new ChatListLoadMoreListener(this);
    ActionHandler resultCallback = new ChatRoomLoadListener(this);
    private ContentObserver msgObserver = new ChatRoomContentObserver(this,
            new Handler());
    boolean pendingSave = false;
    protected GroupMessage pendingMessage;
    private PullCallback keyboardListener = new ChatKeyboardStateListener(this);
    private boolean sentByUser;
    private boolean sendingInProgress;
    boolean historyLoaded;
    String picturePath;
    private boolean fromNotify;
    private boolean contactObserverRegistered;

    static void access$1500(final IMChatRoomActivity imChatRoomActivity) {
    }

    static void appendMessage(final IMChatRoomActivity imChatRoomActivity, GroupMessage groupMessage) {
        imChatRoomActivity.appendMessage(groupMessage);
    }

    // Prepends older messages and keeps the previously visible item in place.
    static void prependMessages(final IMChatRoomActivity imChatRoomActivity, List list) {
        if (imChatRoomActivity.chatAdapter != null && imChatRoomActivity.chatListView != null
                && imChatRoomActivity.chatListView.header != null) {
            // The time-label height is read before prepending, because the adapter rebinds the
            // visible rows once new items are added.
            int timeHeight = 0;
            if (imChatRoomActivity.chatListView.getChildAt(1) != null) {
                View timeView = imChatRoomActivity.chatListView.getChildAt(1).findViewById(R.id.time);
                if (timeView != null) {
                    timeHeight = timeView.getHeight();
                }
            }
            imChatRoomActivity.chatAdapter.prependMessages(list);
            if (!imChatRoomActivity.chatAdapter.needsTimeHeader(list.size())) {
                // The list header sits at position 0, so the first row seen before the prepend is
                // now at list.size() + 1. For example, with 20 older messages prepended, the old
                // top row is at position 21 and is pinned just below the header.
                imChatRoomActivity.chatListView.setSelectionFromTop(list.size() + 1,
                        imChatRoomActivity.chatListView.header.getHeight());
            } else {
                // When that row shows a time label, the offset also adds the label's height, so
                // the label stays in view instead of scrolling above the header.
                imChatRoomActivity.chatListView.setSelectionFromTop(list.size() + 1,
                        timeHeight + imChatRoomActivity.chatListView.header.getHeight());
            }
        }
    }

    static void stopRefresh(final IMChatRoomActivity imChatRoomActivity) {
        if (imChatRoomActivity.chatListView != null) {
            imChatRoomActivity.chatListView.stopRefresh();
        }
    }

    static boolean isBlank(final IMChatRoomActivity imChatRoomActivity, final String s) {
        return isBlank(s);
    }

    static boolean markExited(final IMChatRoomActivity imChatRoomActivity, boolean b) {
        // Sets exited to true whatever the argument is, and returns true.
        return imChatRoomActivity.exited = true;
    }

    /**
     * Closes the more panel and the emoji panel, then hides the soft keyboard.
     */
    static void hidePanelsAndKeyboard(final IMChatRoomActivity imChatRoomActivity) {
        if (imChatRoomActivity.morePanel.isShown()) {
            imChatRoomActivity.moreButton.setImageDrawable(imChatRoomActivity.getResources().getDrawable(R.drawable.icon_more_open));
            imChatRoomActivity.morePanel.setVisibility(View.GONE);
        }
        imChatRoomActivity.faceLayout.hide();
        ((InputMethodManager) imChatRoomActivity.getSystemService("input_method")).hideSoftInputFromWindow(imChatRoomActivity.messageEditText.getApplicationWindowToken(), 0);
    }

    /**
     * Closes the more panel, the emoji panel and the quick-reply panel, but leaves the keyboard
     * alone.
     */
    static void hidePanels(final IMChatRoomActivity imChatRoomActivity) {
        if (imChatRoomActivity.morePanel.isShown()) {
            imChatRoomActivity.moreButton.setImageDrawable(imChatRoomActivity.getResources().getDrawable(R.drawable.icon_more_open));
            imChatRoomActivity.morePanel.setVisibility(View.GONE);
        }
        imChatRoomActivity.faceLayout.hide();
        imChatRoomActivity.hideQuickMsgs();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // On recreation the saved extras are merged back into the intent, so applyIntent reads the
        // same talk again. picturePath is also restored so a camera result (request 3) can still
        // find its file.
        if (bundle != null && bundle.size() > 0) {
            Intent intent = this.getIntent();
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtras(bundle);
            this.setIntent(intent);
            this.picturePath = bundle.getString("picturePath");
        }
        // Setup, listener registration and the unread reset run only when initialized is false.
        if (!IMChatRoomActivity.initialized) {
            this.setContentView(R.layout.activity_webim_chating_room);
            this.applyIntent(this.getIntent());
            IMChatRoomActivity.loadingBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.post_list_thumb_loading);
            IMChatRoomActivity.failedBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.post_list_failed);
            IMChatRoomActivity.noImageBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.post_list_noimg);
            IMManager.getInstance().getSessionManager().addListener((MessageSyncLogic.MessageListener) this);
            AbstractChatItemView.setStatusListener(this);
            this.sendActiveDegree();
            this.cancelNotification();
            if (this.currentTalk != null) {
                final ContentValues contentValues = new ContentValues();
                // Opening the chat marks every message in this talk as read in the talk table.
                contentValues.put("no_read_msg_count", Integer.valueOf(0));
                this.getContentResolver().update(ImContentUris.talkUri, contentValues, "talk_type=? and user_id=?", new String[]{this.currentTalk.talkType, this.currentTalk.userId});
            }
        }
    }

    private void sendActiveDegree() {
        if (this.currentTalk != null && "group".equals(this.currentTalk.talkType)) {
            final Intent intent = new Intent();
            intent.putExtra("groupId", this.currentTalk.userId);
            intent.setAction("com.oblalor.im.logic.ClusterLogic.action.activeDegreeGroup");
            this.dispatchIntent(intent, new Object[0]);
        }
    }

    private void cancelNotification() {
        if (this.currentTalk != null) {
            // The talk's userId is used as the notification id. A non-numeric id fails to parse
            // and stays 0, so no notification is cancelled.
            int int1 = 0;
            try {
                int1 = Integer.parseInt(this.currentTalk.userId);
            }
            catch (Exception ex) {}
            if (int1 != 0) {
                ((NotificationManager)this.getSystemService("notification")).cancel(int1);
            }
        }
    }

    protected String[] getQuickMsgs() {
        return null;
    }

    void loadMessages() {
        Cursor talkCursor = null;
        final Uri uriForType = ChatDatabase.uriForType(this.currentTalk.talkType);
        if (uriForType != null && !TextUtils.isEmpty(this.currentTalk.userId)) {
            Cursor messageCursor = null;
            try {
                // Rows are ordered newest first, with the server id breaking ties on equal
                // timestamps.
                messageCursor = this.getContentResolver().query(uriForType, null, "pair_user_id =? and message_type = ?", new String[] { this.currentTalk.userId, this.currentTalk.talkType }, "msg_time DESC,msg_server_id DESC");
                this.chatAdapter.clearMessages();
                boolean nothingRead;
                // The flag is true when the talk has no stored messages, or when every stored
                // message is still unread (the row count equals no_read_msg_count). A missing talk
                // row or a failed query leaves it false.
                if (messageCursor != null && messageCursor.getCount() == 0) {
                    nothingRead = true;
                }
                else if (this.currentTalk != null) {
                    try {
                        talkCursor = this.getContentResolver().query(ImContentUris.talkUri, new String[] { "no_read_msg_count" }, "talk_type=? and user_id=?", new String[] { this.currentTalk.talkType, this.currentTalk.userId }, null);
                        if (talkCursor.moveToNext()) {
                            final int unreadCount = talkCursor.getInt(0);
                            nothingRead = messageCursor != null && messageCursor.getCount() == unreadCount;
                        }
                        else {
                            nothingRead = false;
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        nothingRead = false;
                    }
                    finally {
                        if (talkCursor != null) {
                            talkCursor.close();
                        }
                    }
                }
                else {
                    nothingRead = false;
                }
                // Only private chats with a non-friend get the notice row appended at load time.
                if (nothingRead && "private".equals(this.currentTalk.talkType)) {
                    this.isFriend = FriendRelationUtil.isFriend(this.getBaseContext(), this.currentTalk.userId);
                    final NoticeMessage noticeMessage = new NoticeMessage();
                    noticeMessage.viewType = 1;
                    if (!this.isFriend) {
                        noticeMessage.text = "\u672a\u6210\u4e3a\u5bf9\u65b9\u597d\u53cb\u524d\u4e0d\u80fd\u53d1\u9001\u8bed\u97f3\u4fe1\u606f";
                        this.appendMessage(ChatManager.getInstance().createPrivateMessage(noticeMessage, this.buildSenderTarget()));
                    }
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
            finally {
                if (messageCursor != null) {
                    messageCursor.close();
                }
            }
            // The progress bar stays visible until the history load result comes back through
            // resultCallback.
            this.loadNewMsgsProgressBar.setVisibility(View.VISIBLE);
            this.registerAction(new Intent(ChatHistoryLoader.ACTION_LOAD_MSGS), this.resultCallback);
            // historyLoaded is set even when the database query failed, because the exception
            // above is caught.
            this.historyLoaded = true;
            // The post card is inserted after the stored messages, so it is appended at the end of
            // the list.
            this.insertPostCard();
        }
    }

    private void applyIntent(final Intent intent) {
        if (intent != null) {
            this.currentTalk = TalkSession.fromIntent(intent);
            if (this.currentTalk != null) {
                this.sentByUser = false;
                // The stored talk, when one exists, replaces the intent's copy so its draft,
                // counts and talkId are used. Without a stored row the talk is marked for
                // insertion on the first send.
                final TalkSession queryTalk = ChatDatabase.getInstance().queryTalk(this.currentTalk.talkType, this.currentTalk.userId);
                if (queryTalk != null) {
                    this.currentTalk = queryTalk;
                    this.talkNeedsSave = false;
                }
                else {
                    this.talkNeedsSave = true;
                }
                Logger.info("test", "--聊天界面  替换后查出的talk=" + this.currentTalk.toString());
                // The sync manager is told which talk is open before any message listener is
                // added.
                IMManager.getInstance().getSyncManager().setCurrentTalk(this.currentTalk);
                if ("post_private".equals(this.currentTalk.talkType)) {
                    final String postIdExtra = intent.getStringExtra("recv_webim_postid");
                    if (!TextUtils.isEmpty(postIdExtra)) {
                        this.postId = "" + ImAccount.decodeField(postIdExtra, true);
                    }
                    else {
                        this.postId = null;
                    }
                    final String postTitleExtra = intent.getStringExtra("recv_webim_post_title");
                    if (!TextUtils.isEmpty(postTitleExtra)) {
                        this.postTitle = "" + ImAccount.decodeField(postTitleExtra, true);
                    }
                    else {
                        this.postTitle = null;
                    }
                    final String postUrlExtra = intent.getStringExtra("recv_webim_post_url");
                    if (!TextUtils.isEmpty(postUrlExtra)) {
                        this.postUrl = "" + ImAccount.decodeField(postUrlExtra, true);
                    }
                    else {
                        this.postUrl = null;
                    }
                    // A post card needs both an id and a title. The url may stay null.
                    if (TextUtils.isEmpty(this.postId) || TextUtils.isEmpty(this.postTitle)) {
                        this.postMessage = null;
                    }
                    else {
                        (this.postMessage = new ProductMessage()).title = this.postTitle;
                        this.postMessage.itemId = this.postId;
                        this.postMessage.url = this.postUrl;
                    }
                }
                else {
                    // For any other talk type, the post fields left from a previous intent are
                    // cleared, so onNewIntent cannot carry a card into another chat.
                    this.postId = null;
                    this.postTitle = null;
                    this.postUrl = null;
                    this.postMessage = null;
                }
                if (!TextUtils.isEmpty(this.currentTalk.talkType)) {
                    Logger.info("test", "--聊天界面  是否是系统消息=" + "system".equals(this.currentTalk.talkType));
                    if ("system".equals(this.currentTalk.talkType)) {
                        AnalyticsUtil.recordStat(12041, "1");
                    }
                    else {
                        AnalyticsUtil.recordStat(12041, "2");
                    }
                }
            }
            if (this.currentTalk != null) {
                this.initViews();
                // The chat listener is added only when ChatManager already holds a message group
                // for this session key.
                if (ChatManager.getInstance().hasMessageGroup(this.currentTalk.getSessionKey(this))) {
                    ChatManager.getInstance().addListener(this);
                }
                this.historyLoader = IMManager.getInstance().getCommandSender();
                // The loader must be bound to the new talk before loadMessages registers the load
                // action.
                this.historyLoader.bindQuery(this.currentTalk);
                this.loadMessages();
            }
            AnalyticsUtil.recordStat(12039);
            // fromNotify decides whether the back key reopens MainActivity on the talk list tab.
            this.fromNotify = intent.getBooleanExtra("fromNotify", false);
        }
        // This listener replaces the close listener set in initViews, so the back button ends up
        // using ChatRoomBackClickListener.
        this.leftImageButton.setOnClickListener(new ChatRoomBackClickListener(this));
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("isFinish", false)) {
            this.finish();
            return;
        }
        // The pending card and the draft are saved for the old talk before applyIntent replaces
        // currentTalk. Swapping this order would write them to the new talk.
        this.savePendingMessage();
        this.saveTalkState(this.exited);
        this.applyIntent(intent);
        // Transcript mode 2 keeps the list scrolled to the bottom as items are added.
        this.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        if (this.chatListView != null) {
            this.chatListView.setSelection(this.chatAdapter.getCount());
        }
        this.moreButton.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_more_open));
        this.morePanel.setVisibility(View.GONE);
        this.quickMsgLayout.setVisibility(View.GONE);
        this.switchToText(false);
        this.findViewById(R.id.editSendMsgLayout).setVisibility(View.VISIBLE);
        // Official accounts cannot be replied to, so the input bar is hidden again after being
        // shown above.
        if (this.currentTalk != null && this.currentTalk.isOfficialAccount()) {
            this.findViewById(R.id.editSendMsgLayout).setVisibility(View.GONE);
        }
        this.sendActiveDegree();
        this.cancelNotification();
    }

    private GroupMessage.SenderInfo buildSenderTarget() {
        final GroupMessage.SenderInfo senderInfo = new GroupMessage.SenderInfo(false);
        senderInfo.avatar = this.currentTalk.avatarUrl;
        senderInfo.userName = this.currentTalk.userName;
        senderInfo.userId = this.currentTalk.userId;
        return senderInfo;
    }

    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        // getExtras() on the intent must be non-null here. onCreate relies on these extras being
        // in the bundle to rebuild the intent.
        bundle.putAll(this.getIntent().getExtras());
        bundle.putString("picturePath", this.picturePath);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageSyncLogic.cancelNotification(this);
        if (this.currentTalk != null) {
            // The talk's send state is 1 while resumed, 2 after onStop and 3 after onDestroy.
            this.currentTalk.setSendState(1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The friend check is repeated on each start, because friendship can change while the
        // screen is in the background. Voice mode is forced back to text when the user is no
        // longer a friend.
        if (this.currentTalk != null && PrivacyUtil.isPrivate(this.currentTalk.talkType)) {
            this.isFriend = FriendRelationUtil.isFriend(this.getBaseContext(), this.currentTalk.userId);
            if (!this.textMode && !this.isFriend) {
                this.switchToText(false);
            }
            // The contact observer is registered only for private talk types. onStop
            // unregisters it whenever this registration took place.
            this.getContentResolver().registerContentObserver(ImContentUris.contactUri, false, this.msgObserver);
            this.contactObserverRegistered = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.currentTalk != null) {
            this.currentTalk.setSendState(2);
        }
        // A recording in progress is stopped when the screen leaves the foreground, and the button
        // is reset to its idle text.
        if (this.voiceRecorder != null && this.voiceRecorder.isRecording()) {
            if (this.recordVoiceButton != null) {
                this.recordVoiceButton.setText(this.getString(R.string.start_record));
                this.recordVoiceButton.setSelected(false);
            }
            this.voiceRecorder.stopRecording();
        }
        if (this.contactObserverRegistered) {
            this.getContentResolver().unregisterContentObserver(this.msgObserver);
            this.contactObserverRegistered = false;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (this.titleBar != null) {
            if (this.currentTalk != null) {
                this.centerText.setText(this.currentTalk.getDisplayName(this));
            }
            this.leftImageButton.setVisibility(View.VISIBLE);
            this.leftImageButton.setOnClickListener(new ChatRoomCloseClickListener(this));
            if (this.currentTalk != null) {
                if ("group".equals(this.currentTalk.talkType)) {
                    this.rightImageView.setVisibility(View.VISIBLE);
                    this.rightImageView.setImageResource(R.drawable.ic_group_talk_group);
                    this.rightImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    this.rightImageView.setOnClickListener(new ChatRoomProfileClickListener(this));
                }
                else if ("private".equals(this.currentTalk.talkType)) {
                    this.rightImageView.setVisibility(View.VISIBLE);
                    this.rightImageView.setImageResource(R.drawable.ic_group_talk_person);
                    this.rightImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    this.rightImageView.setOnClickListener(new ChatRoomOpenListener(this));
                }
            }
        }
        this.resizeLayout = (ResizeLayout)this.findViewById(R.id.activity_webim_chating_room);
        this.resizeLayout.setOnResizeListener(this.keyboardListener);
        this.faceLayout = (FaceRelativeLayout)this.findViewById(R.id.FaceRelativeLayout);
        this.chatListView = (XXListView)this.findViewById(R.id.listview_chating_room);
        final TalkSession currentTalk = this.currentTalk;
        this.chatListView.setOnTouchListener(new ChatRoomTouchListener(this));
        this.chatAdapter = new ChatMessageAdapter(this, this.currentTalk);
        this.chatAdapter.setPrivateTargetId(this.postId);
        this.chatAdapter.setListener(this);
        this.chatListView.setAdapter(this.chatAdapter);
        this.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        this.chatListView.setRefreshListener(this.scrollListener);
        this.messageEditText = (EditText)this.findViewById(R.id.send_msg_edittext);
        this.faceLayout.setInputEditText(this.messageEditText);
        this.messageEditText.clearFocus();
        this.messageEditText.setOnLongClickListener(new ChatRoomLongClickListener(this));
        this.messageEditText.setOnClickListener(new ChatSendTextListener(this));
        this.messageEditText.addTextChangedListener(new ChatInputTextWatcher(this));
        this.sendButton = (Button)this.findViewById(R.id.send_text);
        this.moreButton = (ImageView)this.findViewById(R.id.send_more_button);
        this.emojiButton = (ImageView)this.findViewById(R.id.send_emoji_button);
        this.emojiButton.setOnClickListener(new ChatMorePanelToggleListener(this));
        this.recordVoiceButton = (Button)this.findViewById(R.id.record_voice);
        this.voiceButton = (ImageView)this.findViewById(R.id.send_voice_button);
        this.voiceButton.setOnClickListener(new ChatVoiceToggleListener(this));
        this.sendButton.setVisibility(View.GONE);
        this.setVoiceButtonHidden(false);
        // A saved text draft is put back in the input box, which shows the send button and hides
        // the voice button. Any other case clears the box.
        if (this.currentTalk != null && this.currentTalk.hasDraft) {
            final ChatMessage content = this.currentTalk.getMessage().msgBody.getContent();
            if (content instanceof TextMessage) {
                final TextMessage textMessage = (TextMessage)content;
                if (textMessage != null) {
                    this.messageEditText.setText(textMessage.text);
                    this.sendButton.setVisibility(View.VISIBLE);
                    this.setVoiceButtonHidden(true);
                }
            }
        }
        else {
            this.messageEditText.setText("");
        }
        this.recordVoiceButton.setOnTouchListener(new VoiceRecordTouchListener(this));
        this.morePanel = (LinearLayout)this.findViewById(R.id.send_more);
        this.moreButton.setOnClickListener(new ChatEmojiToggleListener(this));
        if ((this.sendImageButton = this.findViewById(R.id.send_image_button)) != null) {
            this.sendImageButton.setOnClickListener(new ChatPickPhotoListener(this));
        }
        this.sendCameraButton = this.findViewById(R.id.send_camera_button);
        this.sendCameraButton.setVisibility(View.VISIBLE);
        if (this.sendCameraButton != null) {
            this.sendCameraButton.setOnClickListener(new ChatCameraListener(this));
        }
        this.sendPostButton = this.findViewById(R.id.send_post_button);
        this.sendButton.setOnClickListener(new ChatSendListener(this));
        this.switchToText(false);
        this.quickMsgList = (ListView)this.findViewById(R.id.quick_msg);
        this.quickMsgLayout = this.findViewById(R.id.send_quick_msg_layout);
        this.quickButton = this.findViewById(R.id.send_quick_button);
        final String[] quickMsgs = this.getQuickMsgs();
        if (quickMsgs != null) {
            // With more than three quick replies, the panel height is capped at the max-height
            // dimension.
            if (quickMsgs.length > 3) {
                ViewGroup.LayoutParams layoutParams = this.quickMsgLayout.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(-1, this.getResources().getDimensionPixelSize(R.dimen.im_chat_msg_quick_view_max_height));
                }
                else {
                    layoutParams.height = this.getResources().getDimensionPixelSize(R.dimen.im_chat_msg_quick_view_max_height);
                }
                this.quickMsgLayout.setLayoutParams(layoutParams);
            }
            this.quickButton.setOnClickListener(new ChatQuickReplyToggleListener(this));
            this.quickButton.setVisibility(View.VISIBLE);
            this.quickMsgLayout.setVisibility(View.GONE);
            // The self-defined entry is wired only when selfDefineEnabled is true. Its clicks go
            // to this activity's onClick.
            if (this.selfDefineEnabled) {
                this.selfDefineLayout = this.findViewById(R.id.self_define_quick_content_layout);
                this.selfDefineLayout.setOnClickListener(this);
                this.selfDefineLayout.setVisibility(View.VISIBLE);
            }
            this.quickMsgAdapter = new QuickMsgAdapter();
            this.quickMsgList.setAdapter(this.quickMsgAdapter);
            this.quickMsgAdapter.quickMsgs = quickMsgs;
        }
        else {
            this.quickButton.setVisibility(View.GONE);
            this.quickMsgLayout.setVisibility(View.GONE);
        }
        // Special accounts have no input bar and no quick replies. List items handle the clicks
        // instead.
        if (this.currentTalk != null && this.currentTalk.isSpecialAccount()) {
            this.findViewById(R.id.editSendMsgLayout).setVisibility(View.GONE);
            this.hideQuickMsgs();
            this.chatListView.setOnItemClickListener(new ChatRoomItemClickListener(this));
        }
        this.loadNewMsgsProgressBar = (ProgressBar)this.findViewById(R.id.load_new_msgs_progressBar);
    }

    protected void setVoiceButtonHidden(final boolean hidden) {
        if (hidden) {
            this.voiceButton.setVisibility(View.GONE);
            return;
        }
        this.voiceButton.setVisibility(View.VISIBLE);
    }

    final void hideQuickMsgs() {
        if (this.quickMsgLayout.isShown()) {
            this.quickMsgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True when the text is empty once newlines are removed, or empty once trimmed. For example,
     * "\n\n" and "  " are both blank. The argument must be non-null.
     */
    private static boolean isBlank(final String s) {
        return TextUtils.isEmpty(s.replaceAll("\n", "")) || TextUtils.isEmpty(s.trim());
    }

    /**
     * When the flag is true, the soft keyboard is also toggled and the input box takes focus.
     */
    protected final void switchToText(final boolean showKeyboard) {
        AnalyticsUtil.onEventWithParam("im_userdetail_send_change", "切换目的", "语音到文字");
        this.textMode = true;
        this.voiceButton.setImageResource(R.drawable.icon_voice);
        this.recordVoiceButton.setVisibility(View.GONE);
        this.messageEditText.setVisibility(View.VISIBLE);
        AnalyticsUtil.recordStat(12026, "2");
        if (showKeyboard) {
            ((InputMethodManager)this.getSystemService("input_method")).toggleSoftInput(0, 1);
            this.messageEditText.requestFocus();
        }
    }

    /**
     * Voice mode hides the keyboard, the input box and the send button, and shows the
     * hold-to-record button.
     */
    protected final void switchToVoice() {
        AnalyticsUtil.onEventWithParam("im_userdetail_send_change", "切换目的", "文字到语音");
        this.textMode = false;
        AnalyticsUtil.recordStat(12026, "1");
        ((InputMethodManager)this.getSystemService("input_method")).hideSoftInputFromWindow(this.messageEditText.getApplicationWindowToken(), 0);
        this.voiceButton.setImageResource(R.drawable.icon_keyboard);
        this.recordVoiceButton.setVisibility(View.VISIBLE);
        this.messageEditText.setVisibility(View.GONE);
        this.sendButton.setVisibility(View.GONE);
        this.setVoiceButtonHidden(false);
    }

    public final void sendVoice(final String audioPath, final int voiceDuration) {
        AnalyticsUtil.onEventWithParam("im_userdetail_send", "消息类型", "语音");
        this.sentByUser = true;
        this.sendingInProgress = false;
        ChatManager.getInstance().sendAudio(audioPath, voiceDuration, this.buildSenderTarget(), new SendCallback(2));
    }

    public final boolean canSendMessage() {
        // Only private chats need friendship. Every other talk type can always send.
        return !"private".equals(this.currentTalk.talkType) || this.isFriend;
    }

    protected final void sendMessage(final ChatMessage chatMessage) {
        if (chatMessage != null) {
            this.sentByUser = true;
            this.sendingInProgress = false;
            ChatManager.getInstance().sendMessage(chatMessage, this.buildSenderTarget(), new SendCallback(chatMessage.contentType));
        }
    }

    // True when no post card was stored for this chat yet or the last one shows another post.
    private boolean isNewPost(final String s) {
        if (this.currentTalk != null && !"post_private".equals(this.currentTalk.talkType)) {
            return false;
        }
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(this.currentTalk.userId)) {
            return false;
        }
        Cursor query = null;
        try {
            query = this.getContentResolver().query(ImContentUris.p2pMessageUri, null, "pair_user_id=? and msg_content_type=3 and message_type = ?", new String[] { this.currentTalk.userId, this.currentTalk.talkType }, "msg_time DESC,msg_server_id DESC");
            if (query == null || query.getCount() <= 0) {
                return true;
            }
            query.moveToFirst();
            final GroupMessage groupMessage = new GroupMessage();
            groupMessage.loadFromCursor(query);
            if (groupMessage.msgBody == null || groupMessage.msgBody.postInfo == null || TextUtils.isEmpty(groupMessage.msgBody.postInfo.postId)) {
                return true;
            }
            return !s.equals(groupMessage.msgBody.postInfo.postId);
        }
        finally {
            if (query != null) {
                query.close();
            }
        }
    }

    protected void insertPostCard() {
        if (this.postMessage != null) {
            if (this.isNewPost(this.postMessage.itemId)) {
                final GroupMessage pendingMessage = new GroupMessage();
                final MessageBody msgBody = new MessageBody(pendingMessage);
                // The card is dated 2 ms before server time so that messages sent right after
                // opening sort after it.
                msgBody.time = ChatManager.getInstance().getServerTime() - 2L;
                msgBody.setContent(this.postMessage);
                // The card is marked as created locally but not sent by the user, and its sender
                // is the other party.
                msgBody.isSelfCreate = true;
                msgBody.isSelfSend = false;
                pendingMessage.msgBody = msgBody;
                pendingMessage.messageType = this.currentTalk.talkType;
                pendingMessage.from = new GroupMessage.SenderInfo(true);
                pendingMessage.from.avatar = this.currentTalk.avatarUrl;
                pendingMessage.from.userId = this.currentTalk.userId;
                pendingMessage.from.userName = this.currentTalk.userName;
                (pendingMessage.msgBody.postInfo = new PostMessage(this.postId)).title = this.postTitle;
                pendingMessage.msgBody.postInfo.url = this.postUrl;
                this.appendMessage(pendingMessage);
                // The card is remembered so savePendingMessage can delete it again if the user
                // leaves without sending anything.
                this.pendingMessage = pendingMessage;
                if (this.currentTalk != null && this.pendingMessage != null) {
                    ChatDatabase.getInstance().insertMessage(this.pendingMessage, true);
                }
            }
            else {
                // When the last stored card already shows this post, no duplicate is added, and
                // the pending state is dropped.
                this.postMessage = null;
                this.pendingMessage = null;
            }
        }
    }

    public final void sendText(final String s) {
        AnalyticsUtil.onEventWithParam("im_userdetail_send", "消息类型", "文字");
        this.sentByUser = true;
        this.sendingInProgress = false;
        ChatManager.getInstance().sendText(s, this.buildSenderTarget(), new SendCallback(1));
    }

    private void sendImage(final String s) {
        AnalyticsUtil.onEventWithParam("im_userdetail_send", "消息类型", "图片");
        this.sentByUser = true;
        this.sendingInProgress = false;
        ChatManager.getInstance().sendTextInBackground(s, this.buildSenderTarget(), new SendCallback(4));
    }

    protected final void showNewMessages(final List<GroupMessage> list) {
        Logger.info("test", "receivedNewMsg list=" + list + " size=" + list.size() + " threadname=" + Thread.currentThread().getName() + " id=" + Thread.currentThread().getId());
        if (list == null || list.size() <= 0) {
            return;
        }
        if (this.chatListView != null) {
            // The list auto-scrolls only when the last row was visible before the append.
            // Otherwise mode 0 keeps the user's reading position.
            final int lastPosition = this.chatListView.getCount() - 1;
            if (lastPosition > 0 && this.chatListView.getLastVisiblePosition() == lastPosition) {
                this.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
            else {
                this.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            }
            this.chatAdapter.appendMessages(list);
        }
    }

    protected final void setTranscriptMode(final int transcriptMode) {
        this.chatListView.setTranscriptMode(transcriptMode);
    }

    private void appendMessage(final GroupMessage groupMessage) {
        this.chatAdapter.addMessage(groupMessage);
        // getBottom() is a pixel value used as a position. setSelection clamps it, which moves the
        // list to its end.
        this.chatListView.setSelection(this.chatListView.getBottom());
    }

    protected final void saveTalkIfNeeded() {
        // The flag is cleared first, so the talk is inserted and dispatched at most once per
        // applyIntent.
        if (this.talkNeedsSave) {
            this.talkNeedsSave = false;
            ListenerRegistry.getInstance().dispatchData(this.currentTalk);
            ChatDatabase.getInstance().insertTalk(this.currentTalk);
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // Every touch is passed to the recording popup helper first, so moves and releases outside
        // the record button still reach it.
        PopupTouchHelper.handleTouch(motionEvent, this.voiceRecorder, this.recordVoiceButton);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onBackPressed() {
        if (this.fromNotify) {
            final Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity instance instead of
            // stacking a new one.
            intent.addFlags(67108864);
            intent.putExtra("extra_target_tab", "talk_list");
            this.startActivity(intent);
        }
        // At most one open panel is closed here. super.onBackPressed still runs afterwards, so
        // back always finishes the screen.
        if (this.morePanel != null && this.morePanel.isShown()) {
            if (this.moreButton != null) {
                this.moreButton.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_more_open));
            }
            this.morePanel.setVisibility(View.GONE);
        }
        else if (this.quickMsgLayout != null && this.quickMsgLayout.isShown()) {
            this.quickMsgLayout.setVisibility(View.GONE);
        }
        else if (this.faceLayout != null && this.faceLayout.isShowing()) {
            this.faceLayout.hide();
        }
        super.onBackPressed();
        // exited makes saveTalkState reset the unread count when the screen is destroyed.
        this.exited = true;
    }

    @Override
    protected void onDestroy() {
        try {
            PopupTouchHelper.reset();
            IMManager.getInstance().getSessionManager().removeListener(this);
            if (this.currentTalk != null) {
                this.currentTalk.setSendState(3);
            }
            IMManager.getInstance().getSyncManager().setCurrentTalk((TalkSession) null);
            if (this.voiceRecorder != null && this.voiceRecorder.isRecording()) {
                this.voiceRecorder.stopRecording();
            }
            if (this.voicePlayer != null && this.voicePlayer.isPlaying()) {
                this.voicePlayer.stop();
                AnalyticsUtil.recordStat(12021, "3");
            }
            if (this.historyLoader != null) {
                this.historyLoader.release();
            }
            ChatManager.getInstance().removeListener(this);
            // The pending card and the talk state are saved last, after the listeners are removed,
            // so no incoming message changes the talk in between.
            this.savePendingMessage();
            this.saveTalkState(this.exited);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    private void savePendingMessage() {
        // The auto-inserted post card is removed only when the user sent nothing during this
        // visit.
        if (this.currentTalk != null && !this.sentByUser && this.pendingMessage != null) {
            ChatDatabase.getInstance().deleteMessage(this.pendingMessage);
        }
    }

    private void saveTalkState(final boolean resetUnread) {
        if (this.currentTalk != null) {
            if (this.currentTalk != null && this.messageEditText != null) {
                final String draft = this.messageEditText.getText().toString();
                // Whitespace-only text clears the draft instead of saving it.
                if (!TextUtils.isEmpty(draft) && !isBlank(draft)) {
                    this.currentTalk.saveDraft(draft);
                }
                else {
                    this.currentTalk.clearDraft();
                }
            }
            final ContentValues contentValues = new ContentValues();
            boolean unreadReset = false;
            // unreadReset tells the recent-talk logic whether the unread count was reset.
            if (resetUnread) {
                this.currentTalk.noReadCount = 0;
                contentValues.put("no_read_msg_count", Integer.valueOf(0));
                unreadReset = true;
            }
            // The last message in the adapter becomes the talk's preview row, marked local and
            // linked by its local row id.
            if (this.currentTalk.updateMessage(this.chatAdapter.getMessage(this.chatAdapter.getCount() - 1), false) && this.currentTalk.getMessage() != null) {
                this.currentTalk.getMessage().local = true;
                this.currentTalk.getMessage().writeToValues(contentValues);
                contentValues.put("newest_msg_local_id", Integer.valueOf(this.currentTalk.getMessage().rowId));
            }
            this.getContentResolver().update(Uri.withAppendedPath(ImContentUris.talkUri, "" + this.currentTalk.talkId), contentValues, null, null);
            this.dispatchIntent(new Intent(RecentTalkLogic.ACTION_REPLACE_TALK), this.currentTalk, Boolean.valueOf(this.sentByUser), Boolean.valueOf(unreadReset));
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        this.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // Request 4 returns gallery picks as a cache key holding a list of paths. Each path is
        // sent only if its extension is in the allowed list, and the others each show a toast.
        if (requestCode == 4) {
            if (intent != null) {
                final String cacheKey = intent.getStringExtra("image_data");
                if (cacheKey == null) {
                    return;
                }
                final List list = (List)AppDataManager.getFromCache(cacheKey, true);
                if (list != null) {
                    for (int i = 0; i < list.size(); ++i) {
                        final String s = (String)list.get(i);
                        final String lowerCase = s.toLowerCase();
                        if (!lowerCase.endsWith(".png") && !lowerCase.endsWith(".bmp") && !lowerCase.endsWith(".pm5") && !lowerCase.endsWith(".jiff") && !lowerCase.endsWith(".jpeg") && !lowerCase.endsWith(".jpg")) {
                            this.showToast("不支持该格式的文件传输!");
                        }
                        else {
                            MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_sendpic_complete");
                            this.sendImage(s);
                        }
                    }
                }
                else {
                    this.showToast("选择的文件为空!");
                }
            }
        }
        else if (requestCode == 3) {
            if (this.picturePath != null && new File(this.picturePath).exists()) {
                this.sendImage(this.picturePath);
            }
        }
        else if (requestCode == 1001 && resultCode == RESULT_OK) {
            final ArrayList members = intent.getIntegerArrayListExtra("selected_contact");
            final String groupId = intent.getStringExtra("groupId");
            if (members != null && members.size() > 0 && !TextUtils.isEmpty(groupId)) {
                final Intent inviteIntent = new Intent();
                inviteIntent.setAction("com.oblalor.im.logic.ClusterLogic.action.inviteJoinGroup");
                inviteIntent.putExtra("groupId", groupId);
                inviteIntent.putIntegerArrayListExtra("members", members);
                this.registerAction(inviteIntent, new InviteFriendResultCallback(this));
                this.recordEvent(12016, new String[] { "" + members.size() });
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onStatusChanged(final ChatMessage chatMessage) {
    }

    public boolean canHandleMessage(final NoticeMessage noticeMessage) {
        return false;
    }

    protected final void sendQuickReply(final String s) {
        MobclickAgent.onEvent(GJApplication.getInstance(), "message_chatdetail_quicktreply_bn");
        this.sendText(s);
    }

    @Override
    public void onClick(final View view) {
    }

    @Override
    public final void onMessages(final List<GroupMessage> list) {
        if (list != null) {
            Logger.info("test", "onReceiverMessage list=" + list + " size=" + list.size());
            this.runOnUiThread(new ChatMessageListUpdater(this, list));
        }
    }

    @Override
    public final boolean shouldHandle(final GroupMessage groupMessage) {
        // Every listed talk type uses the same rule: the message belongs here when its display
        // sender's userId equals the talk's userId. Other talk types never match.
        boolean matches = false;
        if (groupMessage != null) {
            final GroupMessage.SenderInfo displaySender = groupMessage.getDisplaySender();
            if (displaySender != null && this.currentTalk != null && this.currentTalk.userId != null) {
                if ("group".equals(this.currentTalk.talkType)) {
                    matches = this.currentTalk.userId.equals(displaySender.userId);
                }
                else if ("private".equals(this.currentTalk.talkType)) {
                    matches = this.currentTalk.userId.equals(displaySender.userId);
                }
                else if ("post_private".equals(this.currentTalk.talkType)) {
                    matches = this.currentTalk.userId.equals(displaySender.userId);
                }
                else if ("system".equals(this.currentTalk.talkType)) {
                    matches = this.currentTalk.userId.equals(displaySender.userId);
                }
            }
        }
        return matches;
    }

    @Override
    public final void onSuccess() {
        // Both results post message 2 to the handler, so the UI refresh runs on the handler's
        // thread.
        this.handler.sendEmptyMessage(2);
    }

    @Override
    public final void onFailure(final GroupMessage groupMessage) {
        this.handler.sendEmptyMessage(2);
    }

    @Override
    public final void onSending(final GroupMessage groupMessage) {
    }

    public final class QuickMsgAdapter extends BaseAdapter
    {
        public String[] quickMsgs;
        final IMChatRoomActivity owner = IMChatRoomActivity.this;

        protected QuickMsgAdapter() {
        }

        @Override
        public final int getCount() {
            // A null quickMsgs array yields an empty list.
            return (this.quickMsgs != null) ? this.quickMsgs.length : 0;
        }

        @Override
        public final Object getItem(final int position) {
            return null;
        }

        @Override
        public final long getItemId(final int position) {
            return 0L;
        }

        @Override
        public final View getView(final int position, View view, final ViewGroup viewGroup) {
            // Recycled rows reuse their holder. The click listener is replaced on each bind so it
            // carries the current index.
            if (view == null) {
                view = IMChatRoomActivity.this.getLayoutInflater().inflate(R.layout.send_quick_msg_item, null);
                final ViewHolder holder = new ViewHolder();
                holder.contentView = (TextView)view.findViewById(R.id.quick_content_tv);
                view.setTag(holder);
            }
            final ViewHolder holder = (ViewHolder)view.getTag();
            holder.contentView.setText(this.quickMsgs[position]);
            holder.contentView.setOnClickListener(new ChatRoomTagClickListener(this, position));
            return view;
        }

        private final class ViewHolder
        {
            TextView contentView;

            private ViewHolder() {
            }
        }
    }

    protected final class SendCallback implements ChatManager.ChatListener
    {
        int msgType;
        final IMChatRoomActivity owner = IMChatRoomActivity.this;

        SendCallback(final int msgType) {
            this.msgType = msgType;
        }

        /**
         * Type 3 successes are not logged to the event tracker.
         */
        @Override
        public final void onSuccess() {
            IMChatRoomActivity.this.runOnUiThread(new ChatRoomRefreshRunnable(this));
            if (this.msgType == 4) {
                MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_sendpic_uploaddone");
            }
            else if (this.msgType != 3) {
                if (this.msgType == 1) {
                    MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_sendtext_complete");
                }
                else if (this.msgType == 2) {
                    MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_sendvoice_complete");
                }
            }
        }

        @Override
        public final void onFailure(final GroupMessage groupMessage) {
            IMChatRoomActivity.this.runOnUiThread(new ChatRoomSendResultRunnable(this, groupMessage));
            if (this.msgType == 4) {
                AnalyticsUtil.recordStat(12030, "3");
                AnalyticsUtil.onEventWithParam("im_userdetail_send_fail", "消息类型", "图片");
            }
            else if (this.msgType == 3) {
                AnalyticsUtil.recordStat(12030, "4");
                AnalyticsUtil.onEventWithParam("im_userdetail_send_fail", "消息类型", "帖子");
            }
            else if (this.msgType == 1) {
                AnalyticsUtil.recordStat(12030, "1");
                AnalyticsUtil.onEventWithParam("im_userdetail_send_fail", "消息类型", "文字");
            }
            else if (this.msgType == 2) {
                AnalyticsUtil.recordStat(12030, "2");
                AnalyticsUtil.onEventWithParam("im_userdetail_send_fail", "消息类型", "语音");
            }
        }

        @Override
        public final void onSending(final GroupMessage message) {
            // Runs before the message goes out. It tags the message with the talk type and fills
            // in post info, updates the talk preview, and inserts a new talk once.
            message.messageType = IMChatRoomActivity.this.currentTalk.talkType;
            if ("post_private".equals(IMChatRoomActivity.this.currentTalk.talkType)) {
                // Without post fields from the intent, the post info of the talk's last message is
                // reused, if there is one.
                if (TextUtils.isEmpty(IMChatRoomActivity.this.postId) || TextUtils.isEmpty(IMChatRoomActivity.this.postTitle)) {
                    if (IMChatRoomActivity.this.currentTalk.getMessage() != null && IMChatRoomActivity.this.currentTalk.getMessage().msgBody != null) {
                        message.msgBody.postInfo = IMChatRoomActivity.this.currentTalk.getMessage().msgBody.postInfo;
                    }
                }
                else {
                    (message.msgBody.postInfo = new PostMessage(IMChatRoomActivity.this.postId)).title = IMChatRoomActivity.this.postTitle;
                    message.msgBody.postInfo.url = IMChatRoomActivity.this.postUrl;
                }
            }
            IMChatRoomActivity.this.currentTalk.updateMessage(message, false);
            IMChatRoomActivity.this.saveTalkIfNeeded();
            // The list update is posted to the UI thread, because this callback may run elsewhere.
            IMChatRoomActivity.this.runOnUiThread(new ChatRoomResendRunnable(this, message));
            if (this.msgType == 4) {
                AnalyticsUtil.recordStat(12029, "3");
            }
            else if (this.msgType == 3) {
                AnalyticsUtil.recordStat(12029, "4");
            }
            else if (this.msgType == 1) {
                AnalyticsUtil.recordStat(12029, "1");
            }
            else if (this.msgType == 2) {
                AnalyticsUtil.recordStat(12029, "2");
            }
        }
    }
}
