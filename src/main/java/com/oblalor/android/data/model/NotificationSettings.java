package com.oblalor.android.data.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblalor.android.GJApplication;

import org.json.JSONObject;

/**
 * 消息提醒设置，存于 SharedPreferences "notification_settings"；与服务器同步时用同名字段。
 */
public final class NotificationSettings {
	private static NotificationSettings instance;

	public String loginId;
	public int state = 1;
	public int receivePostState = 1;
	public int receiveMsgState = 1;
	public int receiveImState = 1;
	public int visitor = 1;
	public int master = 1;
	public int resume = 1;
	public int frequency;
	public int remindType = 1;
	public int remindExtra = 1;
	/** 提醒时段，整点 */
	public int startTime = 0;
	public int endTime = 24;
	/** 工具、刷新、置顶、打卡提醒：0 开，1 关 */
	public int spare1;
	public int spare2;
	public int spare3;
	public int spare4;

	/**
	 * The first call reads the preferences. Later calls return the cached object until save
	 * replaces it.
	 */
	public static NotificationSettings getInstance() {
		if (instance == null) {
			instance = load();
		}
		return instance;
	}

	/**
	 * The field initializers are the defaults for keys never stored, so a fresh install gets the
	 * declared 1s, 0 and 24. The spare flags default to 0.
	 */
	public static NotificationSettings load() {
		SharedPreferences sp = prefs();
		NotificationSettings s = new NotificationSettings();
		s.loginId = sp.getString("loginId", null);
		s.state = sp.getInt("state", s.state);
		s.receivePostState = sp.getInt("receivePostState", s.receivePostState);
		s.receiveMsgState = sp.getInt("receiveMsgState", s.receiveMsgState);
		s.receiveImState = sp.getInt("receiveImState", s.receiveImState);
		s.visitor = sp.getInt("visitor", s.visitor);
		s.master = sp.getInt("master", s.master);
		s.resume = sp.getInt("resume", s.resume);
		s.frequency = sp.getInt("frequency", s.frequency);
		s.remindType = sp.getInt("remindType", s.remindType);
		s.remindExtra = sp.getInt("remindExtra", s.remindExtra);
		s.startTime = sp.getInt("startTime", s.startTime);
		s.endTime = sp.getInt("endTime", s.endTime);
		s.spare1 = sp.getInt("spare1", 0);
		s.spare2 = sp.getInt("spare2", 0);
		s.spare3 = sp.getInt("spare3", 0);
		s.spare4 = sp.getInt("spare4", 0);
		return s;
	}

	/**
	 * Writes synchronously with commit, then makes s the shared instance, so getInstance returns
	 * it from now on.
	 */
	public static void save(NotificationSettings s) {
		prefs().edit().putString("loginId", s.loginId).putInt("state", s.state)
				.putInt("receivePostState", s.receivePostState)
				.putInt("receiveMsgState", s.receiveMsgState)
				.putInt("receiveImState", s.receiveImState)
				.putInt("visitor", s.visitor).putInt("master", s.master)
				.putInt("resume", s.resume).putInt("frequency", s.frequency)
				.putInt("remindType", s.remindType)
				.putInt("remindExtra", s.remindExtra)
				.putInt("startTime", s.startTime).putInt("endTime", s.endTime)
				.putInt("spare1", s.spare1).putInt("spare2", s.spare2)
				.putInt("spare3", s.spare3).putInt("spare4", s.spare4).commit();
		instance = s;
	}

	/**
	 * Takes the server's "data" object; fields it lacks keep their current values. The remind
	 * field has the form "type_0_0_extra".
	 */
	public static void parseAndSave(String json) {
		// Starts from the stored values, not the in-memory instance, so fields the server omits
		// keep what was last saved.
		NotificationSettings s = load();
		try {
			JSONObject o = new JSONObject(json);
			s.state = o.optInt("state", s.state);
			s.receivePostState = o.optInt("receive_post_state", s.receivePostState);
			s.receiveMsgState = o.optInt("receive_msg_state", s.receiveMsgState);
			s.receiveImState = o.optInt("receive_im_state", s.receiveImState);
			s.visitor = o.optInt("visitor", s.visitor);
			// master sits under the nested "info" object. The other keys are at the top level and
			// use snake_case or run-together names such as "starttime".
			JSONObject info = o.optJSONObject("info");
			if (info != null) {
				s.master = info.optInt("master", s.master);
			}
			s.resume = o.optInt("resume", s.resume);
			s.frequency = o.optInt("frequency", s.frequency);
			// "2_0_0_3" gives remindType 2 and remindExtra 3. Any other number of parts, including
			// a missing remind, leaves both unchanged.
			String[] remind = o.optString("remind").split("_");
			if (remind.length == 4) {
				s.remindType = Integer.parseInt(remind[0]);
				s.remindExtra = Integer.parseInt(remind[3]);
			}
			s.startTime = o.optInt("starttime", s.startTime);
			s.endTime = o.optInt("endtime", s.endTime);
		} catch (Exception e) {
			// Bad JSON or a non-numeric remind part drops the whole update, and nothing is saved.
			return;
		}
		save(s);
	}

	private static SharedPreferences prefs() {
		return GJApplication.getInstance().getSharedPreferences(
				"notification_settings", Context.MODE_PRIVATE);
	}
}
