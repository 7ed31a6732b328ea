/*
 * Forwards the launch to MainActivity and finishes itself, so back from MainActivity does not
 * return here; it also holds two mutable timeout settings.
 */
package com.beltator.marathiwebseries.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens MainActivity and finishes.
 */
public class LaunchActivity extends Activity {
	// Timeouts in milliseconds of the categories screen's fetch
	public static int CONN_TIMEOUT = 10000;
	public static int SOCK_TIMEOUT = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
