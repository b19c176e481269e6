/*
 * Routes a tapped message to a screen by its numeric messageType and reports whether the type was
 * handled. When openChat is set and the group message has a display sender, a chat with that
 * sender is started first, whatever the type. Types 1 and 16 open an H5 page only when the
 * message's appendInfo has actionType 6. Types 2, 3, 12, 13 and 14 open PostListActivity with a
 * post type. Type 7 opens Html5ResumeMyCenterActivity, resets a stored state value and hides a dot
 * view. Any other type returns false.
 */
package com.oblalor.android.dingdong.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ImageView;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.dingdong.control.PostListActivity;
import com.oblalor.android.dingdong.workbench.WorkbenchHostFragment;
import com.oblalor.android.dingdong.workbench.WorkbenchResumeFragment;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.html5.Html5ResumeMyCenterActivity;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.common.ActivityLauncher;
import com.oblalor.im.msg.data.NoticeMessage;
import com.oblalor.model.GroupMessage;

public final class ResumeActionHandler {
    /**
     * Returns true for types 2, 3, 7, 12, 13 and 14, true for 1 and 16 only when an actionType 6
     * link was followed, and false otherwise. Starting the chat never changes the result.
     */
    public static boolean handleAction(final GJActivity activity,
                                       int messageType, NoticeMessage noticeMessage, GroupMessage groupMessage,
                                       boolean openChat) {
        boolean isResumeBindKeyHandled = true;
        // The chat launch is independent of messageType and happens before it is examined; a null
        // sender, or a null group message, skips it.
        if (openChat) {
            if (groupMessage != null) {
                GroupMessage.SenderInfo senderInfo = groupMessage.getDisplaySender();
                if (senderInfo != null) {
                    ActivityLauncher.startChat(activity, senderInfo.userId,
                            senderInfo.userName, senderInfo.avatar, "post_private");
                }
            }
        }
        switch (messageType) {
            case 1:
            case 16: {
                // handled only when a jump message opens its H5 page
                isResumeBindKeyHandled = false;
                if (groupMessage != null) {
                    // url stays null when msgBody or its content is missing.
                    String url = groupMessage.msgBody != null && groupMessage.msgBody.getContent() != null
                            ? groupMessage.msgBody.getContent().getContent() : null;
                    // A non-null groupMessage takes precedence: the notice message is never
                    // examined, even when the group message lacks a qualifying appendInfo.
                    if (groupMessage.msgBody != null && groupMessage.msgBody.appendInfo != null
                        	 && 6 == groupMessage.msgBody.appendInfo.actionType) {
                        url = groupMessage.msgBody.appendInfo.url;
                        // openH5Url starts nothing for an empty url, yet the case still reports as
                        // handled.
                        openH5Url(activity, url);
                        isResumeBindKeyHandled = true;
                    }
                } else if (noticeMessage != null && noticeMessage.sender != null
                        && noticeMessage.sender.appendInfo!= null
               			 		&& 6 == noticeMessage.sender.appendInfo.actionType){
                    	openH5Url(activity, noticeMessage.sender.appendInfo.url);
                    	isResumeBindKeyHandled = true;
                }
                break;
            }
            case 2:
            case 12:
            case 13: {
                // Types 2, 12 and 13 share this branch: post type 0 and request code 1001.
                Intent in = new Intent(activity, PostListActivity.class);
                in.putExtra("cur_post_type", 0);
                activity.startActivityForResult(in, 1001);
                break;
            }
            case 3: {
                final Intent intent = new Intent(activity, PostListActivity.class);
                // Login type 3 gets post type 0; any other login type, for example 1, gets post
                // type 5.
                final int loginType = LoginUtil.getLoginType(activity);
                if (3 != loginType) {
                    intent.putExtra("cur_post_type", 5);
                } else {
                	intent.putExtra("cur_post_type", 0);
				}
                activity.startActivityForResult(intent, 1001);
                break;
            }
            case 7: {
                // The stored login type is overwritten with 1 before the page is launched.
                LoginUtil.setLoginType(activity, 1);
                final Intent intent1 = new Intent(activity, Html5ResumeMyCenterActivity.class);
                intent1.putExtra("extra_show_title", true);
                intent1.putExtra("extra_title", "我的招聘");
                intent1.putExtra("extra_url",
                        "http://static.example/ng/app/client/app/zp/index.html#app/client/app/zp/resume/view/icenter_page.js");
                intent1.putExtra("extra_from_center_fragment", false);
                activity.startActivityForResult(intent1, 1008);
                // commit writes the reset of dingdong_jianli_state synchronously, before the dot
                // view is looked up.
                SharedPreferences sharedPreferences = activity.getSharedPreferences("life-generic", Context.MODE_PRIVATE);
                sharedPreferences.edit().putInt("dingdong_jianli_state", 0).commit();
				// The dot view can only be reached through the static
				// WorkbenchHostFragment.instance, and only while its content fragment is a
				// WorkbenchResumeFragment; otherwise this step is skipped.
				if (WorkbenchHostFragment.instance != null && WorkbenchHostFragment.instance.getContentFragment() != null
						&& WorkbenchHostFragment.instance.getContentFragment() instanceof WorkbenchResumeFragment) {
					final ImageView isbangbangActive = ((WorkbenchResumeFragment) WorkbenchHostFragment.instance.getContentFragment())
							.getJianliDotView();
					if (isbangbangActive != null) {
						// The hide is posted to the view's queue instead of being done directly,
						// so it runs on the thread that owns the view.
						isbangbangActive.post(new HideViewTask(isbangbangActive));
					}
				}
                break;
            }
            case 14: {
                Intent in = new Intent(activity, PostListActivity.class);
                // Type 14 differs from types 2, 12 and 13 only in post type 2.
                in.putExtra("cur_post_type", 2);
                activity.startActivityForResult(in, 1001);
                break;
            }
            default: {
                isResumeBindKeyHandled = false;
                break;
            }
        }
        return isResumeBindKeyHandled;
    }

    /**
     * Opens url in Html5Activity with request code 1001; a null or empty url starts nothing.
     */
    private static void openH5Url(Activity activity, String url) {
        if (!TextUtils.isEmpty(url)) {
            final Intent intent1 = new Intent(activity, Html5Activity.class);
            intent1.putExtra("extra_url", url);
            activity.startActivityForResult(intent1, 1001);
        }
    }
}
