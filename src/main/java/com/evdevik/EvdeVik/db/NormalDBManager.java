/*
 * Manager type that DatabaseManager returns for ID_NORMAL_DB, obtained through its static
 * getInstance factory.
 */
package com.evdevik.EvdeVik.db;

import android.database.sqlite.SQLiteDatabase;

public class NormalDBManager implements IDatabaseManager.INormalDBManager
{	
	public static IDatabaseManager.INormalDBManager getInstance (SQLiteDatabase db)
	{
		return null;
	}

}
