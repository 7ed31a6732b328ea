/*
 * Wraps one SQLiteDatabase over the records table. The constructor only builds the helper, and
 * open must run before isOpen, isAvailale or retrieveRecords are of use. retrieveRecords turns a
 * column-to-value map into an equality query and turns each result row into a map of strings.
 */
package com.beltator.marathiwebseries.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltator.marathiwebseries.globals.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's connection to its records table, opened through ZCSQLiteHelper.
 */
public class DbConnection {

	ZCSQLiteHelper helper;
	SQLiteDatabase database;

	public DbConnection(Context context) {
		helper = new ZCSQLiteHelper(context);
	}

	public void open() {
		database = helper.getWritableDatabase();
	}

	public boolean isOpen() {
		return database != null && database.isOpen();
	}

	/**
	 * Whether the database can be queried now: open and not held by a transaction of this thread.
	 */
	public boolean isAvailale() {
		return isOpen() && !database.isDbLockedByCurrentThread();
	}

	/**
	 * Returns the rows whose columns equal the values of conditions, in _id order, each as a map
	 * of every column to its value.
	 */
	public ArrayList<HashMap<String, String>> retrieveRecords(HashMap<String, String> conditions) {
		String where = "";
		// Keys and values are filled in one loop, so the placeholder at position i always pairs
		// with args[i]. Keys go into the SQL text as they are and must be column names. An empty
		// map leaves where empty, and every row is returned.
		String[] args = new String[conditions.size()];
		int i = 0;
		for (Map.Entry<String, String> condition : conditions.entrySet()) {
			where += (i == 0 ? "" : " and ") + condition.getKey() + " = ?";
			args[i++] = condition.getValue();
		}
		ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
		Cursor cursor = database.query(Globals.DB_TABLE, Globals.DB_ALL_COL, where, args, null, null, Globals.DB_COL_ID);
		while (cursor.moveToNext()) {
			HashMap<String, String> record = new HashMap<String, String>();
			for (int j = 0; j < Globals.DB_ALL_COL.length; j++) {
				// The projection is DB_ALL_COL, so cursor column j is DB_ALL_COL[j]; a NULL cell
				// becomes a null value in the map.
				record.put(Globals.DB_ALL_COL[j], cursor.getString(j));
			}
			records.add(record);
		}
		cursor.close();
		return records;
	}
}
