/*
 * Callbacks from a video player view for loading, playback, position updates, pause, error, click,
 * completion, and mute and fullscreen changes, plus one method that returns a boolean on whether
 * to start playing.
 */
package com.dranevia.mobilesdk.vast;

public interface VideoPlayerListener {
	public void onVideoLoaded(VideoPlayerView source);
	public void onVideoPlayed(VideoPlayerView source);
	public void onDurationUpdate(VideoPlayerView source, int currentPosition);
	public void onVideoPaused(VideoPlayerView source);
	public void onVideoError(VideoPlayerView source);
	public void onVideoClicked(VideoPlayerView source);
	public void onVideoComplete(VideoPlayerView source);
	public void onVolumeMuted(VideoPlayerView source, boolean isMuted);
	public void onFullScreen(VideoPlayerView source, boolean isFullscreen);
	public boolean shouldStartPlayVideo(VideoPlayerView source);
}
