/*
 * Opens the app's two SQLite databases and holds them in static fields: a per-user cache database
 * built by DatabaseHelper and a shared database at the normal.sqlite path. getInterface
 * initialises on first use from the stored account, then returns the manager for the requested id,
 * bound to the matching database. init resets the cached manager singletons before opening, so
 * managers created afterwards bind to the new cache database.
 */
package com.evdevik.EvdeVik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseManager implements IDatabaseManager
{
	private static DatabaseManager mInstance = null;
	private static SQLiteDatabase cacheDB = null;      //缓存数据库
	private static SQLiteDatabase normalDB = null;     //基础数据库
	private static final String ASSET_PATH = "";
	private static String DATABASE_PATH;

	/**
	 * Besides building the singleton, this replaces the static cacheDB with the given user's
	 * database.
	 */
	private DatabaseManager(Context context ,int userId)
	{	
		DatabaseHelper helper = new DatabaseHelper(context ,userId);
		cacheDB = helper.getWritableDatabase();		
	}
	
	public static void init(Context context ,int userId) 
	{
		reset();
		Log.v("dbtrace" ,"init user id = " + userId);
		normalDB = createDataBase(context);
		// reset has just cleared mInstance, so this branch runs on every init and reopens the
		// cache database for the given user.
		if(null == mInstance)
		{
			mInstance = new DatabaseManager(context ,userId);
		}
	}
	
	public static void reset()
	{
		mInstance = null;
		// These singletons keep the SQLiteDatabase they were created with, so they are dropped
		// here to pick up the new one.
		MsgDBManager.reset();
		UserDBManager.reset();
	}
	
	public static SQLiteDatabase createDataBase(Context context) 
	{
		DATABASE_PATH = context.getDatabasePath(DatabaseHelper.NORMAL_DATABASE_NAME).getPath();	
        // Version 3 with empty callbacks: opening creates an empty file if none exists, and this
        // helper never applies any tables or upgrades.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DATABASE_PATH, null, 3){

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion,
                                  int newVersion) {

            }

            @Override
            public void onCreate(SQLiteDatabase db) {

            }
        };
		return helper.getWritableDatabase();
	}
	
	private static boolean checkDataBase() 
	{

		SQLiteDatabase checkDB = null;
		boolean checkDBExist = false;
		File dbfile = new File(DATABASE_PATH);
		if(dbfile.exists()){
			try
			{
				checkDB = SQLiteDatabase.openDatabase(DATABASE_PATH, null,SQLiteDatabase.OPEN_READONLY);
			} 
			catch (SQLiteException e) 
			{
			}
			if (checkDB != null) 
			{
				checkDB.close();
				checkDBExist = true;
			}
		}
		return checkDBExist;
	}
	
	private static void copyDataBase(Context context) 
	{
		try {
			File df = new File(DATABASE_PATH);	
			if(!df.getParentFile().exists()){
				df.getParentFile().mkdirs();
			}
			if(df.exists())
			{
				df.delete();
			}

			InputStream myInput = null;
			OutputStream myOutput = null;
			try {
				myInput = context.getAssets().open(ASSET_PATH);				
				myOutput = new FileOutputStream(DATABASE_PATH);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) 
				{
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();

			} catch (IOException e) {
				throw new Error("database create error");
			}finally
			{
				try {
					myInput.close();
					myOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		} catch (Throwable t) {
			throw t;
		}
	}

	public static <T> T getInterface(Context context ,int id)
	{
        AccountEntity mAccount = SharePreferenceUtil.getAccount(context);
		// Initialisation happens only while cacheDB is null. Once the database is open, later
		// calls keep using it even if the stored account changes, until init is called again.
		if(cacheDB == null)
		{
            // An empty stored id falls back to 0, which opens msg.sqlite0; any other non-numeric
            // id makes parseInt throw NumberFormatException.
            String uid="".equals(mAccount.getUserId())?"0":mAccount.getUserId();
			reset();
			init(context, Integer.parseInt(uid));
		}

		Object manager = null;
		switch(id)
		{
		case ID_NORMAL_DB:
			manager = NormalDBManager.getInstance(normalDB);
			break;
		case ID_SYSTEM_DB:
			manager = SystemDBManager.getInstance(cacheDB);
			break;
		case ID_MESSAGE_DB:
			manager = MsgDBManager.getInstance(cacheDB);
			break;
		case ID_USER_DB:
			manager = UserDBManager.getInstance(cacheDB);
			break;
		default:
			break;
		}

		// Unchecked cast: the caller's T must fit the id, such as IUserDBManager for ID_USER_DB,
		// or a ClassCastException occurs at the caller's assignment.
		return (T) manager;
	}

	
}
