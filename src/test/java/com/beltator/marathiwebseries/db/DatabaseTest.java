/*
 * Exercises DbConnection through the application's own connection against rows written by Rows,
 * then calls the helper's upgrade directly to see the table emptied.
 */
package com.beltator.marathiwebseries.db;

import static org.junit.Assert.assertEquals;

import com.beltator.marathiwebseries.Rows;
import com.beltator.marathiwebseries.globals.Globals;
import com.beltator.marathiwebseries.globals.ZCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Test
	public void retrieveRecordsMatchesEveryValueInIdOrderAndAnUpgradeEmptiesTheTable() {
		String a = Rows.stream("1", "A");
		String b = Rows.stream("2", "B");
		Rows.item(b, "7", "B first", "v1", "0");
		Rows.item(a, "7", "A only", "v2", "0");
		Rows.item(b, "8", "B second", "v3", "1");
		HashMap<String, String> conditions = new HashMap<String, String>();
		conditions.put(Globals.DB_COL_TYPE, Globals.DB_RECORD_TYPE_ITEM);
		conditions.put(Globals.DB_COL_FOREIGN_KEY, b);
		DbConnection conn = ((ZCApplication) RuntimeEnvironment.getApplication()).conn;

		ArrayList<HashMap<String, String>> records = conn.retrieveRecords(conditions);
		assertEquals(2, records.size());
		assertEquals("B first", records.get(0).get(Globals.DB_COL_TITLE));
		// Rows get ids 1 to 5 in insert order, so b's items are 3 and 5, and sorting by _id puts
		// "B first" before the id-5 row.
		assertEquals("5", records.get(1).get(Globals.DB_COL_ID));
		assertEquals("1", records.get(1).get(Globals.DB_COL_EXTRA_2));
		// Every column of DB_ALL_COL appears as a key, even those the insert left empty.
		assertEquals(new TreeSet<String>(Arrays.asList(Globals.DB_ALL_COL)), new TreeSet<String>(records.get(0).keySet()));

		ZCSQLiteHelper helper = new ZCSQLiteHelper(RuntimeEnvironment.getApplication());
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		assertEquals(0, conn.retrieveRecords(conditions).size());
		// The next id is 1, not 6, so the upgrade recreated the table and its key counter rather
		// than only deleting rows.
		assertEquals("1", Rows.stream("3", "C"));
	}
}
