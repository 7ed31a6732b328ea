/*
 * Checks the path from the launcher into MainActivity. The launcher's one started intent names
 * MainActivity and the launcher finishes. The activity built from that intent shows the categories
 * fragment as its single back-stack entry.
 */
package com.beltator.marathiwebseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beltator.marathiwebseries.activities.LaunchActivity;
import com.beltator.marathiwebseries.activities.MainActivity;
import com.beltator.marathiwebseries.fragments.FragmentCategories;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensMainActivityWithTheCategories() {
		Rows.stream("0", "Terms");
		Rows.stream("1", "Pune Diaries");
		Rows.stream("2", "College Days");
		LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Rows.idle();
		assertEquals(1, activity.fragMgr.getBackStackEntryCount());
		assertTrue(activity.fragMgr.findFragmentByTag(FragmentCategories.NAME).isVisible());
		// The stream with srv_id "0" is not listed, and the menu glyph and title come before the
		// names in drawing order.
		assertEquals("[\u2630, Web Series, Pune Diaries, College Days]", Rows.texts(activity.getWindow().getDecorView()).toString());
	}
}
