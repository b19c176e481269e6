package com.oblalor.android.publish.control;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.oblalor.android.publish.model.TopConditionInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 在界面线程处理置顶条件和下单的结果：0-3 见 TopConditionLoadCallback，10-13 见 PayInfoCallback
 */
final class TopConditionHandler extends Handler {
	final TopConditionActivity activity;

	TopConditionHandler(TopConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Results for a closing page are dropped, including dismissing dialog 100.
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what >= 10 && msg.what <= 13) {
			// The progress from the pay request closes before any pay result is shown.
			activity.dismissDialogSafely(100);
		}
		switch (msg.what) {
		case 0:
			activity.conditionInfo = (TopConditionInfo) msg.obj;
			TopConditionActivity.bindConditionInfo(activity, activity.conditionInfo);
			TopConditionActivity.showContent(activity);
			break;
		case 1:
			TopConditionActivity.showLoadFailedDialog(activity);
			break;
		case 2:
			TopConditionActivity.showLoadNoResponseDialog(activity);
			break;
		case 3:
			TopConditionActivity.showLoadNetworkErrorDialog(activity);
			break;
		case 10:
			// 订单生成后到支付确认页，支付成功时回到 onActivityResult 的 10
			JSONObject order = (JSONObject) msg.obj;
			Intent intent = new Intent(activity, OrderContentActivity.class);
			intent.putExtra("order_id", order.optString("order_id"));
			intent.putExtra("notice_url", order.optString("notice_url"));
			// Bid top names the chosen positions in HashMap order; other types name the selected
			// categories.
			intent.putExtra("tc_cate", join(activity.selectedType == 3 && activity.nameMap != null
					? activity.nameMap.values() : activity.selectedCategoryNames));
			intent.putExtra("tc_type", activity.selectedTypeName);
			intent.putExtra("tc_address", join(activity.selectedCityName, activity.selectedDistrictName,
					activity.selectedStreetName));
			// For example, 7 days gives "7天". Bid top uses unitCount; other types use regionCode.
			intent.putExtra("tc_time", (activity.selectedType == 3 ? activity.unitCount : activity.regionCode) + "天");
			activity.startActivityForResult(intent, 10);
			break;
		case 11:
			TopConditionActivity.showPayInfoFailedDialog(activity, (HashMap) msg.obj);
			break;
		case 12:
			TopConditionActivity.showPayNoResponseDialog(activity, (HashMap) msg.obj);
			break;
		case 13:
			TopConditionActivity.showPayNetworkErrorDialog(activity);
			break;
		default:
			break;
		}
	}

	/** 用空格连接非空的名称 */
	private static String join(Iterable<String> names) {
		StringBuilder sb = new StringBuilder();
		if (names != null) {
			for (String name : names) {
				if (name != null) {
					// Null names are skipped: "A", null, "B" give "A B", and all null give "".
					sb.append(sb.length() > 0 ? " " : "").append(name);
				}
			}
		}
		return sb.toString();
	}

	private static String join(String... names) {
		// Lets the three address parts go through the same rule.
		return join(java.util.Arrays.asList(names));
	}
}
