// Stand-in for the YouTube Android Player API (not served here): a plain solid view that plays
// nothing. initialize reports success on the main looper with the player bound to this view.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

	public final Player player = new Player();

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF5A1010);
	}

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
			}
		});
	}

	// Keeps the cued or loaded video and tells its listeners of loading and of fullscreen changes.
	public static class Player implements YouTubePlayer {
		public String videoId;
		public boolean playing, fullscreen;
		OnFullscreenListener fullscreenListener;
		PlayerStateChangeListener stateListener;

		@Override
		public void cueVideo(String videoId) {
			load(videoId, false);
		}

		@Override
		public void loadVideo(String videoId) {
			load(videoId, true);
		}

		void load(final String id, boolean play) {
			videoId = id;
			// Nothing plays; playing only records a non-empty loadVideo id, unlike the library's
			// player.
			playing = play && id != null && !id.isEmpty();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (stateListener != null) {
						if (id == null || id.isEmpty()) {
							stateListener.onError(ErrorReason.NOT_PLAYABLE);
						} else {
							stateListener.onLoaded(id);
						}
					}
				}
			});
		}

		@Override
		public void pause() {
			playing = false;
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			if (this.fullscreen != fullscreen) {
				this.fullscreen = fullscreen;
				if (fullscreenListener != null) {
					fullscreenListener.onFullscreen(fullscreen);
				}
			}
		}

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
			fullscreenListener = listener;
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			stateListener = listener;
		}
	}
}
