/*
 * Wraps a private SQLite database file holding one message table. The constructor opens or creates
 * the file and tries to create the table every time. The insert, query, update and delete methods
 * all act on that table through the one open handle, which stays open until close is called.
 */
package com.evdevik.EvdeVik.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DBHelper {
	private static final String DATABASE_NAME = "evdevik.db";
	Context context;

	private static final String TAG = "DB_DBHelper";

	SQLiteDatabase db;

	public DBHelper(Context _context) {
		context = _context;
		db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,
				null);
		CreateMesage();
	}

	/**
	 * CREATE TABLE fails when the table already exists; the exception is caught and logged, so an
	 * existing table and its rows are left as they are.
	 */
	public void CreateMesage() {
		try {
			String sql = "CREATE TABLE [message] (" // 消息表
					+ "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[title] VARCHAR(20) ," // 消息头
					+ "[messagecode] VARCHAR(20) ," // 消息码
					+ "[type] VARCHAR(128) ," // 消息类型
					+ "[time] VARCHAR(128)  ," // 时间
					+ "[text] TEXT ," // 内容
					+ "[jumppage] VARCHAR(128)  ," // 跳向页面
					+ "[attachid] VARCHAR(128)  ," //附件id
					+ "[nickname] VARCHAR(128)  ," //昵称
					+ "[userid] VARCHAR(128)  ," // 用户ID
					+ "[url] TEXT ," //url
					+ "[headurl] TEXT  ," // 头像
					+ "[isread] VARCHAR(128)  ," // 是否阅读
					+ "CONSTRAINT"
					+ " [message] )";
			db.execSQL(sql);
			Log.v(TAG, "------------------------------Create Table message "
					+ "ok");

		} catch (Exception e) {
			Log.v(TAG, "---------------------------------table exists.");
		}
	}

	/**
	 * 保存一条消息
	 */
	public boolean saveMessage(String title,
							   String messagecode, String type, String time, String text,
							   String jumppage, String attachid,String nickname,String userid,String url,String headurl,
							   String isread){
		boolean result = false;
		String sql = "";
		ContentValues values = null;
		try {
			values = new ContentValues();
			values.put("title", title);
			values.put("messagecode", messagecode);
			values.put("type", type);
			values.put("time", time);
			values.put("text", text);
			values.put("jumppage", jumppage);
			values.put("attachid", attachid);
			values.put("nickname", nickname);
			values.put("userid", userid);
			values.put("url", url);
			values.put("headurl", headurl);
			values.put("isread", isread);
			// insert returns -1 on failure, which gives a false result; exceptions are also caught
			// and reported as false.
			long rowId = db.insert("message", null, values);

			if (rowId != -1) {
				Log.v(TAG, "-------------------insert Table message ok");
				result = true;
			} else {
				Log.v(TAG, "insert Table message err ,sql: " + sql);
			}
		} catch (Exception e) {
			Log.v(TAG, "insert Table message err ,sql: " + sql);
		}
		return result;
	}

	public Cursor loadMessage() {
		// Returns all 13 columns of every row with no ordering; the caller must close the cursor.
		return db.query("message", new String[] { "id", "title", "messagecode", "type", "time",
				"text", "jumppage", "attachid" ,"nickname" ,"userid" ,"url" ,"headurl" ,"isread" }, null, null,
				null, null, null);
	}
	/**
	 * condition is a WHERE clause whose ? placeholders are filled from value in order, e.g.
	 * "userid = ?" with {"42"}.
	 */
	public Cursor loadMessage(String condition, String[] value) {
		return db.query("message", new String[] { "id", "title", "messagecode", "type", "time",
						"text", "jumppage", "attachid" ,"nickname" ,"userid" ,"url" ,"headurl" ,"isread" }, condition,
				value, null, null, null);
	}
	public void dropTable(String tablename) {
		// The table name is joined into the SQL text. Dropping "message" removes it until the next
		// DBHelper construction recreates it.
		String sql = "drop table " + tablename;
		db.execSQL(sql);
	}
	/**
	 * Sets one column of the row whose id matches and returns how many rows changed, 0 when no id
	 * matches.
	 */
	public int updateMessage(String id, String columename, String value) {

		String where = "id = ?";  
		String[] whereValue = {id};  

		ContentValues cv = new ContentValues();  
		cv.put(columename, value);
		int lid = db.update("message", cv, where, whereValue);
		Log.v(TAG, "------------sql: ");  
		return lid;
		
		
	}

	public void deleteData(){
		// Removes every row but keeps the table and its schema.
		String sql = "delete from message ";
		db.execSQL(sql);
	}

	public void update(String sql) {
		// Runs the given SQL statement as is, with no bound parameters and no result.
		db.execSQL(sql);
	}

	public void close() {
		db.close();
	}
}
