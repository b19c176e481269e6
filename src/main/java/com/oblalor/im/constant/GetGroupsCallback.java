/*
 * Handles the HTTP response of a group-list sync. It parses the JSON body with Gson into
 * PGroupsRspArgs, turns each returned group into a delete, update or insert on the pgroup table,
 * and stores the response's update time on the current user's row, all applied as one
 * content-provider batch. It shares state with GetGroupsLogic through the static syncing flag,
 * which it clears once the response is handled, and through pendingVersion. A non-empty
 * pendingVersion re-dispatches ACTION_GET_GROUPS, so a sync requested while this one ran is
 * performed afterwards, and is then reset to the empty string.
 */
package com.oblalor.im.constant;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.IMManager;
import com.oblalor.im.data.database.IMProvider;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.parse.pgroup.PGroup;
import com.oblalor.im.parse.pgroup.PGroupsData;
import com.oblalor.im.parse.pgroup.PGroupsRspArgs;
import com.oblalor.im.util.GroupDao;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

final class GetGroupsCallback implements HttpListener {

	final GetGroupsLogic owner;

	GetGroupsCallback(GetGroupsLogic logic) {
		owner = logic;
	}

	@Override
	public final void onHttpComplete(NetRequest request) {
		// Any non-zero error code skips parsing and the database and only ends the sync.
		if (request.errorCode == 0) {
			InputStream stream = (InputStream) request.body;
			Gson gson = new Gson();
			InputStreamReader reader = null;
			PGroupsRspArgs rspArgs = null;
			// A parse failure is only printed. rspArgs then stays null, so the batch below stays
			// empty and applyBatch runs with no operations.
			try {
				reader = new InputStreamReader(stream, "utf-8");
				rspArgs = gson.fromJson(reader, PGroupsRspArgs.class);
				Logger.debug(owner.tag, "pgroupsRspArgs:" + rspArgs.toString());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
				}
			}

			final ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
			if (rspArgs != null) {
				PGroupsData data = rspArgs.getData();
				if (data != null) {
					String updateTime = data.getUpdateTime();
					List<PGroup> groupList = data.getGroupList();
					if (groupList != null && !groupList.isEmpty()) {
						Logger.debug(owner.tag, "updatePGroupsData.version = "
								+ updateTime);

						final String[] projection = new String[] { "name" };
						final Uri groupUri = IMProvider
								.appendNotifyMarker(ImContentUris.pgroupUri);
						// One ContentValues is reused for every group; clear() at the top of each
						// pass keeps columns of the previous group out of the next operation.
						final ContentValues cv = new ContentValues();
						int show = 0;
						String groupId = null;
						for (PGroup pgroup : groupList) {
							cv.clear();

							show = pgroup.getShow();
							groupId = pgroup.getGroupId();
							// A show value of 0 removes the group's row by group_id; any other
							// value writes the group's fields.
							if (show == 0) {
								batch.add(ContentProviderOperation
										.newDelete(groupUri)
										.withSelection(
												"group_id=?",
												new String[] { groupId })
										.build());
							} else {
								cv.put("group_id",
										pgroup.getGroupId());
								cv.put("name", pgroup.getName());
								cv.put("avatar", pgroup.getAvatar());
								cv.put("authority",
										GroupDao.convertAuthority(pgroup
												.getAuthority()));
								cv.put("level", pgroup.getLevel());
								cv.put("type", pgroup.getType());
								cv.put("type_name",
										pgroup.getTypeName());
								cv.put("auth_type",
										pgroup.getAuthType());
								cv.put("current_count",
										pgroup.getCurrentCount());
								cv.put("max_count",
										pgroup.getMaxCount());
								cv.put("msg_receive_policy",
										pgroup.getMsgSetting());

								IMProvider.resetContactValues(cv, projection);
								// Existence is checked against the database per group while the
								// batch is being built, before it is applied, so a known group_id
								// becomes an update and an unknown one an insert.
								if (GroupDao.existsGroup(
										GJApplication.getInstance(), groupId)) {
									batch.add(ContentProviderOperation
											.newUpdate(groupUri)
											.withValues(cv)
											.withSelection(
													"group_id=?",
													new String[] { groupId })
											.build());
								} else {
									batch.add(ContentProviderOperation
											.newInsert(groupUri)
											.withValues(cv).build());
								}
							}
						}

						// The version update is only queued when the list held at least one group,
						// so an empty or missing list leaves the stored group_list_verson
						// unchanged.
						ContentValues vsion = new ContentValues(1);
						vsion.put("group_list_verson",
								updateTime);
						batch.add(ContentProviderOperation
								.newUpdate(ImContentUris.userUri)
								.withValues(vsion)
								.withSelection(
										"user_id =?",
										new String[] { owner
												.getCurrentUserId() }).build());
					}
				}
			}

			try {
				owner.getContentResolver().applyBatch(
						ImContentUris.authority, batch);
				// Observers of pgroupUri are only notified if applyBatch did not throw.
				owner.getContentResolver().notifyChange(
						ImContentUris.pgroupUri, null);
			} catch (Exception e) {
				Logger.debug(owner.tag, "method getGroups exception:"
						+ e.getMessage());
				// This early return skips the pending-version re-dispatch below, while the finally
				// block still clears syncing.
				return;
			} finally {
				GetGroupsLogic.syncing = false;
			}
			GetGroupsLogic.syncing = false;
			if (!TextUtils.isEmpty(owner.pendingVersion)) {
				IMManager.getInstance().dispatchAction(
						new Intent(GetGroupsLogic.ACTION_GET_GROUPS), owner.pendingVersion);
				owner.pendingVersion = "";
			}
		} else {
			// A failed request still ends the sync and runs any pending request, exactly as the
			// success path does.
			GetGroupsLogic.syncing = false;
			if (!TextUtils.isEmpty(owner.pendingVersion)) {
				IMManager.getInstance().dispatchAction(
						new Intent(GetGroupsLogic.ACTION_GET_GROUPS), owner.pendingVersion);
				owner.pendingVersion = "";
			}
		} 
		Logger.debug(owner.tag, ">>--->>getGroups.onHttpComplete");
	}

}
