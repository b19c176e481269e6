/*
 * Reads device identifiers: a random UUID, the Android ID, the Bluetooth adapter address and the
 * serving cell's ids. Each reader catches exceptions and logs them through Logger instead of
 * throwing, returning an empty string or null.
 */
package com.oblalor.android.lib.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.util.UUID;

@SuppressWarnings("deprecation")
public final class DeviceUtil {

	/**
	 * 生成UUID
	 */
	public static String generateUuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 获取当前系统Android ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		String aid = null;
		try {
			aid = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Logger.logException("common", e);
		}
		// A null or empty value from Settings, or a failed read, becomes an empty string, so
		// callers never get null.
		return TextUtils.isEmpty(aid) ? "" : aid;
	}

	/**
	 * 获取蓝牙MAC地址
	 */
	public static String getBluetoothAddress() {
		String address = null;
		try {
			// getDefaultAdapter returns null where Bluetooth is unsupported; the resulting
			// exception is caught and the empty string returned.
			address = BluetoothAdapter.getDefaultAdapter().getAddress();
		} catch (Exception e) {
			Logger.logException("common", e);
		}
		return TextUtils.isEmpty(address) ? "" : address;
	}

	/**
	 * 获取数字化的CellLocations
	 * 
	 * @return int[]{cid,lac}
	 */
	public static int[] getCellLocationIds(Context context) {
		int[] ids = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cellLocation = tm.getCellLocation();
			if (cellLocation != null) {
				// The array stays {0, 0} for cell location types other than GSM and CDMA; null
				// means no location or a failed read.
				ids = new int[2];
				if (cellLocation instanceof GsmCellLocation) {
					GsmCellLocation gsm = (GsmCellLocation) cellLocation;
					ids[0] = gsm.getCid();
					ids[1] = gsm.getLac();
				} else if (cellLocation instanceof CdmaCellLocation) {
					CdmaCellLocation cdma = (CdmaCellLocation) cellLocation;
					ids[0] = cdma.getBaseStationId();
					ids[1] = cdma.getNetworkId();
				}
			}
		} catch (Exception e) {
			Logger.error("DeviceUtil", e.getMessage());
		}
		return ids;
	}
}
