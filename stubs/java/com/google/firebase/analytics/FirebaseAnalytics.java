// Stand-in for Firebase Analytics (not served here): records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
	/**
	 * A new instance each call, unlike Firebase's singleton.
	 */
	public static FirebaseAnalytics getInstance(Context context) {
		return new FirebaseAnalytics();
	}
}
