/*
 * Turns device settings into text reports: getConfigInfo dumps the current resource Configuration
 * by reflection, and getSystemSetting reads a fixed set of Settings.System keys through the
 * content resolver. Both build plain name and value lines and return whatever text was gathered,
 * with no state shared between them.
 */
package com.oblalor.gatsdk.collector;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import com.oblalor.gatsdk.util.BLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 采集 Configuration
 *
 */
public class ConfigurationCollector {

	private static String mInitConfiguration = null;

	/**
	 * 列出 Configuration 的所有非静态公有字段
	 * 
	 * @param context
	 * @return
	 */
	public static String getConfigInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		Configuration cfg = null;
		try {
			cfg = context.getResources().getConfiguration();

			// getFields returns public fields, inherited ones included; static ones are skipped
			// below so only per-instance values such as locale or orientation are listed, one
			// "name: value" line each.
			Field[] declaredFields = cfg.getClass().getFields();
			for (Field field : declaredFields) {
				try {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers)) {
						continue;
					}
					// field.get reads the value from cfg and append prints it via String.valueOf,
					// so a null field shows as "null".
					sb.append(field.getName()).append(": ").append(field.get(cfg));
					sb.append('\n');
				} catch (IllegalArgumentException e) {
					BLog.e("Failed to inspect device configuration: " + cfg, e);
				} catch (IllegalAccessException e) {
					BLog.e("Failed to inspect device configuration: " + cfg, e);
				}
			}
		} catch (RuntimeException exception) {
		}

		return sb.toString();
	}

	public static String getSystemSetting(Context context) {
		StringBuilder sb = new StringBuilder();
		// System
		ContentResolver cr = context.getContentResolver();
		// Keyed by a readable label while the lookup uses the raw setting name; as a HashMap its
		// output order is unspecified.
		Map<String, String> configInfo = new HashMap<String, String>();
		configInfo.put("ACCELEROMETER_ROTATION", Settings.System.getString(cr, "accelerometer_rotation"));
		configInfo.put("ALARM_ALERT", Settings.System.getString(cr, "alarm_alert"));
		configInfo.put("APPEND_FOR_LAST_AUDIBLE", Settings.System.getString(cr, "_last_audible"));
		configInfo.put("BLUETOOTH_DISCOVERABILITY", Settings.System.getString(cr, "bluetooth_discoverability"));
		configInfo.put("BLUETOOTH_DISCOVERABILITY_TIMEOUT", Settings.System.getString(cr,
				"bluetooth_discoverability_timeout"));
		configInfo.put("DATE_FORMAT", Settings.System.getString(cr, "date_format"));
		configInfo.put("DTMF_TONE_WHEN_DIALING", Settings.System.getString(cr, "dtmf_tone"));
		configInfo.put("END_BUTTON_BEHAVIOR", Settings.System.getString(cr, "end_button_behavior"));
		configInfo.put("FONT_SCALE", Settings.System.getString(cr, "font_scale"));
		configInfo.put("HAPTIC_FEEDBACK_ENABLED", Settings.System.getString(cr, "haptic_feedback_enabled"));
		configInfo.put("MODE_RINGER_STREAMS_AFFECTED", Settings.System.getString(cr, "mode_ringer_streams_affected"));
		configInfo.put("MUTE_STREAMS_AFFECTED", Settings.System.getString(cr, "mute_streams_affected"));
		configInfo.put("NEXT_ALARM_FORMATTED", Settings.System.getString(cr, "next_alarm_formatted"));
		configInfo.put("NOTIFICATION_SOUND", Settings.System.getString(cr, "notification_sound"));
		configInfo.put("RINGTONE", Settings.System.getString(cr, "ringtone"));
		configInfo.put("SCREEN_BRIGHTNESS", Settings.System.getString(cr, "screen_brightness"));
		configInfo.put("SCREEN_BRIGHTNESS_MODE", Settings.System.getString(cr, "screen_brightness_mode"));
		configInfo.put("SCREEN_BRIGHTNESS_MODE_AUTOMATIC", Settings.System.getString(cr, "1"));
		configInfo.put("SCREEN_BRIGHTNESS_MODE_MANUAL", Settings.System.getString(cr, "0"));
		configInfo.put("SCREEN_OFF_TIMEOUT", Settings.System.getString(cr, "screen_off_timeout"));
		configInfo.put("SETUP_WIZARD_HAS_RUN", Settings.System.getString(cr, "setup_wizard_has_run"));
		configInfo.put("SHOW_GTALK_SERVICE_STATUS", Settings.System.getString(cr, "SHOW_GTALK_SERVICE_STATUS"));
		configInfo.put("SOUND_EFFECTS_ENABLED", Settings.System.getString(cr, "sound_effects_enabled"));
		configInfo.put("SYS_PROP_SETTING_VERSION", Settings.System.getString(cr, "sys.settings_system_version"));
		configInfo.put("TEXT_AUTO_CAPS", Settings.System.getString(cr, "auto_caps"));
		configInfo.put("TEXT_AUTO_PUNCTUATE", Settings.System.getString(cr, "auto_punctuate"));
		configInfo.put("TEXT_AUTO_REPLACE", Settings.System.getString(cr, "auto_replace"));
		configInfo.put("TEXT_SHOW_PASSWORD", Settings.System.getString(cr, "show_password"));
		configInfo.put("TIME_12_24", Settings.System.getString(cr, "time_12_24"));
		configInfo.put("USER_ROTATION", Settings.System.getString(cr, "user_rotation"));
		configInfo.put("VIBRATE_ON", Settings.System.getString(cr, "vibrate_on"));
		configInfo.put("VOLUME_ALARM", Settings.System.getString(cr, "volume_alarm"));
		configInfo.put("VOLUME_BLUETOOTH_SCO", Settings.System.getString(cr, "volume_bluetooth_sco"));
		configInfo.put("VOLUME_MUSIC", Settings.System.getString(cr, "volume_music"));
		configInfo.put("VOLUME_NOTIFICATION", Settings.System.getString(cr, "volume_notification"));
		configInfo.put("VOLUME_RING", Settings.System.getString(cr, "volume_ring"));
		configInfo.put("VOLUME_SYSTEM", Settings.System.getString(cr, "volume_system"));
		configInfo.put("VOLUME_VOICE", Settings.System.getString(cr, "volume_voice"));
		Set<Map.Entry<String, String>> entrySet = configInfo.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			// One "LABEL=value" line per entry.
			sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}
		return sb.toString();
	}
}
