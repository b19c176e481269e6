/*
 * Builds values and where clauses for the message-block table and passes them to the content
 * provider at roamMessageUri. Rows are keyed by _id, which holds a session key; msg_blocks stores
 * the block data and ower_id the owning account. deleteTalk combines appendIdClause with
 * deleteRows to drop one session's row.
 */
package com.oblalor.im.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.im.ImAccount;

/**
 * 消息块DAO
 * */
public final class MessageBlockDao {
	
	/*object instance*/
	private static MessageBlockDao instance = new MessageBlockDao();

	public static MessageBlockDao getInstance() {
		return instance;
	}
	
	private MessageBlockDao(){

	}
	
	/**
	 * 添加ID选择条件，选择/更新/删除时用，插入时不需要
	 * */
	public static void appendIdClause(StringBuilder selection, String whereClauseId){
		// Nothing is appended for a null builder or an empty key. Otherwise the key is written as
		// a quoted literal, for example _id = 'abc'.
		if(selection != null && !TextUtils.isEmpty(whereClauseId)){
			selection.append("_id");
			selection.append(" = ");
			selection.append("'");
			selection.append(whereClauseId);
			selection.append("'");
		}
	}
	
	/**
	 * 写入最新消息块
	 * @param blocks
	 */
	public static void putBlocks(ContentValues values, String blocks){
		if(values != null && !TextUtils.isEmpty(blocks)){
			values.put("msg_blocks", blocks);
		}
	}
	
	/**
	 * 把自己的一条会话相关的信息写到ContentValues
	 * @param values
	 * @param sessionKey
	 */
	public static void putRecord(ContentValues values, String sessionKey, String blocks){
		//把会话编号写入
		if(values != null && !TextUtils.isEmpty(sessionKey)){
			// Each field is added only when present, so a record may lack _id, msg_blocks or
			// ower_id.
			values.put("_id", sessionKey);
		}
		//写入最新消息块
		putBlocks(values, blocks);
		//把所属用户Id写入
		String accountId = ImAccount.getUserId(GJApplication.getInstance());
		if(values != null && !TextUtils.isEmpty(accountId)){
			values.put("ower_id", accountId);
		}
	
	}
	
	/**
	 * 直接将参数透传给ContentProvider处理
	 * @param values
	 * @return
	 */
	public static boolean insertRow(ContentValues values){
		GJApplication.getInstance().getContentResolver().insert(ImContentUris.roamMessageUri, values);
		return true;
	}
	
	/**
	 * 交给ContentProvider处理，selectionArgs和sortOrder不使用
	 * @param projection
	 * @param selection
	 * @param selectionArgs
	 * @param sortOrder
	 * @return
	 */
	 public static Cursor queryRows(String[] projection, String selection, String[] selectionArgs, String sortOrder){
		// The selection is passed through as given; arguments and sort order are replaced by null.
		return GJApplication.getInstance().getContentResolver().query(ImContentUris.roamMessageUri, projection, selection, null, null);
	}
	 
	/**
	 * 交给ContentProvider处理，whereArgs不使用
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	 public static int updateRows(ContentValues values, String whereClause, String[] whereArgs){
		return GJApplication.getInstance().getContentResolver().update(ImContentUris.roamMessageUri, values, whereClause, null);
	}
	 
	 /**
	 * 交给ContentProvider处理，whereArgs不使用
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public static int deleteRows(String whereClause, String[] whereArgs){
		return GJApplication.getInstance().getContentResolver().delete(ImContentUris.roamMessageUri, whereClause, null);
	}
	

}
