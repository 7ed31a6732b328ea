/*
 * Writes info-level messages under the tag "mego", only while Globals.LOG is true.
 */
package com.beltator.marathiwebseries.util;

import android.util.Log;

import com.beltator.marathiwebseries.globals.Globals;

public class MLog {
	
	public static void log(String logMsg) {
		if(Globals.LOG) {
			Log.i("mego", logMsg);
		}
	}

}
