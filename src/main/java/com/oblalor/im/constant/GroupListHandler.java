/*
 * Loads recommended groups and broadcasts them to listeners. The nearby list comes from a per-user
 * cached JSON file or a network request, and the per-type list comes from the local fgroup table
 * or a network request. handleAction picks the path from the intent action and its arguments.
 * Network replies go to FindGroupCacheCallback or FindGroupParseCallback. The package-level static
 * helpers let code in the same package parse a stream or replace a type's rows in fgroup through a
 * handler instance. Each local path ends in notifyListeners, and the network paths return without
 * notifying.
 */
package com.oblalor.im.constant;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.IMManager;
import com.oblalor.im.ImSocketManager;
import com.oblalor.im.data.database.IMProvider;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.network.ImUrlBuilder;
import com.oblalor.im.parse.pgroup.FindGroupData;
import com.oblalor.im.parse.pgroup.FindGroupsRspArgs;
import com.oblalor.im.parse.pgroup.PGroup;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.client.methods.HttpUriRequest;

public class GroupListHandler extends BaseActionHandler {
	/**
	 * Prefixing with the fully qualified class name keeps these action strings apart from other
	 * handlers' actions.
	 */
	private static final String PACKAGE_PREFIX = GroupListHandler.class
			.getName() + ".";

	/**
	 * 获得附近的群成功
	 */
	public static final String ACTION_FGROUP_LIST = PACKAGE_PREFIX
			+ "action_fgroup_list";

	/**
	 * Args are type and page, plus longitude and latitude when page is not 0.
	 */
	public static final String ACTION_FGROUPS_BY_TYPE = PACKAGE_PREFIX
			+ "action_fgroups_by_type";

	/**
	 * 用给定的推荐群替换本地数据库中该类型的推荐群
	 */
	static void saveGroupsByType(GroupListHandler handler, int type,
			List<PGroup> groups) {
		// The delete for this type is added before the inserts, so the batch applies it first. An
		// empty groups list therefore only clears that type's rows.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		Uri uri = IMProvider.appendNotifyMarker(ImContentUris.fgroupUri);
		ops.add(ContentProviderOperation.newDelete(uri)
				.withSelection("type=?", new String[] { "" + type }).build());
		ContentValues values = new ContentValues();
		for (PGroup group : groups) {
			// One ContentValues is reused, and clearing it keeps fields of the previous group out
			// of the next insert.
			values.clear();
			values.put("group_id", group.getGroupId());
			values.put("name", group.getName());
			values.put("avatar", group.getAvatar());
			// No ower_id is put, so the rows get NULL in that column. SQLite treats NULLs as
			// distinct under UNIQUE(group_id, ower_id), so the same group_id may be stored once
			// per type.
			values.put("level", Integer.valueOf(group.getLevel()));
			values.put("current_count", Integer.valueOf(group.getCurrentCount()));
			values.put("max_count", Integer.valueOf(group.getMaxCount()));
			values.put("latitude", Double.valueOf(group.getLatitude()));
			values.put("longitude", Double.valueOf(group.getLongitude()));
			values.put("introduce", group.getIntroduction());
			values.put("type", Integer.valueOf(group.getType()));
			values.put("type_name", group.getTypeName());
			values.put("auth_type", Integer.valueOf(group.getAuthType()));
			ops.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
		}
		// Any failure of the batch is printed and swallowed, so callers get no result or signal
		// either way.
		try {
			handler.getContentResolver().applyBatch(ImContentUris.authority, ops);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static boolean parseGroups(GroupListHandler handler, Intent intent,
			InputStream in) {
		// Returns true only when listeners were notified with grouped data; on false the caller
		// must notify on its own.
		return handler.parseGroupList(intent, in);
	}

	public GroupListHandler(IMManager im) {
		// Both actions are registered at construction, so this handler receives them from the
		// manager's dispatch.
		super(im, ACTION_FGROUP_LIST, ACTION_FGROUPS_BY_TYPE);
	}

	@Override
	public final void handleAction(Intent intent, Object... args) {
		super.handleAction(intent);
		String action = intent.getAction();
		Logger.debug(tag, "onHandlerAction.action=" + action);

		if (ACTION_FGROUP_LIST.equals(action)) { // 获得附近的群
			// No args means there are no coordinates, so the last cached response is read instead
			// of the network.
			if (null == args || args.length == 0) {
				loadCachedGroupList(intent);
				return;
			}
			// The args must hold two Doubles in this order: longitude, then latitude. Any other
			// type fails with ClassCastException on unboxing.
			double longitude = (Double) args[0];
			double latitude = (Double) args[1];
			StringBuilder urlBuilder = new StringBuilder(
					ImSocketManager.baseUrl);
			urlBuilder.append("/search/ImGetRecommendGroup?");
			ImUrlBuilder.appendCommonParams(urlBuilder);
			urlBuilder.append("&latitude=").append(latitude);
			urlBuilder.append("&longitude=").append(longitude);

			HttpUriRequest request = ApiRequestFactory.buildHttpRequest(
					GJApplication.getInstance(), urlBuilder.toString(), "",
					null, null, false);

			NetRequest req1 = new NetRequest(0, request);
			req1.extra = 2;
			// The method returns without notifying; the outcome of the request is left to this
			// listener.
			req1.setListener(new FindGroupCacheCallback(this, intent));
			RequestQueue.getInstance().add(req1);
		} else if (ACTION_FGROUPS_BY_TYPE.equals(action)) { // 根据类型获取推荐群
			// Both args are required here: there is no null or length check, unlike the first
			// branch.
			int type = (Integer) args[0];
			int page = (Integer) args[1];
			// Page 0 reads only the local table. Any other page goes to the network: type 5 and
			// page 2 append &type=5&page=2 to the URL.
			if (page == 0) { // 从本地数据库加载推荐群
				loadGroupsByType(intent, type);
			} else { // 从网络拉取推荐群
				double longitude = (Double) args[2];
				double latitude = (Double) args[3];
				StringBuilder urlBuilder = new StringBuilder(
						ImSocketManager.baseUrl);
				urlBuilder.append("/search/ImGetRecommendGroupByType?");
				ImUrlBuilder.appendCommonParams(urlBuilder);
				urlBuilder.append("&longitude=").append(longitude);
				urlBuilder.append("&latitude=").append(latitude);
				urlBuilder.append("&type=").append(type);
				urlBuilder.append("&page=").append(page);

				HttpUriRequest request = ApiRequestFactory.buildHttpRequest(
						GJApplication.getInstance(), urlBuilder.toString(), "",
						null, null, false);

				NetRequest req1 = new NetRequest(0, request);
				req1.extra = 2;
				// The page and type go with the callback so the reply can be matched to this
				// request.
				req1.setListener(new FindGroupParseCallback(this, intent, page,
						type));

				RequestQueue.getInstance().add(req1);
			}
		}
	}

	private void loadCachedGroupList(Intent intent) {
		try {
			// The file is <app dir imgroup>/FindGroupList/<current user id>, so each user has a
			// separate cache.
			InputStream in = new FileInputStream(GJApplication.getInstance()
					.getDir("imgroup", Context.MODE_PRIVATE).getAbsolutePath()
					+ File.separator
					+ "FindGroupList"
					+ File.separator + getCurrentUserId());
			// A missing file and an unparsable file both notify with the intent and no args, which
			// listeners see as no data.
			if (!parseGroupList(intent, in)) {
				notifyListeners(intent);
			}
		} catch (FileNotFoundException e) {
			notifyListeners(intent);
		}
	}

	/**
	 * Returns true only when the response, its data and the group list are all non-null; listeners
	 * then get (types, map). JSON and encoding errors are printed and give false. Closing the
	 * reader in finally also closes the underlying stream.
	 */
	private boolean parseGroupList(Intent intent, InputStream in) {
		Gson gson = new Gson();
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(in, "utf-8");
			FindGroupsRspArgs groupsRspArgs = gson.fromJson(isr,
					FindGroupsRspArgs.class);
			Logger.debug(tag, "findGroupsRspArgs:" + groupsRspArgs);
			if (groupsRspArgs != null) {
				FindGroupData data = groupsRspArgs.getData();
				if (data != null) {
					List<PGroup> groups = data.getGroupList();
					if (groups != null) {
						List<Integer> types = new ArrayList<Integer>();
						// Arguments are evaluated left to right, so groupByType has filled types
						// before notifyListeners runs, even though the list is passed first.
						notifyListeners(intent, types, groupByType(types,
								groups));
						return true;
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Fills types with the distinct group types in ascending order and returns the groups keyed by
	 * type. TreeMap keeps the keys sorted, and each list keeps input order. For example, groups
	 * a(3), b(1), c(3) give {1:[b], 3:[a,c]} and types [1,3].
	 */
	private static Map<Integer, List<PGroup>> groupByType(List<Integer> types,
			List<PGroup> groups) {
		TreeMap<Integer, List<PGroup>> groupMap = new TreeMap<Integer, List<PGroup>>();
		for (PGroup group : groups) {
			int type = group.getType();
			if (!groupMap.containsKey(type)) {
				groupMap.put(type, new ArrayList<PGroup>());
			}
			List<PGroup> list = groupMap.get(type);
			list.add(group);
		}
		for (int type : groupMap.keySet()) {
			types.add(type);
		}
		return groupMap;
	}

	/**
	 * Reads every fgroup row of the given type into PGroup objects and always notifies with one
	 * list argument, never null. Any exception is swallowed, so listeners get the rows read before
	 * it, possibly none.
	 */
	private void loadGroupsByType(Intent intent, int type) {
		Cursor cursor = null;
		List<PGroup> datas = new ArrayList<PGroup>();
		try {
			cursor = getContentResolver().query(
					ImContentUris.fgroupUri,
					null,
					"type=?",
					new String[] { "" + type },
					null);
			// moveToFirst is false on an empty result, which leaves datas empty.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PGroup pgroup = new PGroup();
					// If a column were missing, getColumnIndex would return -1 and the get call
					// would throw. That would end the loop through the empty catch.
					pgroup.setGroupId(cursor.getString(cursor
							.getColumnIndex("group_id")));
					pgroup.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					pgroup.setAvatar(cursor.getString(cursor
							.getColumnIndex("avatar")));
					pgroup.setLevel(cursor.getInt(cursor
							.getColumnIndex("level")));
					pgroup.setCurrentCount(cursor.getInt(cursor
							.getColumnIndex("current_count")));
					pgroup.setMaxCount(cursor.getInt(cursor
							.getColumnIndex("max_count")));
					pgroup.setLatitude(cursor.getDouble(cursor
							.getColumnIndex("latitude")));
					pgroup.setLongitude(cursor.getDouble(cursor
							.getColumnIndex("longitude")));
					pgroup.setIntroduction(cursor.getString(cursor
							.getColumnIndex("introduce")));
					pgroup.setType(cursor.getInt(cursor
							.getColumnIndex("type")));
					pgroup.setTypeName(cursor.getString(cursor
							.getColumnIndex("type_name")));
					pgroup.setAuthType(cursor.getInt(cursor
							.getColumnIndex("auth_type")));
					datas.add(pgroup);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// This path passes only the list, unlike parseGroupList's (types, map) pair, so listeners
		// must tell the two shapes apart.
		notifyListeners(intent, datas);
	}
}
