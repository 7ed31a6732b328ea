/*
 * Runs stubs/ContentServer.java as a separate java process, once for the class, serving a
 * temporary folder's files on a free port. Each test writes the promoted-apps list as
 * PID_PROJECTS.json, points API_NEW_STREAMS at a server and starts the app. It then waits up to 20
 * seconds for the categories fragment's fetch thread and reads the activity's zcList, listed as
 * name/extra2.
 */
package com.beltator.marathiwebseries.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.beltator.marathiwebseries.Rows;
import com.beltator.marathiwebseries.activities.MainActivity;
import com.beltator.marathiwebseries.globals.Globals;
import com.beltator.marathiwebseries.util.ZonConApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

/** The promoted-apps fetch against the content server stand-in, stubs/ContentServer.java. */
@RunWith(RobolectricTestRunner.class)
public class FetchTest {
	static Path folder;
	static Process server;
	static String url;

	static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		// Binding port 0 lets the system pick a free port, which is released so the server can
		// take it.
		return socket.getLocalPort();
	}

	@BeforeClass
	public static void startServer() throws Exception {
		folder = Files.createTempDirectory("content");
		int port = freePort();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ContentServer.java",
				folder.toString(), "" + port).redirectErrorStream(true).start();
		// Blocks until the server prints its first line, so the tests start only after the server
		// has written something.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		url = "http://localhost:" + port + "/";
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	/**
	 * Builds one app entry: extra1 carries its periods, extra2 the values paired with them, the
	 * thumbnail path becomes urlIcon and the second url value becomes urlDownload.
	 */
	static String app(String title, String extra1, String extra2, String download) {
		return "{\"items\": {\"idProductitems\": \"1\", \"title\": \"" + title + "\", \"subtitle\": \"\", \"content\": \"\", "
				+ "\"extra1\": \"" + extra1 + "\", \"extra2\": \"" + extra2 + "\"}, "
				+ "\"pictures\": [{\"pathOriginal\": \"\", \"pathProcessed\": \"\", \"pathThumbnail\": \"icon-" + title + "\"}], "
				+ "\"urls\": [{\"caption\": \"\", \"value\": \"web-" + title + "\"}, {\"caption\": \"\", \"value\": \"" + download + "\"}]}";
	}

	static String stream(String name, String... apps) {
		return "{\"productstream\": {\"idProductstreamContainer\": \"1\", \"name\": \"" + name + "\"}, "
				+ "\"productitems\": [" + String.join(", ", apps) + "]}";
	}

	static MainActivity fetch(String api, String... streams) throws Exception {
		Files.write(folder.resolve(Globals.PID_PROJECTS + ".json"), ("[" + String.join(", ", streams) + "]").getBytes("UTF-8"));
		Globals.API_NEW_STREAMS = api;
		MainActivity activity = Rows.start();
		((FragmentCategories) activity.fragMgr.findFragmentByTag(FragmentCategories.NAME)).thMain.join(20000);
		return activity;
	}

	static String entries(MainActivity activity) {
		String entries = "";
		for (ZonConApp zc : activity.zcList) {
			entries += zc.name + "/" + zc.extra2 + " ";
		}
		return entries.trim();
	}

	/**
	 * Read once at class load; a period from today to today, e.g. "5/3-5/3" on 5 March, covers
	 * only this day.
	 */
	static int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH), month = Calendar.getInstance().get(Calendar.MONTH) + 1;
	static String today = day + "/" + month, period = today + "-" + today;

	@Test
	public void fetchFillsTheCustomerStreamsAppsOnceAndTwiceMoreInAPeriod() throws Exception {
		MainActivity activity = fetch(url,
				stream("BELTATOR apps", app("Plain", "", "", "store/plain"), app("Dated", period, "festive", "store/dated"),
						// An app with no urls is kept.
						app("Bare", "", "", "").replaceFirst("\"urls\": \\[.*\\]", "\"urls\": []"),
						app("Self", "", "", "store/com.beltator.marathiwebseries")),
				stream("Other apps", app("Foreign", "", "", "store/foreign")));
		// Plain and Bare appear once and Dated three times with its extra2. Self is left out
		// because its download ends in this app's package. The stream whose name lacks the
		// customer name adds nothing.
		assertEquals("Plain/null Dated/festive Dated/festive Dated/festive Bare/null", entries(activity));
		assertEquals("icon-Plain", activity.zcList.get(0).urlIcon);
		assertEquals("store/plain", activity.zcList.get(0).urlDownload);
	}

	@Test
	public void periodsCountWhenTheyCoverTodayAndPairWithExtra2() throws Exception {
		// month % 12 + 1 wraps December to 1, so outside is the whole of next month and never
		// covers today.
		int next = month % 12 + 1;
		String outside = "1/" + next + "-28/" + next;
		// Across two months: from today to the 1st of next month, or in December from 1 November.
		String across = month < 12 ? today + "-1/" + next : "1/11-" + today;
		MainActivity activity = fetch(url, stream("beltator", app("Outside", outside, "o", "a"), app("Across", across, "x", "b"),
				app("Second", outside + ";" + period, "o;s", "c"), app("Unequal", period, "u;v", "d"), app("Video", "wKJ9KzGQq0w", "v", "e")));
		// Second's second period covers today and pairs with its second extra2, "s". Unequal has
		// one period but two extra2 values and counts once, and an extra1 that is not a period
		// also counts once.
		assertEquals("Outside/null Across/x Across/x Across/x Second/s Second/s Second/s Unequal/null Video/null", entries(activity));
	}

	@Test
	public void failureAnswerOrNoServerAddsNothing() throws Exception {
		// With the list file gone, the server has nothing to answer, and the fetch adds nothing.
		Files.deleteIfExists(folder.resolve(Globals.PID_PROJECTS + ".json"));
		Globals.API_NEW_STREAMS = url;
		MainActivity failure = Rows.start();
		((FragmentCategories) failure.fragMgr.findFragmentByTag(FragmentCategories.NAME)).thMain.join(20000);
		assertEquals(0, failure.zcList.size());

		MainActivity noServer = fetch("http://localhost:" + freePort() + "/", stream("beltator", app("Plain", "", "", "a")));
		assertEquals(0, noServer.zcList.size());
		// The failed connection leaves the activity running.
		assertFalse(noServer.isFinishing());
	}
}
