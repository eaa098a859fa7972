package com.evdevik.EvdeVik.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.evdevik.EvdeVik.db.DatabaseHelper.MessageTable;
import com.evdevik.EvdeVik.db.IDatabaseManager.IMsgDBManager;
import com.evdevik.EvdeVik.entity.chat.MessageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A singleton bound to the database passed on the first getInstance. reset() must be called when
 * the cache database changes, which DatabaseManager.reset does.
 */
public class MsgDBManager implements IMsgDBManager
{
	private static MsgDBManager instance = null;
	private SQLiteDatabase mDB;
	
	private MsgDBManager (SQLiteDatabase db)
	{
		mDB = db;
	}
	
	public static IMsgDBManager getInstance (SQLiteDatabase db)
	{
		if (instance == null)
		{
			instance = new MsgDBManager (db);
		}
		return instance;
	}
	
	public static void reset()
	{
		instance = null;
	}

	@Override
	public List<MessageItem> getMessage (int userId ,int page)
	{
		List<MessageItem> items = new ArrayList<MessageItem>();
		if (mDB == null)
		{
			return items;
		}

		// Pages are cumulative, not offsets. Page 1 gives up to 10 rows, page 2 up to 20, and page
		// 0 gives LIMIT 0, an empty list.
		int number = page * 10;
		Cursor c = mDB.rawQuery ("SELECT * from massage_table where userid = " + userId + " ORDER BY msgid DESC LIMIT " + number,null);
		Log.v("dbtrace", "getMessage user id = " + userId + "mDB = " + mDB);
		while (c.moveToNext ()) 
		{
			MessageItem entity = initData(c);
			items.add(entity);
		}
		c.close();
	
		// The rows arrive newest first, so reversing them returns oldest first.
		Collections.reverse(items);
		return items;
	}

	@Override
	public List<MessageItem> getNewMessageById (int userId)
	{
		List<MessageItem> items = new ArrayList<MessageItem>();
		if (mDB == null)
		{
			return items;
		}

		// Rows are fetched in ascending msgid order and then reversed, so unlike getMessage this
		// returns newest first.
		Cursor c = mDB.rawQuery ("SELECT * from massage_table where userid = " + userId + " and readstate='3' ORDER BY msgid",null);
		while (c.moveToNext ()) 
		{
			MessageItem entity = initData(c);
			items.add(entity);
		}
		c.close();
	
		Collections.reverse(items);
		return items;
	}
	
	/**
	 * Every column is optional. A missing column leaves 0 or "". A NULL text value comes back as
	 * null from getString.
	 */
	public MessageItem initData(Cursor c){
		int msgid = 0;
		if (c.getColumnIndex(MessageTable.MSG_ID) != -1)
		{
			msgid = c.getInt(c.getColumnIndex(MessageTable.MSG_ID));
		}
		
		long createtime = 0;
		if (c.getColumnIndex(MessageTable.CREAT_TIME) != -1)
		{
			createtime = c.getLong(c.getColumnIndex(MessageTable.CREAT_TIME));
		}
		
		int loginuserid = 0;
		if (c.getColumnIndex(MessageTable.LOGIN_USER_ID) != -1)
		{
			loginuserid = c.getInt(c.getColumnIndex(MessageTable.LOGIN_USER_ID));
		}
		
		int userid = 0;
		if (c.getColumnIndex(MessageTable.SOURCE_USER_ID) != -1)
		{
			userid = c.getInt(c.getColumnIndex(MessageTable.SOURCE_USER_ID));
		}
		
		int iscome = 0;
		if (c.getColumnIndex(MessageTable.IS_COME) != -1)
		{
			iscome = c.getInt(c.getColumnIndex(MessageTable.IS_COME));
		}
		
		int msgtype = 0;
		if (c.getColumnIndex(MessageTable.MSG_TYPE) != -1)
		{
			msgtype = c.getInt(c.getColumnIndex(MessageTable.MSG_TYPE));
		}
		int voicetime=0;
		if (c.getColumnIndex(MessageTable.VOICE_TIME) != -1)
		{
			voicetime=c.getInt(c.getColumnIndex(MessageTable.VOICE_TIME));
		}
		int sendstate=0;
		if (c.getColumnIndex(MessageTable.SEND_STATE) != -1)
		{
			sendstate=c.getInt(c.getColumnIndex(MessageTable.SEND_STATE));
		}
		
		String simphotourl = "";
		if (c.getColumnIndex(MessageTable.SIM_PHOTO_URL) != -1)
		{
			simphotourl = c.getString(c.getColumnIndex(MessageTable.SIM_PHOTO_URL));
		}
		
		String photourl = "";
		if (c.getColumnIndex(MessageTable.PHOTO_URL) != -1)
		{
			photourl = c.getString(c.getColumnIndex(MessageTable.PHOTO_URL));
		}
		
		String nativelink = "";
		if (c.getColumnIndex(MessageTable.NATIVE_LINK) != -1)
		{
			nativelink = c.getString(c.getColumnIndex(MessageTable.NATIVE_LINK));
		}
		
		String source = "";
		if (c.getColumnIndex(MessageTable.SOURCE) != -1)
		{
			source = c.getString(c.getColumnIndex(MessageTable.SOURCE));
		}
		
		String content = "";
		if (c.getColumnIndex(MessageTable.CONTENT) != -1)
		{
			content = c.getString(c.getColumnIndex(MessageTable.CONTENT));
		}
		
		String readstate = "";
		if (c.getColumnIndex(MessageTable.READ_STATE) != -1)
		{
			readstate = c.getString(c.getColumnIndex(MessageTable.READ_STATE));
		}
		
		return new MessageItem (msgid ,createtime ,loginuserid ,
				userid ,iscome ,msgtype ,simphotourl ,photourl ,nativelink ,source ,content ,readstate,voicetime,sendstate);
	}

	@Override
	public int saveMessage(int userid, MessageItem msg) {
		int rownum=0;
		if (mDB != null) {
			// msgid is left out so SQLite assigns it as the rowid.
			String sql = "insert into " + MessageTable.TABLE_NAME
					+ " (" + MessageTable.CREAT_TIME + ","
					+ MessageTable.LOGIN_USER_ID + ","
					+ MessageTable.SOURCE_USER_ID + ","
					+ MessageTable.IS_COME + ","
					+ MessageTable.MSG_TYPE + ","
					+ MessageTable.SIM_PHOTO_URL + ","
					+ MessageTable.PHOTO_URL + ","
					+ MessageTable.NATIVE_LINK + ","
					+ MessageTable.SOURCE + ","
					+ MessageTable.CONTENT + ","
					+ MessageTable.READ_STATE + ","
					+ MessageTable.VOICE_TIME + ","
					+ MessageTable.SEND_STATE + ")"
					+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?)";

			mDB.execSQL(sql, new Object[]{
					msg.getCreatetime(),
					msg.getLoginuserid(),
					userid,
					msg.getIsCome(),
					msg.getMsgtype(),
					msg.getSimphotourl(), msg.getPhotourl(),
					msg.getNativelink(), msg.getSource(),
					msg.getContent(),msg.getReadstate(),msg.getTime(),msg.getSendState()
					});

		// last_insert_rowid is per connection. Because msgid is the rowid, this is the new
		// message's id. It is 0 when mDB is null.
		Cursor cursor=mDB.rawQuery("SELECT last_insert_rowid()",null);
		cursor.moveToFirst();
		rownum=cursor.getInt(0);
	}
	return rownum;
}

	@Override
	public void deleteUserMessage (int userid) 
	{
		if (mDB != null)
		{
			String sql = "delete from " + MessageTable.TABLE_NAME + " where " + MessageTable.SOURCE_USER_ID + " = " + userid;
			mDB.execSQL(sql);
		}
	}
	
	@Override
	public void deleteMessage (int userid) 
	{
		if (mDB != null)
		{
			// The argument is compared with msgid, despite its name.
			String sql = "delete from " + MessageTable.TABLE_NAME + " where " + MessageTable.MSG_ID + " = " + userid;
			mDB.execSQL(sql);
		}
	}
	
	public void deleteMessage () 
	{
		if (mDB != null)
		{
			String sql = "delete from " + MessageTable.TABLE_NAME ;
			mDB.execSQL(sql);
		}
	}

	@Override
	public MessageItem getLastMessage (int userId) 
	{
		if (mDB == null)
		{
			return null;
		}
		// LIMIT 0, 1 returns at most one row. The result is null when the user has no messages.
		Cursor c = mDB.rawQuery ("SELECT * from " + MessageTable.TABLE_NAME + " where " + MessageTable.SOURCE_USER_ID + " = " + userId + " ORDER BY msgid DESC LIMIT 0, 1",null);	
		MessageItem item = null;
		while(c.moveToNext())
		{
			item = initData(c);
		}
		
		return item;
	}

	@Override
	public void update (int msgId, int sendstate) {
		if (mDB != null) {
			ContentValues cv = new ContentValues();
			cv.put(MessageTable.SEND_STATE, sendstate);
			String where = MessageTable.MSG_ID + " = " + msgId;
			mDB.update(MessageTable.TABLE_NAME, cv, where, null);
		}
	}

	@Override
	public void update (int msgId, String readstate) {
		if (mDB != null) {
			ContentValues cv = new ContentValues();
			cv.put(MessageTable.READ_STATE, readstate);
			String where = MessageTable.MSG_ID + " = " + msgId;
			mDB.update(MessageTable.TABLE_NAME, cv, where, null);
		}
	}

	@Override
	public void updateAll (int userid, int readstate) {
		if (mDB != null) {
			ContentValues cv = new ContentValues();
			cv.put(MessageTable.READ_STATE, readstate);
			// Rows whose readstate is 4 are never changed. readstate has TEXT affinity, so the int
			// is stored as text and the '3' comparisons still match it.
			String where = MessageTable.SOURCE_USER_ID + " = " + userid +" and "+MessageTable.READ_STATE+" <> 4";
			mDB.update(MessageTable.TABLE_NAME, cv, where, null);
		}
	}

	
	@Override
	public long getUnReadMessageCount(int userid) 
	{
		if (mDB == null)
		{
			return 0;
		}
		
		// Counts this user's rows whose readstate is '3'.
		String sql = "SELECT COUNT(*) FROM " + MessageTable.TABLE_NAME + " where " + MessageTable.SOURCE_USER_ID + " = " + userid + " and " + MessageTable.READ_STATE + "='3'" ;
	  
	    // simpleQueryForLong returns the first column of the single result row.
	    SQLiteStatement statement = mDB.compileStatement(sql);
	    return statement.simpleQueryForLong();
	}

	@Override
	public long getAllUnReadMessageCount () 
	{
		if (mDB == null)
		{
			return 0;
		}
		
		String sql = "SELECT COUNT(*) FROM " + MessageTable.TABLE_NAME + " where " + MessageTable.READ_STATE + "='3'" ;
	  
	    SQLiteStatement statement = mDB.compileStatement(sql);
	    return statement.simpleQueryForLong();
	}
	


}
