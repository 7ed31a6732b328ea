/*
 * Robolectric tests of video playback. Setup seeds a Pune Diaries stream of three items, starts
 * MainActivity and taps the first category cell to open its list; play then taps a row and returns
 * the stubbed player the activity holds. The tests follow the interstitial counter, fullscreen and
 * back handling, recovery from a failed player start, and the demo player activity.
 */
package com.beltator.marathiwebseries.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.beltator.marathiwebseries.PlayerViewDemoActivity;
import com.beltator.marathiwebseries.R;
import com.beltator.marathiwebseries.Rows;
import com.beltator.marathiwebseries.activities.MainActivity;
import com.beltator.marathiwebseries.globals.Globals;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	MainActivity activity;

	@Before
	public void openAList() {
		// Each video start advances this static counter, so every test begins from zero.
		Globals.INTERSTITIAL_CLIKS = 0;
		// Thumbnails are looked for where none is, so no test reaches the network.
		Globals.YOUTUBE_TH_PREFIX = "file:/nonexistent/";
		Rows.stream("0", "Terms");
		String stream = Rows.stream("5", "Pune Diaries");
		for (int i = 0; i < 3; i++) {
			// Row i plays "video" + i, so tapping row 1 plays video1.
			Rows.item(stream, "i" + i, "Episode " + i, "video" + i, "0");
		}
		activity = Rows.start();
		FragmentCategories grid = (FragmentCategories) activity.fragMgr.findFragmentByTag(FragmentCategories.NAME);
		((ViewGroup) grid.llContainer.getChildAt(0)).getChildAt(0).performClick();
		Rows.idle();
	}

	/**
	 * Idling lets the stub view's posted initialization reach the activity; the cast holds because
	 * the stub passes its own Player.
	 */
	YouTubePlayerView.Player play(int row) {
		((FragmentList) activity.fragMgr.findFragmentByTag(FragmentList.NAME)).llContainer.getChildAt(row).performClick();
		Rows.idle();
		return (YouTubePlayerView.Player) activity.yPlayer;
	}

	@Test
	public void tappingARowPlaysItsVideo() {
		YouTubePlayerView.Player player = play(1);
		assertEquals("video1", player.videoId);
		assertTrue(player.playing);
		assertEquals(View.GONE, activity.rlLoading.getVisibility());
		assertEquals(1, Globals.INTERSTITIAL_CLIKS);
	}

	@Test
	public void interstitialLoadsOnTheFirstStartAndShowsFromTheThird() {
		activity.mInterstitialAd = new InterstitialAd(activity);
		YouTubePlayerView.Player player = play(0);
		assertTrue(activity.mInterstitialAd.isLoaded());
		YouTubePlayerView view = (YouTubePlayerView) activity.findViewById(R.id.youtube_view);
		// Calling the listener again simulates a second start: the counter goes from 1 to 2, short
		// of showing, so the ad stays loaded.
		activity.onInitializationSuccess(view, player, false);
		assertEquals(2, Globals.INTERSTITIAL_CLIKS);
		assertTrue(activity.mInterstitialAd.isLoaded());
		// The third start reaches the show point: the counter resets to 0 and show uses the ad up.
		activity.onInitializationSuccess(view, player, false);
		assertEquals(0, Globals.INTERSTITIAL_CLIKS);
		assertFalse("shown", activity.mInterstitialAd.isLoaded());

		// None loaded at the frequency: one is asked for and the count goes on.
		Globals.INTERSTITIAL_CLIKS = 2;
		activity.mInterstitialAd = new InterstitialAd(activity);
		activity.onInitializationSuccess(view, player, false);
		assertEquals(3, Globals.INTERSTITIAL_CLIKS);
		assertTrue(activity.mInterstitialAd.isLoaded());
	}

	@Test
	public void backInFullscreenLeavesFullscreenThenBackReturnsToTheList() {
		YouTubePlayerView.Player player = play(0);
		// The stub calls the fullscreen listener only on a change, so this call reaches the
		// handler the activity set.
		player.setFullscreen(true);
		// Back in fullscreen leaves fullscreen, pauses and shows the interstitial, but keeps the
		// player on the back stack.
		activity.onBackPressed();
		assertFalse("interstitial shown", activity.mInterstitialAd.isLoaded());
		assertFalse(player.playing);
		assertFalse(player.fullscreen);
		assertFalse(activity.fullScreen);
		assertEquals(3, activity.fragMgr.getBackStackEntryCount());

		activity.onBackPressed();
		assertEquals(2, activity.fragMgr.getBackStackEntryCount());
		assertEquals("Pune Diaries", activity.tvTitle.getText().toString());
		assertEquals("video2", play(2).videoId);
	}

	@Test
	public void failedStartShowsTheErrorDialogAndRetriesOrAToast() {
		YouTubePlayerView.Player player = play(0);
		YouTubePlayerView view = (YouTubePlayerView) activity.findViewById(R.id.youtube_view);
		// SERVICE_MISSING is recoverable in the stub, so the activity shows the error dialog,
		// whose button starts recovery for a result.
		activity.onInitializationFailure(view, YouTubeInitializationResult.SERVICE_MISSING);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Rows.idle();
		ShadowActivity.IntentForResult recovery = shadowOf(activity).getNextStartedActivityForResult();
		// Clearing the id makes the check below prove that the RESULT_OK return started the video
		// again.
		player.videoId = null;
		shadowOf(activity).receiveResult(recovery.intent, Activity.RESULT_OK, null);
		Rows.idle();
		assertEquals("video0", player.videoId);

		// INTERNAL_ERROR is not recoverable, so a toast naming the result appears instead.
		activity.onInitializationFailure(view, YouTubeInitializationResult.INTERNAL_ERROR);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("INTERNAL_ERROR"));
	}

	@Test
	public void playerDemoCuesItsVideoAndBackShrinksIt() {
		// The demo cues a fixed id once its posted initialization runs, so nothing plays.
		PlayerViewDemoActivity demo = Robolectric.buildActivity(PlayerViewDemoActivity.class).setup().get();
		Rows.idle();
		YouTubePlayerView.Player player = ((YouTubePlayerView) demo.findViewById(R.id.youtube_view)).player;
		assertEquals("wKJ9KzGQq0w", player.videoId);
		assertFalse(player.playing);
		demo.onBackPressed();
		// Back shrinks the window to 200 by 200 instead of finishing.
		assertEquals(200, demo.getWindow().getAttributes().width);
		assertEquals(200, demo.getWindow().getAttributes().height);
		assertFalse(demo.isFinishing());
	}
}
