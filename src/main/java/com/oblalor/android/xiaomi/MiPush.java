/*
 * Receives callbacks from the MiPush SDK: a successful register command stores the registration
 * id, sets two aliases, subscribes to a customer topic and, when the id differs from the saved
 * one, saves it and reports it to the push server. Each incoming message is parsed as JSON, logged
 * and counted as an event. Type 8 messages may post a notification that opens a web view, then
 * always broadcast an update and set a stored flag. The static helpers only call the SDK while no
 * id is known (register) or once one is (alias calls).
 */
package com.oblalor.android.xiaomi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.common.AppConstants;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.data.b.IntentActions;
import com.oblalor.android.data.c.AppSettings;
import com.oblalor.android.lib.b.RequestManager;
import com.oblalor.android.lib.http.ApiRequest;
import com.oblalor.android.lib.c.DebugLog;
import com.oblalor.android.lib.c.DensityUtil;
import com.oblalor.android.lib.login.LoginHelper;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MiPush extends PushMessageReceiver {
	/**
	 * Set only by a successful register command, so it stays null for the life of the process
	 * until one arrives; register() checks this field, not the stored preference.
	 */
	private static String regId;

	static {
		// Runs once when the class loads, so the SDK logger is installed before any callback of
		// this receiver.
		Logger.setLogger(GJApplication.getInstance(), new MiPushLogger());
	}

	@Override
	public final void onCommandResult(Context context, MiPushCommandMessage msg) {
		DebugLog.debug("MiPush", "onCommandResult, " + msg.toString());
		String command = msg.getCommand();
		List<String> arguments = msg.getCommandArguments();
		if (arguments != null) {
			// A successful register command carries exactly one argument, the registration id.
			if ("register".equals(command)
					&& arguments.size() == 1) {
				DebugLog.debug("MiPush", "register successfully, regId: "
						+ arguments.get(0));
				regId = arguments.get(0);
				// The id must be assigned first: on a first registration nothing is stored yet, so
				// hasRegId falls back to this static field and the alias calls go through.
				setAlias(AppUtils.getAlias(context));
				setAlias("customerId_" + GJApplication.customerId);
				MiPushClient.subscribe(context, "customerId_" + GJApplication.customerId, null);
				SharedPreferences preference = GJApplication.getInstance()
						.getSharedPreferences("ganjilib-business",
								Context.MODE_PRIVATE);
				// Only a changed id is saved and reported, so receiving the same id again sends no
				// request.
				if (!preference.getString("mipush_regid", "")
						.equals(regId)) {
					preference.edit()
							.putString("mipush_regid", regId)
							.commit();
					// Report the new registration id to the server
					ApiRequest request = new ApiRequest();
					request.url = AppConstants.pushUrl;
					request.interfaceName = "CollectPushRegId";
					// The id is URL-encoded before it is added as a parameter.
					request.addParam("regId", URLEncoder.encode(regId));
					String loginId = LoginHelper.getLoginId();
					// The login id is sent only when one is present.
					if (!TextUtils.isEmpty(loginId)) {
						request.addParam("loginId", loginId);
					}
					RequestManager.getInstance().execute(request);
				}
			} else if ("set-alias".equals(command)
					&& arguments.size() == 1) {
				DebugLog.debug("MiPush",
						"setAlias successfully, alias: " + arguments.get(0));
			} else if ("unset-alias".equals(command)
					&& arguments.size() == 1) {
				DebugLog.debug("MiPush",
						"unsetAlias successfully, alias: " + arguments.get(0));
			}
		}
	}

	@Override
	public final void onReceiveMessage(Context context, MiPushMessage msg) {
		if (DebugLog.enabled)
			DebugLog.debug("MiPush", "received msg: " + msg.toString());
		String content = msg.getContent();
		try {
			// Content that is not valid JSON throws here, and the catch below then drops the
			// message with nothing else done.
			JSONObject json = new JSONObject(content);
			// A missing type yields 0, which the event below labels the same way as any type other
			// than 7.
			int type = json.optInt("type");
			String msgId = json.optString("id", "");
			GJApplication.getCrashReporter().logCodeMessage(881,
					type + "," + msgId);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("通知类型", (type == 7) ? "运营" : "IM");
			params.put("通知ID", msgId);
			DensityUtil.onEvent(GJApplication.getInstance(),
					"xiaomi_tongzhi", params);
			// Type 7 is only logged; only type 8 goes on to notify and update.
			if (type == 7) {
				DebugLog.debug("MiPush", "doPolling...");
			} else if (type == 8) {
				String nt = json.optString("nt");
				json.optString("nc");
				String url = json.optString("url");
				AppSettings appSettings = AppSettings.getInstance();
				// The notification is posted only when this setting equals 1, but the broadcast
				// and stored flag below follow for every type 8 message.
				if (appSettings.pushInformation == 1) {
					Intent intent = new Intent();
					intent.setAction(IntentActions.ACTION_WEB_VIEW);
					intent.putExtra("title", "资讯详情");
					intent.putExtra(
							"PRESSED_BACKICON_IMMEDIATE_BACK",
							false);
					intent.putExtra("URL", url);
					// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so each
					// newer message replaces the URL of the previous one.
					PendingIntent pIntent = PendingIntent.getActivity(context,
							0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					Notification n = new NotificationCompat.Builder(context)
							.setTicker("新资讯信息").setContentTitle(nt)
							.setContentText("点击查看详情...")
							.setSmallIcon(R.drawable.icon)
							.setLargeIcon(
									BitmapFactory.decodeResource(
											context.getResources(),
											R.drawable.icon)).setAutoCancel(true)
							.setContentIntent(pIntent).build();
					NotificationManager manager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = DensityUtil.prepareNotification(14,
							-1, n, appSettings);
					// prepareNotification may return null, and then nothing is shown; the fixed
					// notify id means a newer notice replaces an older one.
					if (notification != null)
						manager.notify(909,
								notification);
				}
				context.sendBroadcast(new Intent(IntentActions.ACTION_INFORMATION_UPDATED));
				context.getSharedPreferences("life-generic",
						Context.MODE_PRIVATE)
						.edit()
						.putInt("information_state",
								1).commit();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Checks the static field only, so after a process restart this asks the SDK to register again
	 * even if an id is stored.
	 */
	public static void register() {
		if (TextUtils.isEmpty(regId)) {
			MiPushClient.registerPush(GJApplication.getInstance(), "YOUR_MIPUSH_APP_ID",
					"YOUR_MIPUSH_APP_KEY");
		}
	}

	public static void setAlias(String alias) {
		if (hasRegId()) {
			DebugLog.debug("MiPush", "setAlias " + alias + "...");
			MiPushClient.setAlias(GJApplication.getInstance(), alias, null);
		}
	}

	public static void unsetAlias(String alias) {
		if (hasRegId()) {
			DebugLog.debug("MiPush", "unsetAlias " + alias + "...");
			MiPushClient.unsetAlias(GJApplication.getInstance(), alias, null);
		}
	}

	/**
	 * Reads the stored preference; while none is stored it falls back to the static field, so the
	 * aliases of a first registration are set before onCommandResult stores the id.
	 */
	private static boolean hasRegId() {
		String regId = GJApplication.getInstance()
				.getSharedPreferences("ganjilib-business",
						Context.MODE_PRIVATE)
				.getString("mipush_regid", MiPush.regId);
		return !TextUtils.isEmpty(regId);
	}

	/**
	 * Unlike hasRegId there is no fallback here: this returns null until onCommandResult has
	 * stored an id.
	 */
	public static String getRegId() {
		return GJApplication.getInstance()
				.getSharedPreferences("ganjilib-business",
						Context.MODE_PRIVATE)
				.getString("mipush_regid", null);
	}

}
