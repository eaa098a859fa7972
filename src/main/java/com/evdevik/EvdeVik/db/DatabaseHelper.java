/*
 * Builds the per-user cache database, which holds three tables: chat messages, system notices and
 * cached user profiles. The SQLiteOpenHelper callbacks delegate to each nested table class, and
 * each of those classes owns its column-name constants, its CREATE statement and its DROP
 * statement. On first open, onCreate creates all three tables. On a version change, onUpgrade
 * drops all three and recreates them, so every cached row is discarded. The managers that read and
 * write these tables share the column constants, so renaming one changes the SQL on both sides.
 */
package com.evdevik.EvdeVik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper 
{
    
    /**
     * The user id is appended straight to this name, with no separator, to form each user's file
     * name.
     */
    public static final String CACHE_DATABASE_NAME = "msg.sqlite";
    /**
     * This helper never opens this name; DatabaseManager.createDataBase resolves it to the path of
     * the shared database.
     */
    public static final String NORMAL_DATABASE_NAME = "normal.sqlite";
    
    /**
     * Raising this makes SQLite call onUpgrade on the next open, which wipes and rebuilds all
     * three tables.
     */
    private static final int DATABASE_VERSION = 3;

    public DatabaseHelper(Context context, int userid) 
    {
        // Each user gets a separate file: user id 42 opens msg.sqlite42, and user id 0 opens
        // msg.sqlite0.
        super(context, CACHE_DATABASE_NAME + userid, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
        // Every statement uses IF NOT EXISTS, so this also works when onUpgrade runs it again
        // after the drops.
        MessageTable.creatTable(db);
        SystemTable.creatTable(db);
        UserTable.creatTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        MessageTable.upgradeTable(db);
        SystemTable.upgradeTable(db);
        UserTable.upgradeTable(db);
        // Recreation has to follow the drops: if the old tables were still present, IF NOT EXISTS
        // would skip each CREATE and keep the old schema.
        onCreate(db);
    }
    
    /**
     * Cached profile rows; USER_ID has no unique constraint, so keeping one row per user is left
     * to UserDBManager.addUser.
     */
    public static class UserTable
    {
        public static final String TABLE_NAME = "table_information";
        
        /**
         * _id is an INTEGER PRIMARY KEY, which aliases the rowid, so SQLite assigns it when an
         * insert leaves it out.
         */
        public static final String _ID      				= "_id";
        public static final String USER_ID        			= "userid";
        public static final String NICK_NAME				="nickname";
        public static final String SEX      				= "sex";
        public static final String AGE       				= "age";
        public static final String SHARE_TYPE				= "sharetype";
        public static final String HORO_SCOPE               = "horoscope";
        public static final String SIM_PHOTO_URL       		= "simphotourl";
        public static final String PHOTO_URL       			= "photourl";
        public static final String USER_TYPE       			= "usertype";
        public static final String CONTENT      			= "content";
        public static final String CREATETIME      			= "createtime";
        public static final String AREA                     = "area";
        
        private static void creatTable(SQLiteDatabase db)
        {
            // The columns are listed in a different order from the constants above; readers look
            // columns up by name, so the order has no effect on them.
            String sqlCreateTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + "("
                    + _ID				+" INTEGER"+" PRIMARY KEY"+","
                	+ USER_ID     		+" INTEGER"+","
                    + NICK_NAME   		+" TEXT"+ ","
                    + SEX 		        +" INTEGER"+","
                    + AGE 		+" INTEGER"+","
                    + SHARE_TYPE +" INTEGER"+","
                    + HORO_SCOPE 	+" TEXT"+","
                    + SIM_PHOTO_URL 	+" TEXT"+","
                    + PHOTO_URL+" TEXT"+","
                    + USER_TYPE 		+" INTEGER"+","
                    + AREA 		+" TEXT"+","
                    + CONTENT        +" TEXT"+","
                    + CREATETIME      +" TEXT" + ")";
                    
            db.execSQL(sqlCreateTable);
        }
        /**
         * Only drops the table; the caller must run creatTable afterwards, as onUpgrade does.
         */
        private static void upgradeTable(SQLiteDatabase db)
        {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }
    }
    
    /**
     * Chat message rows keyed by MSG_ID; SOURCE_USER_ID maps to the column name userid.
     */
    public static class MessageTable
    {
        public static final String TABLE_NAME = "massage_table";
        
        public static final String MSG_ID 				= "msgid";
        public static final String CREAT_TIME 			= "createtime";
        public static final String LOGIN_USER_ID        = "loginuserid";
        public static final String SOURCE_USER_ID       = "userid";
        public static final String IS_COME              = "isCome";
        public static final String MSG_TYPE             = "msgtype";
        public static final String SIM_PHOTO_URL        = "simphotourl";
        public static final String PHOTO_URL            = "photourl";
        public static final String NATIVE_LINK          = "nativelink";
        public static final String SOURCE               = "source";
        public static final String CONTENT              = "content";
        public static final String READ_STATE           = "readstate";
        public static final String VOICE_TIME        	= "voicetime";
        public static final String SEND_STATE           = "sendstate";
        
        private static void creatTable(SQLiteDatabase db)
        {
            // Six TEXT columns are NOT NULL with no default, so an insert that omits or nulls
            // simphotourl, photourl, nativelink, source, content or readstate fails. The INTEGER
            // columns default to 0, and createtime also defaults to 0 even though it is TEXT.
            String sqlCreateTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME 
                    + "(" 
                    + MSG_ID    			+" INTEGER" + " PRIMARY KEY" + "," 
                    + CREAT_TIME 			+" TEXT" + " DEFAULT 0" + ","
                    + LOGIN_USER_ID         +" INTEGER" + " DEFAULT 0" + ","
                    + SOURCE_USER_ID        +" INTEGER" + " DEFAULT 0" + ","
                    + IS_COME               +" INTEGER" + " DEFAULT 0" + ", "
                    + MSG_TYPE              +"  INTEGER" + " DEFAULT 0" + ", "
                    + SIM_PHOTO_URL         +" TEXT"    + " NOT NULL"  + ","
                    + PHOTO_URL             +" TEXT"    + " NOT NULL"  + ","
                    + NATIVE_LINK 			+" TEXT" 	+ " NOT NULL" + ","
                    + SOURCE          		+" TEXT" 	+ " NOT NULL" + ","
                    + CONTENT          		+" TEXT" 	+ " NOT NULL" + ","
                    + READ_STATE            +" TEXT" 	+ " NOT NULL" + ","
                    + VOICE_TIME          	+" INTEGER" + " DEFAULT 0" + ","
                    + SEND_STATE          	+" INTEGER" + " DEFAULT 0" + ")";
                    
            db.execSQL(sqlCreateTable);
        }
        
        private static void upgradeTable(SQLiteDatabase db)
        {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }
    }
    
    /**
     * System notice rows. Unlike the other tables, the key is a separate AUTOINCREMENT column, and
     * msgid is neither a key nor unique, so the same msgid can be stored more than once.
     */
    public static class SystemTable
    {
        public static final String TABLE_NAME = "system";
        
        public static final String ID               	= "sysautoincreid";
        public static final String MSG_ID 				= "msgid";
        public static final String CREATE_TIME 			= "createtime";
        public static final String LOGIN_USER_ID        = "loginuserid";
        public static final String SYSTEM_TYPE       	= "systype";
        public static final String MSG_TYPE             = "msgtype";
        public static final String USER_ID              = "userid";
        public static final String PHOTO_URL            = "photourl";
        public static final String CONTENT              = "content";
        public static final String TITLE          		= "title";
        public static final String URL_TYPE           	= "urltype";
        public static final String LINK_URL             = "linkurl";
        public static final String NATIVE_URL        	= "nativeurl";
        public static final String READ_STATE        	= "readstate";
        public static final String SYSTEM_ID        	= "sysid";
        
        private static void creatTable(SQLiteDatabase db)
        {
            // Only photourl, urltype, linkurl and nativeurl may be null; every other column is NOT
            // NULL without a default and must be supplied on insert. createtime is INTEGER here,
            // while the other two tables use TEXT.
            String sqlCreateTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME 
                    + "(" 
                    + ID    				+" INTEGER"+ " PRIMARY KEY AUTOINCREMENT" + "," 
                    + MSG_ID    			+" INTEGER"+ " NOT NULL" + "," 
                    + LOGIN_USER_ID    		+" INTEGER"+ " NOT NULL" + "," 
                    + SYSTEM_ID    			+" INTEGER"+ " NOT NULL" + "," 
                    + SYSTEM_TYPE    		  +" INTEGER"    +  " NOT NULL"   + ","
                    + MSG_TYPE    		  +" INTEGER"    +  " NOT NULL"   + ","
                    + USER_ID        		  +" INTEGER" +  " NOT NULL"   + ","
                    + CONTENT                     +" TEXT"    + " NOT NULL"  + ","
                    + PHOTO_URL                    +" TEXT"       + ","
                    + TITLE          +" TEXT"    + " NOT NULL"+","
                    + URL_TYPE 		+" INTEGER" + ","
                    + LINK_URL          +" TEXT"   + ","
                    + NATIVE_URL          +" TEXT" +","
                    + CREATE_TIME      +" INTEGER" + " NOT NULL" +","
                    + READ_STATE         +" INTEGER" + " NOT NULL" +")";
                    
            db.execSQL(sqlCreateTable);
        }
        
        private static void upgradeTable(SQLiteDatabase db)
        {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        }
    }
}
