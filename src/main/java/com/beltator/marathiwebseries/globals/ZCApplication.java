/*
 * Application subclass that opens one database connection when the process starts and exposes it
 * through a public field.
 */
package com.beltator.marathiwebseries.globals;

import android.app.Application;

import com.beltator.marathiwebseries.db.DbConnection;

public class ZCApplication extends Application {
	
	public DbConnection conn;
	public Boolean IS_CLICKED = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		conn = new DbConnection(getApplicationContext());
		// Calls open() only when the new connection reports itself closed.
		if(!conn.isOpen()) {
			conn.open();
		}
	}
	
}
