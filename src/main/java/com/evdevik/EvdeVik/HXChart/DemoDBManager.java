/*
 * Stores chat contacts as rows of id, nickname and avatar in one SQLite table, and reads them all
 * back as a map keyed by id. The single instance is created eagerly but opens the database lazily
 * through DbOpenHelper, using the context held by DemoHelper, so DemoHelper.init must run before
 * the first read or write. The contact methods share the instance lock, and closeDB drops the
 * helper so the next access opens a new connection.
 */
package com.evdevik.EvdeVik.HXChart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天联系人（用户 id、昵称、头像）的本地库。closeDB 在切换账号登录前关闭连接，下次使用时再打开。
 */
public class DemoDBManager {

    private static final String DB_NAME = "hx_contacts.db";
    private static final String TABLE_NAME = "users";
    private static final String COLUMN_NAME_ID = "username";
    private static final String COLUMN_NAME_NICK = "nick";
    private static final String COLUMN_NAME_AVATAR = "avatar";

    private static DemoDBManager dbMgr = new DemoDBManager();
    private DbOpenHelper dbHelper;

    public static synchronized DemoDBManager getInstance() {
        return dbMgr;
    }

    /**
     * The helper is rebuilt here after closeDB has set it to null; both callers hold the instance
     * lock, so two threads cannot build two helpers.
     */
    private SQLiteDatabase getDB() {
        if (dbHelper == null) {
            dbHelper = new DbOpenHelper(DemoHelper.getInstance().getContext());
        }
        return dbHelper.getWritableDatabase();
    }

    /** 保存或更新一个联系人 */
    synchronized void saveContact(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, user.getUsername());
        values.put(COLUMN_NAME_NICK, user.getNick());
        values.put(COLUMN_NAME_AVATAR, user.getAvatar());
        // replace inserts the row or, when a row with the same username primary key exists, swaps
        // it for this one, so saving a contact twice leaves one row with the latest nick and
        // avatar.
        getDB().replace(TABLE_NAME, null, values);
    }

    /** 读出全部联系人，以用户 id 为键 */
    synchronized Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> users = new HashMap<String, EaseUser>();
        Cursor cursor = getDB().query(TABLE_NAME,
                new String[]{COLUMN_NAME_ID, COLUMN_NAME_NICK, COLUMN_NAME_AVATAR},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            // Column indexes 0 to 2 follow the order of the projection above.
            EaseUser user = new EaseUser(cursor.getString(0));
            user.setNick(cursor.getString(1));
            user.setAvatar(cursor.getString(2));
            // The primary key allows only one row per id, so no map entry is overwritten here.
            users.put(user.getUsername(), user);
        }
        cursor.close();
        return users;
    }

    public synchronized void closeDB() {
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context) {
            // Schema version 1; onCreate runs only when the database file does not exist yet.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_AVATAR + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
