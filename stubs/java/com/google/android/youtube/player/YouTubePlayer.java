// Stand-in for the YouTube Android Player API (not served here): the player and its listeners, as
// far as the app calls them. YouTubePlayerView.Player is the player.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	void cueVideo(String videoId);

	void loadVideo(String videoId);

	void pause();

	void setFullscreen(boolean fullscreen);

	void setOnFullscreenListener(OnFullscreenListener listener);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean fullscreen);
	}

	interface PlayerStateChangeListener {
		void onLoaded(String videoId);

		void onError(ErrorReason reason);
	}

	enum ErrorReason {
		/**
		 * Only one reason here; the library also has NETWORK_ERROR, UNAUTHORIZED_OVERLAY and more.
		 */
		NOT_PLAYABLE
	}
}
