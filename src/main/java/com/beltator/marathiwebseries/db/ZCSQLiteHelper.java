/*
 * Creates and upgrades the app's single SQLite table, taking the database name, version, table
 * name and column list from Globals. An upgrade drops the table and builds it again, so every
 * stored row is lost.
 */
package com.beltator.marathiwebseries.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltator.marathiwebseries.globals.Globals;
import com.beltator.marathiwebseries.util.MLog;

/**
 * Database accessor helper, extending SQLiteOpenHelper class
 *
 */
public class ZCSQLiteHelper extends SQLiteOpenHelper {

	public ZCSQLiteHelper(Context context) {
		// Passing null as the cursor factory gives the default cursor.
		super(context, Globals.DB_NAME, null, Globals.DB_VERSION);
	}
	
    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase database) {
    	
    	// Column 0 becomes the autoincrement integer key and every other column is text, with no
    	// comma after the last; e.g. columns {_id, type, name} give "create table if not exists T
    	// (_id integer primary key autoincrement,type text,name text)".
    	String CREATE_SQL = "";
    	CREATE_SQL += "create table if not exists " + Globals.DB_TABLE + " (";
    	
    	for(int i=0;i<Globals.DB_ALL_COL.length;i++)
    	{
    		if(i==0)
    		{
    			CREATE_SQL += Globals.DB_ALL_COL[i] + " integer primary key autoincrement,";
    		}
    		else if(i==(Globals.DB_ALL_COL.length-1))
    		{
    			CREATE_SQL += Globals.DB_ALL_COL[i] + " text";
    		}
    		else
    		{
    			CREATE_SQL += Globals.DB_ALL_COL[i] + " text,";
    		}
    	}
    	
    	CREATE_SQL += ")";
    	
    	MLog.log(CREATE_SQL);
        database.execSQL(CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MLog.log("Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // There is no migration: raising DB_VERSION drops the table and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + Globals.DB_TABLE);
        onCreate(db);
    }
} // End of class ZCSQLiteHelper
