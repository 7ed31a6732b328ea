// Stand-in for the YouTube Android Player API (not served here): why a player could not start.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
	/**
	 * Only two values here; the library's enum also has SUCCESS, NETWORK_ERROR and more.
	 */
	SERVICE_MISSING, INTERNAL_ERROR;

	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING;
	}

	// Offers to install the player service; the activity gets requestCode back in onActivityResult.
	public Dialog getErrorDialog(final Activity activity, final int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("The YouTube service is missing.")
				.setPositiveButton("Get YouTube", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.google.android.youtube")), requestCode);
					}
				}).create();
	}
}
