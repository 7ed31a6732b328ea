/*
 * Turns a failed player start into a retry loop. onInitializationFailure shows the result's dialog
 * under RECOVERY_DIALOG_REQUEST, the dialog's outcome returns through onActivityResult, and that
 * initializes the subclass's provider again with this activity as listener. A second failure
 * therefore lands in onInitializationFailure once more.
 */
package com.beltator.marathiwebseries;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * An activity that hosts a YouTube player and shows a failed player start: a recoverable one as
 * the result's error dialog, after which the player is initialized again; any other as a toast.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	/**
	 * Tags the error dialog's result so onActivityResult can tell it apart; results with any other
	 * request code are ignored there.
	 */
	protected static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			Toast.makeText(this, "Could not start the player: " + errorReason, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from the recovery the error dialog offered, so the player is tried again.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Runs for every result code, a cancelled dialog included, so each return from the
			// dialog starts one more attempt.
			getYouTubePlayerProvider().initialize(DeveloperKey.DEVELOPER_KEY, this);
		}
	}

	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
