/*
 * Drives the categories grid, a stream's paged list and the thumbnail cache through the started
 * app. Before each test, thumbnail addresses point at a fresh temporary folder as a file URL.
 * serve puts a PNG where a video's thumbnail address leads, so a download reads that file. Tests
 * still call Rows.idle after each action so queued results reach the views.
 */
package com.beltator.marathiwebseries.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltator.marathiwebseries.Rows;
import com.beltator.marathiwebseries.activities.MainActivity;
import com.beltator.marathiwebseries.globals.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {
	File server;

	@Before
	public void thumbnailsFromAFolder() throws IOException {
		server = Files.createTempDirectory("thumbnails").toFile();
		// A directory's file URI ends in a slash, so prefix, id and postfix form a path inside
		// this folder.
		Globals.YOUTUBE_TH_PREFIX = server.toURI().toString();
		// Downloads run at once; their results still come back through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void png(File file) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	void serve(String idVideo) throws IOException {
		png(new File(server, idVideo + Globals.YOUTUBE_TH_POSTFIX));
	}

	static FragmentCategories grid(MainActivity activity) {
		return (FragmentCategories) activity.fragMgr.findFragmentByTag(FragmentCategories.NAME);
	}

	static View tile(MainActivity activity, int row, int column) {
		// llContainer holds one view per grid row, and each row holds its tiles from left to
		// right.
		return ((ViewGroup) grid(activity).llContainer.getChildAt(row)).getChildAt(column);
	}

	@Test
	public void gridShowsEveryStreamButRowZeroTwoToARow() {
		Rows.stream("0", "Terms");
		Rows.stream("1", "Pune Diaries");
		// ContentValues stores both apostrophes as given; the grid shows a single one.
		Rows.stream("2", "Mumbai''s Nights");
		Rows.stream("3", "College Days");
		MainActivity activity = Rows.start();
		// Stream "0" is left out, so the three other streams fill one full row and a half row.
		assertEquals(2, grid(activity).llContainer.getChildCount());
		assertEquals("[Pune Diaries, Mumbai's Nights]", Rows.texts(grid(activity).llContainer.getChildAt(0)).toString());
		assertEquals("[College Days]", Rows.texts(grid(activity).llContainer.getChildAt(1)).toString());

		// A quick second tap opens nothing more; back on the categories, tiles respond again.
		tile(activity, 0, 0).performClick();
		// The second tap comes before the looper runs, yet only one list is pushed, so the back
		// stack holds the categories and one list.
		tile(activity, 0, 0).performClick();
		Rows.idle();
		assertEquals(2, activity.fragMgr.getBackStackEntryCount());
		// Back shows the categories again and re-enables taps, so the next tap opens a stream.
		activity.onBackPressed();
		assertEquals("Web Series", activity.tvTitle.getText().toString());
		tile(activity, 1, 0).performClick();
		Rows.idle();
		assertEquals("College Days", activity.tvTitle.getText().toString());
		// A stream with no items still hides the loading overlay.
		assertEquals(View.GONE, activity.rlLoading.getVisibility());
	}

	void scrollToEnd(FragmentList list) {
		list.sv.scrollTo(0, list.sv.getChildAt(0).getHeight());
		Rows.idle();
	}

	@Test
	public void listShowsFifteenRowsAndFifteenMoreAtEachEnd() throws IOException {
		Rows.stream("0", "Terms");
		String stream = Rows.stream("7", "Pune Diaries");
		for (int i = 0; i < 32; i++) {
			// Only item 1 has extra2 "1", and its row carries the Must Watch label.
			Rows.item(stream, "i" + i, "Episode " + i, "v" + i, i == 1 ? "1" : "0");
		}
		serve("v0");
		MainActivity activity = Rows.start();
		tile(activity, 0, 0).performClick();
		Rows.idle();
		FragmentList list = (FragmentList) activity.fragMgr.findFragmentByTag(FragmentList.NAME);
		assertEquals("Pune Diaries", activity.tvTitle.getText().toString());
		assertEquals("\u2190", activity.tvMenu.getText().toString());
		assertEquals("[Episode 0, Must Watch, Episode 1, Episode 2]", Rows.texts(list.llContainer).subList(0, 4).toString());
		// Only v0 is served, so the first row's thumbnail is the only one that can load.
		assertNotNull(((ImageView) list.v.findViewById(FragmentList.IMG_PREFIX)).getDrawable());
		assertEquals(View.GONE, activity.rlLoading.getVisibility());
		// Each block is its rows and one trailing spacer, which the next block replaces.
		assertEquals(16, list.llContainer.getChildCount());
		scrollToEnd(list);
		// The second block adds 15 rows and a new spacer in place of the old one: 15 + 15 + 1 =
		// 31, with Episode 29 at index 29.
		assertEquals(31, list.llContainer.getChildCount());
		assertEquals("Episode 29", Rows.texts(list.llContainer.getChildAt(29)).get(0));
		scrollToEnd(list);
		scrollToEnd(list);
		// The third block holds the last two items: 30 + 2 + 1 = 33. The fourth scroll finds
		// nothing more and leaves the plain spacer last.
		assertEquals(33, list.llContainer.getChildCount());
		assertEquals(View.class, list.llContainer.getChildAt(32).getClass());
		assertEquals(View.GONE, activity.rlLoading.getVisibility());
	}

	@Test
	public void thumbnailsComeFromTheCacheElseAreDownloadedAndCached() throws IOException {
		Rows.stream("0", "Terms");
		String[] videos = {"cached", "tiny", "broken", "fresh"};
		for (String idVideo : videos) {
			// Each video gets its own stream, named after it, with one item, so grid tile j,
			// counted from 1, shows videos[j - 1].
			Rows.item(Rows.stream(idVideo, idVideo), "1", "Episode", idVideo, "0");
		}
		File cache = RuntimeEnvironment.getApplication().getFilesDir();
		png(new File(cache, "cached"));
		byte[] cachedBytes = Files.readAllBytes(new File(cache, "cached").toPath());
		Files.write(new File(cache, "tiny").toPath(), new byte[10]);
		Files.write(new File(cache, "broken").toPath(), new byte[100]);
		// cached is never served, so its drawable can only come from its file; the others are
		// served, so a download is possible for them.
		serve("tiny");
		serve("broken");
		serve("fresh");
		MainActivity activity = Rows.start();
		for (int j = 1; j <= videos.length; j++) {
			ImageView tile = (ImageView) grid(activity).v.findViewById(FragmentCategories.IMG_PREFIX + j);
			File file = new File(cache, videos[j - 1]);
			if (videos[j - 1].equals("broken")) {
				// An undecodable cache file is only dropped; a later start downloads it.
				assertNull(tile.getDrawable());
				assertFalse(file.exists());
			} else {
				assertNotNull(videos[j - 1], tile.getDrawable());
				assertNotNull(BitmapFactory.decodeFile(file.getPath()));
			}
		}
		// The good cache file is used as it is and is not rewritten.
		assertArrayEquals(cachedBytes, Files.readAllBytes(new File(cache, "cached").toPath()));
		// The 10-byte file counts as absent and is replaced by the download, while the 100-byte
		// one above was only deleted.
		assertTrue(new File(cache, "tiny").length() > 10);
	}
}
