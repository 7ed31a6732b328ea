/*
 * Test fixtures that write rows into the app's database file through their own helper and start
 * MainActivity through its full lifecycle. They also flatten a view tree into its visible texts,
 * so a test can compare a whole screen with one string.
 */
package com.beltator.marathiwebseries;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltator.marathiwebseries.activities.MainActivity;
import com.beltator.marathiwebseries.db.ZCSQLiteHelper;
import com.beltator.marathiwebseries.globals.Globals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helper: rows in the app's database, the started app, and the texts a screen shows. */
public class Rows {

	/** Inserts a row of the given type and columns; returns its _id. */
	public static String insert(String type, String... columnValues) {
		ContentValues values = new ContentValues();
		values.put(Globals.DB_COL_TYPE, type);
		// Arguments alternate column and value, e.g. ("srv_id", "7", "name", "A"); an odd count
		// throws on the missing value.
		for (int i = 0; i < columnValues.length; i += 2) {
			values.put(columnValues[i], columnValues[i + 1]);
		}
		ZCSQLiteHelper helper = new ZCSQLiteHelper(RuntimeEnvironment.getApplication());
		// The helper is closed right after, and the app's own connection reads the same database
		// file; a failed insert comes back as "-1".
		long id = helper.getWritableDatabase().insert(Globals.DB_TABLE, null, values);
		helper.close();
		return String.valueOf(id);
	}

	public static String stream(String srvId, String name) {
		return insert(Globals.DB_RECORD_TYPE_STREAM, Globals.DB_COL_SRV_ID, srvId, Globals.DB_COL_NAME, name);
	}

	/**
	 * stream is the _id that stream returned, not its srv_id; idVideo is stored in extra1.
	 */
	public static String item(String stream, String srvId, String title, String idVideo, String extra2) {
		return insert(Globals.DB_RECORD_TYPE_ITEM, Globals.DB_COL_FOREIGN_KEY, stream, Globals.DB_COL_SRV_ID, srvId,
				Globals.DB_COL_TITLE, title, Globals.DB_COL_EXTRA_1, idVideo, Globals.DB_COL_EXTRA_2, extra2);
	}

	public static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs what the start posted to the main looper, so that work has happened before a test
		// looks.
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible TextViews under view, in drawing order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// A hidden view hides its whole subtree, so nothing under it is listed; empty texts are
		// skipped, and a parent comes before its children.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
