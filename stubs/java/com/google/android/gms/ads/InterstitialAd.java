// Stand-in for Google Mobile Ads (not served here): loadAd makes it loaded; show uses a loaded ad
// up and reports it closed on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	AdListener adListener;
	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		// Loaded at once without calling onAdLoaded, unlike Google Mobile Ads, which loads
		// asynchronously.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (adListener != null) {
						adListener.onAdClosed();
					}
				}
			});
		}
	}
}
