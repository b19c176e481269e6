/*
 * A full-width dialog at the bottom of the screen that offers sharing to the Weixin timeline,
 * sharing to a Weixin friend, or cancel, each wired to a small listener class. Both share
 * listeners call shareToWeixin. It opens WXEntryActivity, builds a text from the post's non-empty
 * date, phone and location, fills in a default thumbnail and title when they are missing, and
 * passes all of it to WeixinShareHelper. When Weixin is not installed it shows a long toast
 * instead, worded differently when activityInfo is set.
 */
package com.oblalor.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblalor.android.R;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.PostSummary;
import com.oblalor.android.data.postcache.ActivityData;
import com.oblalor.android.dingdong.wxapi.WXEntryActivity;
import com.oblalor.android.weixinpay.WeixinShareHelper;

public final class ShareDialog extends Dialog {

	Context context;
	private View contentView;
	private LinearLayout circleButton;
	private LinearLayout friendButton;

	private LinearLayout cancelButton;

	PostSummary shareInfo;
	ActivityData activityInfo;

	public ShareDialog(Context context, PostSummary shareInfo) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.contentView = inflater
				.inflate(R.layout.dingdong_share_dialog, null);

		// 生成提示Dialog,并设置layout
		Window win = this.getWindow();
		// requestFeature has to run before setContentView, or the window throws.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		win.setWindowAnimations(R.style.CustomDialogStyle);
		win.setBackgroundDrawableResource(R.color.transparent);
		setContentView(this.contentView);
		WindowManager.LayoutParams lp = win.getAttributes();
		// FILL_PARENT together with bottom gravity makes the dialog span the screen width along
		// the bottom.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		win.setGravity(Gravity.BOTTOM);
		// Tapping outside the dialog closes it.
		this.setCanceledOnTouchOutside(true);
		
		this.shareInfo = shareInfo;

		circleButton = (LinearLayout) contentView.findViewById(R.id.share_to_weixin_friendCircle);
		circleButton.setOnClickListener(new CircleShareClickListener(this));

		friendButton = (LinearLayout) contentView.findViewById(R.id.share_to_weixin_friend);
		friendButton.setOnClickListener(new FriendShareClickListener(this));

		cancelButton = (LinearLayout) contentView.findViewById(R.id.share_cancel);
		cancelButton.setOnClickListener(new ShareCancelClickListener(this));

	}

	/**
	 * Static and package-visible so the share listeners can call it with their dialog.
	 */
	static void shareToWeixin(ShareDialog dialog, boolean shareToTimeline) {
		// If Weixin is installed but isSupported returns false, no activity starts and no message
		// is shown.
		if (WeixinShareHelper.getInstance(dialog.context).isInstalled()) {
			// 显示微信相关
			if (WeixinShareHelper.getInstance(dialog.context).isSupported()) {
				// 启动微信
				Intent weixin = new Intent(dialog.context, WXEntryActivity.class);
				// WXEntryActivity is started before the share request is sent.
				dialog.context.startActivity(weixin);

				// Example: with date and phone set and location empty, the text is the date line
				// then the phone line, each ending in a newline; a location line would have no
				// trailing newline.
				StringBuffer buffer = new StringBuffer();

				// Each label names the field it is attached to; changing either side
				// alters the shared text.
				if (!TextUtils.isEmpty(dialog.shareInfo.date)) {
					buffer.append("日期:" + dialog.shareInfo.date + "\n");
				}
				if (!TextUtils.isEmpty(dialog.shareInfo.phone)) {
					buffer.append("电话:" + dialog.shareInfo.phone + "\n");
				}
				if (!TextUtils.isEmpty(dialog.shareInfo.location)) {
					buffer.append("区域:" + dialog.shareInfo.location);
				}

				// The defaults are written back into shareInfo, so later shares reuse the decoded
				// thumbnail and the default title.
				if (dialog.shareInfo.thumbnail == null) {
					dialog.shareInfo.thumbnail = BitmapFactory.decodeStream(dialog.context.getResources()
							.openRawResource(R.drawable.icon2));
				}
				if (TextUtils.isEmpty(dialog.shareInfo.title)) {
					dialog.shareInfo.title = "分享助手";
				}
				WeixinShareHelper.getInstance(dialog.context)
						.share(dialog.shareInfo.title, buffer.toString(), dialog.shareInfo.thumbnail, dialog.shareInfo.subtitle,
								shareToTimeline);
			}
		} else {
			if (dialog.activityInfo != null) {
				AppDataManager.showToastWithDuration(dialog.context,
						"安装微信客户端，才能参加活动哦！", Toast.LENGTH_LONG);
			} else {
				AppDataManager.showToastWithDuration(dialog.context, "您还未安装微信，请先安装",
						Toast.LENGTH_LONG);
			}
		}
	}
}
