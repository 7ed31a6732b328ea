package com.beltator.marathiwebseries;

/**
 * Static container class for holding a reference to your YouTube Developer Key.
 */

public class DeveloperKey {
	/**
	 * Read by PlayerViewDemoActivity.formatUI when it initializes the YouTube player view.
	 */
	public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
}
