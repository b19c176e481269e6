/*
 * Turns each incoming IM GroupMessage into a status-bar notification and records analytics for
 * batches of received messages. onMessage builds the title, text and MainActivity intent
 * differently for messages TalkSession treats as special (system) and for ordinary chats. It then
 * applies NotificationSettings: a notification is built only when receiveImState is 1 and the
 * current time lies inside the start and end hour window, with sound and vibration taken from the
 * settings. A static silenced flag set by suppressNextNotification skips the next notification
 * that passes those checks. filterMessages reports the content type of each received message.
 */
package com.oblalor.android.dingdong.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.model.NotificationSettings;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.MainActivity;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.im.constant.MessageSyncLogic;
import com.oblalor.im.util.AnalyticsUtil;
import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.msg.data.NoticeMessage;
import com.oblalor.model.GroupMessage;
import com.oblalor.model.TalkSession;

import java.util.Calendar;
import java.util.List;

/**
 * IM消息处理器
 */
public final class ImNotificationHandler extends MessageSyncLogic.MessageHandler {
    /**
     * Static, so it is shared by all handler instances; it is cleared only once a message produces
     * a notification that passes the settings checks.
     */
    private static boolean silenced = false;

    public ImNotificationHandler(Context context) {
        super(context);
    }

    /**
     * 下一条消息不显示通知栏通知
     */
    public static void suppressNextNotification() {
        silenced = true;
    }

    @Override
    protected final void onMessage(GroupMessage message) {
        super.onMessage(message);
        if (message != null) {

            // 新消息到来，显示系统栏图标
            Notification chatNotification = new Notification();
            // Auto-cancel removes the notification when tapped. notify later uses the fixed id 0,
            // so each new message replaces the previous notification instead of stacking.
            chatNotification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            chatNotification.icon = R.drawable.icon;

            String title;
            String description;
            Intent intent = new Intent(context, MainActivity.class);

            if (TalkSession.isSpecialMessage(message)) {
                // The count is always 1 because each notification describes exactly one message.
                title = "示例应用发来" + 1 + "条系统消息";
                ChatMessage e = message.msgBody.getContent();

                // system消息
                AppUtils.onEventWithParam("message_remindmessage", "type", "系统消息");

                intent.putExtra("category_from_type", message.msgBody.appendInfo.categoryType);

                if (e instanceof NoticeMessage) {
                    description = ((NoticeMessage) e).text;

                    // The whole system message is kept in DataCore's cache under a fresh id, and
                    // only that id travels in the intent extra "imdata".
                    String imdata = DataCore.nextId();
                    // 保存系统未读消息
                    DataCore.putToCache(imdata, message);

                    intent.putExtra("imdata", imdata);
                    // 类型为7时将简历状态设为1
                    if (message.msgBody.appendInfo.categoryType == 7) {
                        // categoryType 7 also writes dingdong_jianli_state = 1 to the
                        // "life-generic" preferences; commit writes synchronously on this thread.
                        context.getSharedPreferences("life-generic", Context.MODE_PRIVATE).edit()
                                .putInt("dingdong_jianli_state", 1).commit();
                    }
                } else {
                    description = "";
                }
            } else {
                title = message.getDisplaySender().userName + "发来1条消息 ";
                description = message.msgBody.getContent().getContent();

                // 其他IM消息
                AppUtils.onEventWithParam("message_remindmessage", "type", "IM");

                intent.putExtra("category_from_type", 0);
            }
            chatNotification.tickerText = title;
            // Sound is the default, but inside the allowed window the defaults are rebuilt from
            // the settings below.
            chatNotification.defaults = Notification.DEFAULT_SOUND;
            chatNotification.when = System.currentTimeMillis();
            intent.setAction("com.oblalor.android.dingdong.control.ACTION_MAIN_ACTIVITY");
            intent.putExtra("main_from_type", 0);
            // FLAG_CANCEL_CURRENT with request code 0 cancels the earlier PendingIntent, so the
            // newest extras, such as a new imdata id, reach MainActivity.
            chatNotification.setLatestEventInfo(context, title, description,
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationSettings notificationSettings = NotificationSettings
                    .getInstance();
            if (notificationSettings.receiveImState == 1) {
                // Both bounds are today's date at the configured hour with minute 0, taking
                // seconds from now. With start 8 and end 22, a message at 07:30 or 22:15 gets no
                // notification, while 12:00 gets one.
                Calendar cal = Calendar.getInstance();
                Calendar startTimeCal = (Calendar) cal.clone();
                startTimeCal.set(Calendar.MINUTE, 0);
                startTimeCal.set(Calendar.HOUR_OF_DAY, notificationSettings.startTime);
                Calendar endTimeCal = (Calendar) cal.clone();
                endTimeCal.set(Calendar.MINUTE, 0);
                endTimeCal.set(Calendar.HOUR_OF_DAY, notificationSettings.endTime);
                if (cal.before(startTimeCal) || cal.after(endTimeCal)) {
                    chatNotification = null;
                } else {
                    // Defaults are rebuilt from zero: remindType 1 adds sound and remindExtra 1
                    // adds vibration, so with both off the notification is silent.
                    chatNotification.defaults = 0;
                    if (notificationSettings.remindType == 1) {
                        chatNotification.defaults |= Notification.DEFAULT_SOUND;
                    }
                    if (notificationSettings.remindExtra == 1) {
                        chatNotification.defaults |= Notification.DEFAULT_VIBRATE;
                    }
                }
            } else {
                chatNotification = null;
            }
            // silenced is reset only here, so a message dropped by the settings does not use up a
            // pending suppression.
            if (chatNotification != null) {
                if (!silenced) {
                    notificationManager.notify(0, chatNotification);
                }
                silenced = false;
            }
        }
    }

    @Override
    protected final void filterMessages(List<GroupMessage> messages) {
        // 统计收到的消息类型
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                GroupMessage message = messages.get(i);
                // Messages without a body or content are skipped, and a null list is ignored.
                if (message.msgBody != null) {
                    ChatMessage chatMessage = message.msgBody.getContent();
                    if (chatMessage != null) {
                        // A contentType value of 1 is text, 2 is voice, 4 is a picture and 3 is a post.
                        // Any other value is not counted.
                        if (chatMessage.contentType == 1) {
                            AnalyticsUtil.onEventWithParam("im_userdetail_receive",
                                    "消息类型", "文字");
                        } else if (chatMessage.contentType == 2) {
                            AnalyticsUtil.onEventWithParam("im_userdetail_receive",
                                    "消息类型", "语音");
                        } else if (chatMessage.contentType == 4) {
                            AnalyticsUtil.onEventWithParam("im_userdetail_receive",
                                    "消息类型", "图片");
                        } else if (chatMessage.contentType == 3) {
                            AnalyticsUtil.onEventWithParam("im_userdetail_receive",
                                    "消息类型", "帖子");
                        }
                    }
                }
            }
        }
    }

}
