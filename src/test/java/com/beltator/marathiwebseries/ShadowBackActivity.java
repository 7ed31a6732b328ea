/*
 * Replaces the back handling of every Activity in the tests. The @Implementation method forwards
 * to the reflector interface, whose @Direct method runs the real Activity code instead of the
 * shadow. Tests that press back after opening a fragment, as BrowseTest does, then see the
 * previous fragment again.
 */
package com.beltator.marathiwebseries;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's ShadowActivity makes Activity.onBackPressed finish at once; on a device it first
 * pops the fragment back stack. This shadow (robolectric.properties) runs the platform's method.
 */
@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {
	@RealObject Activity activity;

	@Implementation
	protected void onBackPressed() {
		reflector(PlatformActivity.class, activity).onBackPressed();
	}

	@ForType(Activity.class)
	interface PlatformActivity {
		@Direct
		void onBackPressed();
	}
}
