/*
 * Defines and maintains the SQLite schema for the IM data: the signed-in user, contacts, groups
 * and members, conversations, three message tables, sender info, configs, recommended groups
 * (fgroup) and roaming blocks. A single helper is shared through getInstance, built from the first
 * IMProvider's context. onCreate builds every table at version 12. onUpgrade either drops and
 * rebuilds everything or adds four columns to talk, depending on the old version. Most tables
 * declare an ower_id column referencing user(user_id) with ON DELETE CASCADE, and pair their
 * natural key with it in a UNIQUE constraint.
 */
package com.oblalor.im.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblalor.android.lib.util.Logger;

/**
 * IM数据库<br>
 */
public class IMDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Tag for this helper's debug and error logs.
	 */
	public static final String TAG = "IMSQLiteOpenHelper";
	// 数据库名称
	private static final String DATABASE_NAME = "webim.db";
	// 数据库版本
	private static final int DATABASE_VERSION = 12;
	/**
	 * The shared helper, created on the first getInstance call and kept for the life of the
	 * process.
	 */
	private static IMDatabaseHelper mDatabaseHelper = null;

	private IMDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 单例获取SQLiteOpenHelper对象
	 */
	public static final IMDatabaseHelper getInstance(IMProvider provider) {
		// The class lock makes concurrent first calls build only one helper. Later calls ignore
		// the provider passed in, so the first caller's context is kept.
		synchronized (IMDatabaseHelper.class) {
			if (null == mDatabaseHelper) {
				mDatabaseHelper = new IMDatabaseHelper(provider.getContext());
			}
		}
		return mDatabaseHelper;
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		db.isReadOnly();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file has no schema yet, and then
		// stamps it with DATABASE_VERSION.
		createTables(db);
	}

	/**
	 * The user table is created first, and the other tables point their ower_id at it.
	 * dropAllTables reuses this method's order in reverse, dropping user last.
	 */
	private void createTables(final SQLiteDatabase db) {
		// 当前用户信息表
		final String userTable = "CREATE TABLE user ("
				+ "user_id TEXT NOT NULL ON CONFLICT REPLACE PRIMARY KEY,"
				+ "im_id TEXT,"
				+ "nick_name TEXT,"
				+ "avatar TEXT,"
				+ "photos TEXT,"
				+ "gender TEXT,"
				+ "birthday TEXT,"
				+ "hometown TEXT,"
				+ "job TEXT,"
				+ "job_name TEXT,"
				+ "phone TEXT,"
				+ "industry INTEGER,"
				+ "active_area TEXT,"
				+ "love_status INTEGER,"
				+ "describe TEXT,"
				+ "register_Time LONG,"
				+ "account_status INTEGER,"
				+ "active_level INTEGER,"
				+ "active_value LONG,"
				+ "groups_json TEXT,"
				+ "userinfo_update_time LONG,"
				+ "location TEXT,"
				+ "gps_update_time LONG,"
				+ "friend_update_time LONG,"
				+ "group_update_time LONG,"
				+ "talk_update_time LONG,"
				+ "contact_list_verson INTEGER DEFAULT 0,"
				+ "group_list_verson INTEGER DEFAULT 0,"
				+ "chat_list_version INTEGER DEFAULT 0 ); ";
		// One row per user_id, since it is the primary key. The three list-version columns start
		// at 0 for a new user.
		db.execSQL( userTable );
		// 联系人表
		final String contactTabel = "CREATE TABLE contact ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id TEXT,"
				+ "im_id TEXT,"
				+ "nick_name TEXT,"
				+ "avatar TEXT,"
				+ "photos TEXT,"
				+ "gender TEXT,"
				+ "birthday TEXT,"
				+ "hometown TEXT,"
				+ "job TEXT,"
				+ "job_name TEXT,"
				+ "phone TEXT,"
				+ "industry INTEGER,"
				+ "active_area TEXT,"
				+ "love_status INTEGER,"
				+ "describe TEXT,"
				+ "register_Time LONG,"
				+ "account_status INTEGER,"
				+ "active_level INTEGER,"
				+ "active_value LONG,"
				+ "groups_json TEXT,"
				+ "userinfo_update_time LONG,"
				+ "location TEXT,"
				+ "gps_update_time LONG,"
				+ "relation_status INTEGER DEFAULT 3,"
				+ "msg_receive_policy INTEGER DEFAULT 1,"
				+ "special_characters INTEGER DEFAULT 1,"
				+ "english_chinese_order INTEGER,"
				+ "sort_key TEXT,"
				+ "ower_id TEXT REFERENCES user(user_id) ON DELETE CASCADE,"
				+ "UNIQUE(user_id,ower_id));";
		// UNIQUE(user_id, ower_id) allows the same contact once per owning user. Inserting a
		// duplicate pair violates the constraint unless the caller chooses a conflict policy.
		db.execSQL( contactTabel );
		// 群成员表
		final String pgroupMemberTable = "CREATE TABLE pgroup_member ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id TEXT,"
				+ "nick_name TEXT,"
				+ "avatar TEXT,"
				+ "gender TEXT,"
				+ "birthday TEXT,"
				+ "photos TEXT,"
				+ "hometown TEXT,"
				+ "job TEXT,"
				+ "phone TEXT,"
				+ "special_characters INTEGER DEFAULT 1,"
				+ "english_chinese_order INTEGER,"
				+ "sort_key TEXT,"
				+ "group_id TEXT,"
				+ "authority INTEGER,"
				+ "join_time INTEGER,"
				+ "update_time INTEGER,"
				+ "active_degree INTEGER," + "UNIQUE"
				+ "(user_id,group_id));";
		// Unlike most tables this one has no ower_id column; a member is unique per (user_id,
		// group_id) only.
		db.execSQL( pgroupMemberTable );
		// 群表
		final String pgroup = "CREATE TABLE pgroup  ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "group_id TEXT,"
				+ "name TEXT,"
				+ "avatar TEXT,"
				+ "photos TEXT,"
				+ "level INTEGER,"
				+ "location TEXT,"
				+ "latitude DOUBLE DEFAULT 0,"
				+ "longitude DOUBLE DEFAULT 0,"
				+ "labels TEXT,"
				+ "authority INTEGER,"
				+ "introduce TEXT,"
				+ "create_time LONG,"
				+ "need_apply INTEGER DEFAULT 0,"
				+ "ask_question TEXT,"
				+ "msg_receive_policy INTEGER DEFAULT 0,"
				+ "current_count INTEGER DEFAULT 0,"
				+ "max_count INTEGER DEFAULT 0,"
				+ "update_time LONG,"
				+ "industry_id INTEGER,"
				+ "job_id INTEGER,"
				+ "type INTEGER,"
				+ "type_name TEXT,"
				+ "auth_type INTEGER,"
				+ "show_members TEXT,"
				+ "special_characters INTEGER DEFAULT 1,"
				+ "english_chinese_order INTEGER,"
				+ "sort_key TEXT,"
				+ "ower_id TEXT REFERENCES user(user_id)  ON DELETE CASCADE,"
				+ "UNIQUE(group_id,ower_id));";
		// Joined groups are unique per (group_id, ower_id). Coordinates and counts default to 0
		// when not given.
		db.execSQL( pgroup );
		// 系统用户表
		final String systemUserTable = "CREATE TABLE system_user  ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "avatar text,"
				+ "child_system_id INTEGER,"
				+ "parent_system_id INTEGER,"
				+ "nick_name text,"
				+ "server_system_id long,"
				+ "msg_content TEXT,"
				+ "msg_not_content TEXT,"
				+ "msg_state INTEGER,"
				+ "msg_error_code INTEGER,"
				+ "msg_error_detail TEXT,"
				+ "msg_is_self_create INTEGER,"
				+ "msg_is_self_send INTEGER,"
				+ "msg_server_id LONG,"
				+ "msg_time LONG,"
				+ "msg_content_type INTEGER,"
				+ "message_type text,"
				+ "type INTEGER,"
				+ "ower_id TEXT REFERENCES user(user_id)  ON DELETE CASCADE,"
				+ "UNIQUE(child_system_id,parent_system_id ,ower_id));";
		// Entries are unique per child system id, parent system id and owner.
		db.execSQL( systemUserTable );
		// 会话表
		final String talk = "CREATE TABLE talk  ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "no_read_msg_count INTEGER,"
				+ "talk_id text,"
				+ "avatar text,"
				+ "nick_name text,"
				+ "remark_name text,"
				+ "phone text,"
				+ "address text,"
				+ "talk_type text,"
				+ "user_id text,"
				+ "newest_msg_local_id INTEGER,"
				+ "newest_msg_is_draft_box_msg integer,"
				+ "data1 text,"
				+ "data2 text,"
				+ "data3 integer,"
				+ "data4 integer,"
				+ "msg_content TEXT,"
				+ "msg_not_content TEXT,"
				+ "msg_state INTEGER,"
				+ "msg_error_code INTEGER,"
				+ "msg_error_detail TEXT,"
				+ "msg_is_self_create INTEGER,"
				+ "msg_is_self_send INTEGER,"
				+ "msg_server_id LONG,"
				+ "msg_time LONG,"
				+ "msg_content_type INTEGER,"
				+ "message_type text,"
				+ "type INTEGER,"
				+ "msg_owner_id TEXT,"
				+ "msg_owner_picture TEXT,"
				+ "msg_owner_name TEXT,"
				+ "ower_id TEXT REFERENCES user(user_id)  ON DELETE CASCADE,"
				+ "UNIQUE(user_id,talk_type,ower_id )"
				+ ");";
		// One conversation per peer, talk type and owner. data1 to data4 are the same columns that
		// onUpgrade adds when coming from version 10 or 11.
		db.execSQL( talk );
		// 单聊消息表
		final String p2pMessageTable = "CREATE TABLE p2p_message  ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "talk_id text,"
				+ "pair_user_id text,"
				+ "msg_content TEXT,"
				+ "msg_not_content TEXT,"
				+ "msg_state INTEGER,"
				+ "msg_error_code INTEGER,"
				+ "msg_error_detail TEXT,"
				+ "msg_is_self_create INTEGER,"
				+ "msg_is_self_send INTEGER,"
				+ "msg_server_id LONG,"
				+ "msg_time LONG,"
				+ "msg_content_type INTEGER,"
				+ "message_type text,"
				+ "type INTEGER,"
				+ "ower_id TEXT REFERENCES user(user_id)  ON DELETE CASCADE,"
				+ "UNIQUE(msg_server_id,ower_id,pair_user_id )"
				+ ");";
		// One-to-one messages are unique per server message id, owner and peer. Storing the same
		// server message twice for that pair hits the constraint.
		db.execSQL( p2pMessageTable );
		// 群消息表
		final String groupMessageTable = "CREATE TABLE group_message  ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "talk_id text,"
				+ "pair_user_id text,"
				+ "msg_content TEXT,"
				+ "msg_not_content TEXT,"
				+ "msg_state INTEGER,"
				+ "msg_error_code INTEGER,"
				+ "msg_error_detail TEXT,"
				+ "msg_is_self_create INTEGER,"
				+ "msg_is_self_send INTEGER,"
				+ "msg_server_id LONG,"
				+ "msg_time LONG,"
				+ "msg_content_type INTEGER,"
				+ "message_type text,"
				+ "type INTEGER,"
				+ "msg_owner_id TEXT,"
				+ "msg_owner_picture TEXT,"
				+ "msg_owner_name TEXT,"
				+ "ower_id TEXT REFERENCES user(user_id)  ON DELETE CASCADE,"
				+ "UNIQUE(msg_server_id,ower_id,pair_user_id )"
				+ ");";
		// Same layout as p2p_message plus the three msg_owner_* sender columns.
		db.execSQL( groupMessageTable );
		// 系统消息表
		final String systemMessageTable = "CREATE TABLE system_message  ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "talk_id text,"
				+ "pair_user_id text,"
				+ "msg_content TEXT,"
				+ "msg_not_content TEXT,"
				+ "msg_state INTEGER,"
				+ "msg_error_code INTEGER,"
				+ "msg_error_detail TEXT,"
				+ "msg_is_self_create INTEGER,"
				+ "msg_is_self_send INTEGER,"
				+ "msg_server_id LONG,"
				+ "msg_time LONG,"
				+ "msg_content_type INTEGER,"
				+ "message_type text,"
				+ "type INTEGER,"
				+ "msg_owner_id TEXT,"
				+ "msg_owner_picture TEXT,"
				+ "msg_owner_name TEXT,"
				+ "ower_id TEXT REFERENCES user(user_id)  ON DELETE CASCADE,"
				+ "UNIQUE(msg_server_id,ower_id,pair_user_id )"
				+ ");";
		// Same columns and UNIQUE key as group_message.
		db.execSQL( systemMessageTable );
		// 减少读取消息发送者信息表
		final String messageSenderSimpleInfoTable = "CREATE TABLE message_sender_simple_info  ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "msg_owner_id TEXT,"
				+ "msg_owner_picture TEXT,"
				+ "msg_owner_name TEXT,"
				+ "ower_id TEXT REFERENCES user(user_id)  ON DELETE CASCADE,"
				+ "UNIQUE(msg_owner_id,msg_owner_id,ower_id )" + ");";
		// Uniqueness here is by sender id and owner, so each owner keeps one row per sender.
		db.execSQL( messageSenderSimpleInfoTable );
		// 配置表
		final String configs = "CREATE TABLE configs ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "key TEXT,"
				+ "val TEXT,"
				+ "UNIQUE(key));";
		// A key/value store with one row per key.
		db.execSQL( configs );
		// 附近的群
		final String fgroup = "CREATE TABLE fgroup  ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "group_id TEXT,"
				+ "name TEXT,"
				+ "avatar TEXT,"
				+ "photos TEXT,"
				+ "level INTEGER,"
				+ "location TEXT,"
				+ "labels TEXT,"
				+ "authority INTEGER,"
				+ "introduce TEXT,"
				+ "create_time LONG,"
				+ "need_apply INTEGER DEFAULT 0,"
				+ "ask_question TEXT,"
				+ "msg_receive_policy INTEGER DEFAULT 0,"
				+ "current_count INTEGER DEFAULT 0,"
				+ "max_count INTEGER DEFAULT 0,"
				+ "update_time LONG,"
				+ "industry_id INTEGER,"
				+ "job_id INTEGER,"
				+ "type INTEGER,"
				+ "type_name TEXT,"
				+ "auth_type INTEGER,"
				+ "latitude DOUBLE DEFAULT 0,"
				+ "longitude DOUBLE DEFAULT 0,"
				+ "special_characters INTEGER DEFAULT 1,"
				+ "english_chinese_order INTEGER,"
				+ "sort_key TEXT,"
				+ "ower_id TEXT REFERENCES user(user_id)  ON DELETE CASCADE,"
				+ "UNIQUE(group_id,ower_id));";
		// This is the table that GroupListHandler fills with saveGroupsByType and reads by type.
		// Its rows carry no ower_id, so they are not tied to a user row.
		db.execSQL( fgroup );
		// IMRoam表
		final String imRoamTable = "CREATE TABLE im_roam  ("
				+ "_id TEXT PRIMARY KEY,"
				+ "msg_blocks TEXT ,"
				+ "ower_id TEXT REFERENCES user(user_id)  ON DELETE CASCADE" + ");";
		// Keyed by a caller-given text _id instead of an autoincrement integer.
		db.execSQL( imRoamTable );
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.debug( TAG, "old = " + oldVersion + "  new = "+ newVersion );
		// Nothing to do when the versions match.
		if( oldVersion == newVersion ) return;
		// Any database older than version 10 loses all its data: every table is dropped and the
		// current schema rebuilt. For example, 9 to 12 is a full rebuild.
		if(oldVersion < 10){
			dropAllTables( db );
			createTables( db );
		} else if(oldVersion == 10 || oldVersion == 11){
			addColumn( db, "talk", "data1", "TEXT", null );
			addColumn( db, "talk", "data2", "TEXT", null );
			addColumn( db, "talk", "data3", "INTEGER", null );
			addColumn( db, "talk", "data4", "INTEGER", null );
		}
	}
	
	/**
	 * Builds one statement such as "ALTER TABLE talk ADD COLUMN data1 TEXT;". Names are
	 * concatenated unquoted, so callers pass plain identifiers.
	 */
	private static void addColumn(SQLiteDatabase db, String tableName, String columName, String clumnType, String defaultValue){
		StringBuffer sql = new StringBuffer( "ALTER TABLE " );
		sql.append( tableName ).append( " ADD COLUMN " )
		.append(  columName ).append(" " ).append(  clumnType );
		sql.append(";");
		db.execSQL( sql.toString() );
	}
	
	/**
	 * Lists tables from sqlite_master in name order and drops each one. A failed listing is only
	 * logged. The user table is dropped in finally, so it goes even when the listing fails.
	 */
	private void dropAllTables(final SQLiteDatabase db){
		Cursor cursor = null;
		try{
			// android_metadata and sqlite_sequence are left out because Android and SQLite manage
			// them. user is left out here and dropped separately.
			cursor = db.rawQuery( "select name from sqlite_master where type='table' and name not in ('android_metadata','sqlite_sequence','user') order by name", null );
			if(null != cursor){
				while (cursor.moveToNext()) {
					dropTable( db, cursor.getString(0) );
				}
			}
		} catch (Exception e){
			Logger.error( TAG, "deleteTables error:" + e.getMessage() );
		} finally{
			// user表被其他表引用，最后删除
			dropTable( db, "user" );
			if(null != cursor){
				cursor.close();
			}
		}
	}
	
	private static void dropTable(SQLiteDatabase db, String tableName){
		// IF EXISTS makes dropping an absent table a no-op instead of an error.
		db.execSQL( "DROP TABLE IF EXISTS " + tableName );
	}
}
