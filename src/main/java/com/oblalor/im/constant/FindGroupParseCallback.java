/*
 * Parses a group search reply with Gson and hands its group list to listeners. In mode 1 the list
 * is also saved under the given position through GroupListHandler.saveGroupsByType. Each failure,
 * from an HTTP error to a missing data object or group list, notifies listeners with the intent
 * alone.
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.parse.pgroup.FindGroupData;
import com.oblalor.im.parse.pgroup.FindGroupsRspArgs;
import com.oblalor.im.parse.pgroup.PGroup;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

final class FindGroupParseCallback implements HttpListener {
	final int position;
	final GroupListHandler manager;
	final Intent intent;
	final int mode;

	FindGroupParseCallback(GroupListHandler manager, Intent intent, int mode,
			int position) {
		this.manager = manager;
		this.intent = intent;
		this.mode = mode;
		this.position = position;
	}

	@Override
	public final void onHttpComplete(NetRequest request) {
		if (request.errorCode == 0) {
			InputStream inputStream = (InputStream) request.body;
			InputStreamReader inputStreamReader = null;
			Gson gson = new Gson();
			FindGroupsRspArgs jsonObject;
			try {
				inputStreamReader = new InputStreamReader(inputStream, "utf-8");
				jsonObject = gson.fromJson(inputStreamReader,
						FindGroupsRspArgs.class);
			} catch (Exception e) {
				e.printStackTrace();
				manager.notifyListeners(intent);
				return;
			} finally {
				// The reader is closed on both the success path and the exception path, and a
				// failure to close it is ignored.
				if (inputStreamReader != null) {
					try {
						inputStreamReader.close();
					} catch (IOException e) {

					}
				}
			}
			if (jsonObject != null) {
				FindGroupData data = jsonObject.getData();
				if (data != null) {
					List<PGroup> groupList = data.getGroupList();
					if (groupList == null) {
						manager.notifyListeners(intent);
						return;
					}
					manager.notifyListeners(intent, groupList);
					// Listeners receive the list before it is saved, and only mode 1 saves it.
					if (mode == 1) {
						GroupListHandler.saveGroupsByType(manager, position, groupList);
					}
					return;
				}
			}
			manager.notifyListeners(intent);
		} else {
			manager.notifyListeners(intent);
		}
	}
}
