/*
 * Order matters in this manual run. The server property is applied before anything starts, so the
 * fetch and the thumbnails already use it, and the SQL seeds the database before the launcher
 * runs. After a real-time wait, the decor view is listed as texts and drawn.
 */
package com.beltator.marathiwebseries;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.beltator.marathiwebseries.activities.LaunchActivity;
import com.beltator.marathiwebseries.activities.MainActivity;
import com.beltator.marathiwebseries.db.ZCSQLiteHelper;
import com.beltator.marathiwebseries.globals.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start in its host, Robolectric (not run by the plain test command):
 * mvn -q test -Dtest=Start [-Dsql=FILE] [-Dserver=URL]
 * Runs FILE's SQL statements on the app's database, points the content and thumbnail servers at
 * URL, starts the launcher, prints the texts the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String server = System.getProperty("server", "http://localhost:8080/");
		Globals.API_NEW_STREAMS = server;
		Globals.YOUTUBE_TH_PREFIX = server + "vi/";
		if (System.getProperty("sql") != null) {
			ZCSQLiteHelper helper = new ZCSQLiteHelper(RuntimeEnvironment.getApplication());
			// The file is split at a semicolon followed by whitespace up to a line break, so each
			// statement must end its line with ";", and blank pieces are skipped. For example,
			// "insert ...;\ninsert ...;\n" runs two statements.
			for (String statement : new String(Files.readAllBytes(Paths.get(System.getProperty("sql"))), "UTF-8").split(";\\s*\n")) {
				if (!statement.trim().isEmpty()) {
					helper.getWritableDatabase().execSQL(statement);
				}
			}
			helper.close();
		}
		Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Building from the launcher's started intent gives MainActivity exactly what the launcher
		// sent.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		// Gives the promoted-apps fetch and the thumbnail downloads their time.
		for (int i = 0; i < 30; i++) {
			// Thirty rounds of 100 ms real sleep give background threads time to finish, and each
			// idle delivers what they posted to the main looper.
			Thread.sleep(100);
			Rows.idle();
		}
		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen texts: " + Rows.texts(screen));
		System.out.println("Promoted apps: " + activity.zcList.size());
		// Drawing yields real pixels only under the native graphics mode set on the class.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Wrote target/screen.png");
	}
}
