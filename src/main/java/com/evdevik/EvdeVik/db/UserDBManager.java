/*
 * Reads and writes cached user profiles in UserTable of the per-user cache database. One static
 * instance is bound to the database passed on the first getInstance call, and reset drops it so
 * the next call binds to a newly opened database. addUser inserts through saveUser only when no
 * row has the same user id, then notifies the registered listener; the delete methods change rows
 * without notifying. Reads turn each row into a UserItem through CursorToBean.
 */
package com.evdevik.EvdeVik.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdevik.EvdeVik.entity.chat.UserItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserDBManager implements IDatabaseManager.IUserDBManager {
    private static UserDBManager instance = null;
    private SQLiteDatabase mDB;

    public OnUserDataChange getListener() {
        return listener;
    }

    /**
     * Only one listener is held; setListener replaces it, and only addUser calls it.
     */
    private OnUserDataChange listener;

    @Override
    public void setListener(OnUserDataChange listener) {
        this.listener = listener;
    }

    private UserDBManager(SQLiteDatabase db) {
        mDB = db;
    }

    public static IDatabaseManager.IUserDBManager getInstance(SQLiteDatabase db) {
        // The db argument is ignored once an instance exists, until reset clears it.
        if (instance == null) {
            instance = new UserDBManager(db);
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    //获取所有用户
    @Override
    public List<UserItem> getUserItems(int id) {
        List<UserItem> items = new ArrayList<UserItem>();
        Cursor c = mDB.rawQuery(" select * from " + DatabaseHelper.UserTable.TABLE_NAME, null);
        while (c.moveToNext()) {
            UserItem entity = CursorToBean(c);
            items.add(entity);
        }

        c.close();
        // The list comes back in the reverse of query order: rows returned as A, B, C give C, B,
        // A.
        Collections.reverse(items);
        return items;

    }

    //    获取游标
    @Override
    public Cursor getCursor() {
        // The caller owns the returned cursor and must close it.
        return mDB.rawQuery(" select * from " + DatabaseHelper.UserTable.TABLE_NAME, null);
    }

    public static UserItem CursorToBean(Cursor c) {
        UserItem itemTab;
        // Columns are found by name, so the schema's column order does not matter here.
        int uerid = c.getInt(c.getColumnIndex(DatabaseHelper.UserTable.USER_ID));
        String username = c.getString(c.getColumnIndex(DatabaseHelper.UserTable.NICK_NAME));
        int sex = c.getInt(c.getColumnIndex(DatabaseHelper.UserTable.SEX));
        int age = c.getInt(c.getColumnIndex(DatabaseHelper.UserTable.AGE));
        String horoscope = c.getString(c.getColumnIndex(DatabaseHelper.UserTable.HORO_SCOPE));
        String simphotourl = c.getString(c.getColumnIndex(DatabaseHelper.UserTable.SIM_PHOTO_URL));
        String photourl = c.getString(c.getColumnIndex(DatabaseHelper.UserTable.PHOTO_URL));
        int usertype = c.getInt(c.getColumnIndex(DatabaseHelper.UserTable.USER_TYPE));
        String content = c.getString(c.getColumnIndex(DatabaseHelper.UserTable.CONTENT));
        String date = c.getString(c.getColumnIndex(DatabaseHelper.UserTable.CREATETIME));
        int sharetype = c.getInt(c.getColumnIndex(DatabaseHelper.UserTable.SHARE_TYPE));
        // UserTable has no column for this flag, so every item built here gets 0.
        int issecret = 0;
        itemTab = new UserItem<Integer>(uerid, username, sex, sharetype, age, horoscope, content, simphotourl, date, issecret);

        return itemTab;
    }

    //保存用户
    @Override
    public void saveUser(UserItem item) {
        // With no database, the call does nothing.
        if (mDB != null) {
            // _id is left out so SQLite assigns it, and the twelve placeholders bind in the order
            // of the listed columns.
            String sql = "insert into " + DatabaseHelper.UserTable.TABLE_NAME
                    + " (" + DatabaseHelper.UserTable.USER_ID + ","
                    + DatabaseHelper.UserTable.NICK_NAME + ","
                    + DatabaseHelper.UserTable.SEX + ","
                    + DatabaseHelper.UserTable.SHARE_TYPE + ","
                    + DatabaseHelper.UserTable.AGE + ","
                    + DatabaseHelper.UserTable.HORO_SCOPE + ","
                    + DatabaseHelper.UserTable.SIM_PHOTO_URL + ","
                    + DatabaseHelper.UserTable.PHOTO_URL + ","
                    + DatabaseHelper.UserTable.USER_TYPE + ","
                    + DatabaseHelper.UserTable.AREA + ","
                    + DatabaseHelper.UserTable.CONTENT + ","
                    + DatabaseHelper.UserTable.CREATETIME + ")"
                    + " values(?,?,?,?,?,?,?,?,?,?,?,?)";
            // A null share type is stored as 0, and photourl, usertype and area are written as
            // empty strings; the array order must match the column list above.
            mDB.execSQL(sql, new Object[]{item.getUserid(), item.getNickname(), item.getSex(),
                            (item.getSharetype() != null) ? item.getSharetype() : 0, item.getAge(), item.getHoroscope(), item.getSimphotourl(), "", "", "",
                            item.getContent(), item.getDate()}
            );
        }
    }

    //添加用户
    @Override
    public void addUser(UserItem item) {
        if (null != mDB) {
            int userId = item.getUserid();
            Cursor c = mDB.rawQuery("select * from " + DatabaseHelper.UserTable.TABLE_NAME + " where " + DatabaseHelper.UserTable.USER_ID + " = " + userId, null);
            // Any matching row means the user is already cached.
            boolean exists = c.moveToNext();
            c.close();
            // A duplicate is skipped without notice: adding user 5 twice inserts one row and fires
            // dataChange once.
            if (!exists) {
                saveUser(item);
                if (listener != null) {
                    listener.dataChange();
                }
            }
        }
    }

    @Override
    public void update(UserItem item) {
    }

    //    删除用户
    @Override
    public void delete(int id) {
        // Removes every row with that user id, if there are several, and does not notify the
        // listener.
        if (mDB != null) {
            String sql = "DELETE FROM " + DatabaseHelper.UserTable.TABLE_NAME
                    + " WHERE "
                    + DatabaseHelper.UserTable.USER_ID
                    + "="
                    + id;
            mDB.execSQL(sql);
        }
    }

    //    删除所有数据
    @Override
    public void delete() {
        if (mDB != null) {
            // Empties the table but keeps its schema.
            String sql = "DELETE FROM " + DatabaseHelper.UserTable.TABLE_NAME;
            mDB.execSQL(sql);
        }
    }

    /**
     * Callback fired after addUser stores a new user.
     */
    public interface OnUserDataChange {
        void dataChange();
    }

}
