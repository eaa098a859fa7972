/*
 * Manager type that DatabaseManager returns for ID_SYSTEM_DB, obtained through its static
 * getInstance factory.
 */
package com.evdevik.EvdeVik.db;

import android.database.sqlite.SQLiteDatabase;

public class SystemDBManager implements IDatabaseManager.ISystemDBManager
{	
	public static IDatabaseManager.ISystemDBManager getInstance (SQLiteDatabase db)
	{
		return null;
	}

}
