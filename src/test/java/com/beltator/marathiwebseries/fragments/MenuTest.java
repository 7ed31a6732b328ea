/*
 * Robolectric tests of the options menu and of the main activity's bar, back handling and banner.
 * Each test starts a fresh MainActivity over a Terms stream seeded with one HTML item, and
 * openMenu opens the menu through tvMenu. Rows.idle follows each step whose effect arrives through
 * work posted to the main looper, so the assertions see that effect.
 */
package com.beltator.marathiwebseries.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.beltator.marathiwebseries.Rows;
import com.beltator.marathiwebseries.activities.MainActivity;
import com.beltator.marathiwebseries.globals.Globals;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	MainActivity activity;

	@Before
	public void startWithTheTermsStream() {
		String terms = Rows.stream("0", "Terms");
		// The id that Rows.stream returned becomes the item's foreign key, which ties the item to
		// the Terms stream.
		Rows.insert(Globals.DB_RECORD_TYPE_ITEM, Globals.DB_COL_FOREIGN_KEY, terms, Globals.DB_COL_CONTENT, "Be kind.<br />Share.");
		activity = Rows.start();
	}

	/**
	 * Idling lets the menu's fragment transaction finish before the tag lookup, which could
	 * otherwise find nothing and return null.
	 */
	FragmentMenu openMenu() {
		activity.tvMenu.performClick();
		Rows.idle();
		return (FragmentMenu) activity.fragMgr.findFragmentByTag(FragmentMenu.NAME);
	}

	@Test
	public void optionsShowTheVersionAndBackRestoresTheBar() {
		FragmentMenu menu = openMenu();
		assertEquals("Options", activity.tvTitle.getText().toString());
		assertEquals("\u2190", activity.tvMenu.getText().toString());
		assertEquals("Version 1.0", menu.tvVesion.getText().toString());
		activity.onBackPressed();
		assertEquals("Web Series", activity.tvTitle.getText().toString());
		assertEquals("\u2630", activity.tvMenu.getText().toString());
		// Back pops only the menu, leaving the single entry the activity starts with.
		assertEquals(1, activity.fragMgr.getBackStackEntryCount());
	}

	@Test
	public void shareOpensAChooserForTheStoreLink() {
		openMenu().tvShare.performClick();
		// The share intent travels inside the chooser as EXTRA_INTENT, so its type and extras are
		// read from there.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share This App", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals(Globals.SHARE_SUBJECT, share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Globals.SHARE_CONTENT + Globals.MARKET_URL_PREFIX_2 + "com.beltator.marathiwebseries",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void termsShowTheFirstItemOfTheFirstStream() {
		openMenu().tvTerms.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Terms of Use", shadowOf(dialog).getTitle().toString());
		// The stored <br /> arrives as a newline, so the item is shown converted from HTML, not as
		// raw markup.
		assertEquals("Be kind.\nShare.", shadowOf(dialog).getMessage().toString());
		assertEquals("Agree", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void backOnTheCategoriesAsksBeforeClosing() {
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm Exit", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Rows.idle();
		assertFalse(activity.isFinishing());

		// An interstitial that asks for no other once shown
		activity.mInterstitialAd = new InterstitialAd(activity);
		activity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Rows.idle();
		// The stub's show clears loaded, so false here proves show ran; idling first let its
		// posted onAdClosed run.
		assertFalse("interstitial shown", activity.mInterstitialAd.isLoaded());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerListenerSizesTheContentFrame() {
		int bar = activity.dpToPixels(Globals.BAR_HEIGHT);
		// Calling the listener directly stands in for a failed load: with a 1000 px screen and a
		// 100 px bar, flMain gets 900.
		activity.banner.getAdListener().onAdFailedToLoad(3);
		assertEquals(View.GONE, activity.banner.getVisibility());
		assertEquals(Globals.SCREEN_HEIGHT - bar, activity.flMain.getLayoutParams().height);

		// The stub posts onAdLoaded, so only after idling does the banner show and flMain lose a
		// second bar, giving 800 in the same example.
		activity.banner.loadAd(new AdRequest.Builder().build());
		Rows.idle();
		assertEquals(View.VISIBLE, activity.banner.getVisibility());
		assertEquals(Globals.SCREEN_HEIGHT - 2 * bar, activity.flMain.getLayoutParams().height);
	}
}
