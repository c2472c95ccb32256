/*
 * A video player widget that builds its whole view tree in code: a black container holding a
 * VideoView, a loading spinner, a poster image on top, and a translucent bottom control bar with a
 * play/pause icon, a seek track, a volume track and a full-screen toggle. Taps, key presses and
 * the public play, pause and setFullScreen calls all go through onClick, which either toggles
 * playback or moves the container in and out of the activity's content view. While video plays, a
 * background Runnable posts a message every second to a Handler on the creating thread; that
 * message redraws the seek track and auto-hides the control bar. Playback, volume and full-screen
 * events are reported to an optional VideoPlayerListener.
 */
package com.dranevia.mobilesdk.vast;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The view is its own listener for touch, key, click and MediaPlayer callbacks and its own
 * Runnable for the progress thread, so the state below is shared by all of them.
 */
public class VideoPlayerView extends RelativeLayout implements Handler.Callback, View.OnTouchListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnKeyListener, View.OnClickListener, Runnable {
	/**
	 * Message codes for handleMessage: progress ticks come from run and from seek taps, the
	 * seek-frame refresh from seek taps, and the poster bitmap from the download thread.
	 */
	private static final int MESSAGE_UPDATE_PROGRESS = 1;
	private static final int MESSAGE_UPDATE_VIDEO_SCREEN = 2;
	private static final int MESSAGE_PLAY_VIDEO = 3;
	private static final int MESSAGE_UPDATE_POSTER = 4;

	/**
	 * Colors are ARGB, so the 0x88 and 0x44 alpha bytes give translucent white over the video,
	 * while the fill colour is opaque white.
	 */
	private static final int PROGRESSBAR_COLOR = 0xffffffff;
	private static final int PROGRESSBAR_BACKGROUND_COLOR = 0x88ffffff;
	private static final int CONTROLBAR_BACKGROUND = 0x44ffffff;
	
	/**
	 * Position in ms to seek to on the next onPrepared, which then resets it to 0; set by the
	 * full-screen toggle or by setSeekDuration.
	 */
	private int mSeekDuration;
	private boolean mIsVideoFullScreen;
	private Handler mHandler;
	private VideoView mVideo;
	private RelativeLayout mRelativeContainer;
	private LinearLayout mLinearControlBar;
	private ImageView mImgPlay;
	private ImageView mImgPoster;
	private ImageView mImgFullScreen;
	private ProgressBar mSpinner;
	private int mControlBarHeight;
	private RelativeLayout mRelativeProgressBar;
	private RelativeLayout mRelativeVolumeBar;
	private View mVolumeView;
	private View mProgressView;
	/**
	 * Time of the last click or completion; a progress tick hides the control bar once this is
	 * more than 2000 ms old.
	 */
	private long mLastShowControlBar;
	private VideoPlayerListener mListener;
	/**
	 * Window flags and requested orientation saved on entering full screen and put back on leaving
	 * it.
	 */
	private int mOriginalFlags;
	private int mOriginalOrientation;
	/**
	 * The activity's first content child, detached while the player container fills the content
	 * view in full screen.
	 */
	private View mRootView;
	private int mPadding;
	/**
	 * Set by run itself for its whole loop, so onPrepared and onClick start a new progress thread
	 * only when none is ticking.
	 */
	private boolean mThreadIsRunning;
	private String mVideoURL;
	private String mPosterURL;
	/**
	 * Last seen music-stream volume; starting at 1 means a first reading of 0 is reported as a
	 * mute.
	 */
	private int mPrevVolume;
	/**
	 * Both icons are kept so the play button can swap between them; a field stays null if its
	 * asset fails to load.
	 */
	private Bitmap mBmpPlay;
	private Bitmap mBmpPause;
	
	public VideoPlayerView(Context context) {
		super(context);
		init(null);
	}
	
	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * Sizes are in dp: at density 2.0 the padding is 10 px and the bar 60 px, so each icon is
	 * scaled to 60 - 2*10 = 40 px tall. Children added later draw on top, so the poster covers the
	 * video and spinner, and the control bar sits above them all.
	 */
	private void init(AttributeSet attrs) {
		mIsVideoFullScreen = false;
		mThreadIsRunning = false;
		mVideoURL = "";
		mPosterURL = "";
		mSeekDuration = 0;
		mPrevVolume = 1;
		
		mHandler = new Handler(this);
		
		float density = getResources().getDisplayMetrics().density;
		mPadding = (int)(5 * density);
		mControlBarHeight = (int)(30 * density);
		
		LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		mRelativeContainer = new RelativeLayout(getContext());
		mRelativeContainer.setBackgroundColor(Color.BLACK);
		addView(mRelativeContainer, flp);
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		mVideo = new VideoView(getContext());
		mRelativeContainer.addView(mVideo, lp);

		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		mSpinner = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleInverse);
		mSpinner.setVisibility(View.GONE);
		mRelativeContainer.addView(mSpinner, lp1);
		
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		mImgPoster = new ImageView(getContext());
		mRelativeContainer.addView(mImgPoster, lp2);
		
		LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		mLinearControlBar = new LinearLayout(getContext());
		mLinearControlBar.setBackgroundColor(CONTROLBAR_BACKGROUND);
		mLinearControlBar.setGravity(Gravity.CENTER_VERTICAL);
		mRelativeContainer.addView(mLinearControlBar, lp3);
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mImgPlay = new ImageView(getContext());
		mImgPlay.setPadding(mPadding, mPadding, mPadding, mPadding);
		
		// A missing or unreadable asset is swallowed here, leaving the icon empty. For a 64 px
		// tall image with a 60 px bar, ratio = 40 / 64 = 0.625, so width and height both shrink to
		// 62.5 %.
		try {
			InputStream in = getResources().getAssets().open("images/play.png");
			mBmpPlay = BitmapFactory.decodeStream(in);
			in.close();
			double ratio = 1.0 * (mControlBarHeight - mPadding * 2) / mBmpPlay.getHeight();
			mBmpPlay = Bitmap.createScaledBitmap(mBmpPlay, (int)(mBmpPlay.getWidth() * ratio), (int)(mBmpPlay.getHeight() * ratio), true);
			mImgPlay.setImageBitmap(mBmpPlay);
		} catch (Exception e) {}
		
		// The pause icon is only loaded here; onClick shows it once playback starts.
		try {
			InputStream in = getResources().getAssets().open("images/pause.png");
			mBmpPause = BitmapFactory.decodeStream(in);
			in.close();
			double ratio = 1.0 * (mControlBarHeight - mPadding * 2) / mBmpPause.getHeight();
			mBmpPause = Bitmap.createScaledBitmap(mBmpPause, (int)(mBmpPause.getWidth() * ratio), (int)(mBmpPause.getHeight() * ratio), true);
		} catch (Exception e) {}
		
		mLinearControlBar.addView(mImgPlay, llp);

		// Width 0 with weight 4 against the volume track's weight 1 gives the seek track four
		// fifths of the space left over by the icons.
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(0, mControlBarHeight);
		llp1.weight = 4;
		llp1.rightMargin = mPadding;
		mRelativeProgressBar = new RelativeLayout(getContext());
		mRelativeProgressBar.setPadding(0, mPadding, 0, mPadding);
		mLinearControlBar.addView(mRelativeProgressBar, llp1);
		
		LayoutParams lp4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View v = new View(getContext());
		v.setBackgroundColor(PROGRESSBAR_BACKGROUND_COLOR);
		mRelativeProgressBar.addView(v, lp4);
		
		// The fill starts 0 px wide over the translucent track; handleMessage and onCompletion
		// change its width to show progress.
		LayoutParams lp5 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		mProgressView = new View(getContext());
		mProgressView.setBackgroundColor(PROGRESSBAR_COLOR);
		mRelativeProgressBar.addView(mProgressView, lp5);
		
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView img = new ImageView(getContext());

		try {
			InputStream in = getResources().getAssets().open("images/sound.png");
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			double ratio = 1.0 * (mControlBarHeight - mPadding * 2) / bmp.getHeight();
			bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * ratio), (int)(bmp.getHeight() * ratio), true);
			img.setImageBitmap(bmp);
		} catch (Exception e) {}
		
		mLinearControlBar.addView(img, llp2);

		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(0, mControlBarHeight);
		llp3.weight = 1;
		llp3.leftMargin = mPadding;
		llp3.rightMargin = mPadding;
		mRelativeVolumeBar = new RelativeLayout(getContext());
		mRelativeVolumeBar.setPadding(0, mPadding, 0, mPadding);
		mLinearControlBar.addView(mRelativeVolumeBar, llp3);
		
		LayoutParams lp6 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View v1 = new View(getContext());
		v1.setBackgroundColor(PROGRESSBAR_BACKGROUND_COLOR);
		mRelativeVolumeBar.addView(v1, lp6);
		
		LayoutParams lp7 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		mVolumeView = new View(getContext());
		mVolumeView.setBackgroundColor(PROGRESSBAR_COLOR);
		mRelativeVolumeBar.addView(mVolumeView, lp7);
		
		LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mImgFullScreen = new ImageView(getContext());
		mImgFullScreen.setPadding(mPadding, mPadding, mPadding, mPadding);

		try {
			InputStream in = getResources().getAssets().open("images/full_screen.png");
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			double ratio = 1.0 * (mControlBarHeight - mPadding * 2) / bmp.getHeight();
			bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * ratio), (int)(bmp.getHeight() * ratio), true);
			mImgFullScreen.setImageBitmap(bmp);
		} catch (Exception e) {}
		
		mLinearControlBar.addView(mImgFullScreen, llp4);
		
		// The touch listeners on the two tracks turn a tap's x position into a seek or a volume
		// level.
		mVideo.setFocusable(true);
		mVideo.setOnTouchListener(this);
		mVideo.setOnPreparedListener(this);
		mVideo.setOnCompletionListener(this);
		mVideo.setOnErrorListener(this);
		mVideo.setOnKeyListener(this);
		mImgPlay.setOnClickListener(this);
		mImgFullScreen.setOnClickListener(this);
		mRelativeProgressBar.setOnTouchListener(this);
		mRelativeVolumeBar.setOnTouchListener(this);
	}
	
	/**
	 * A WRAP_CONTENT height is replaced by three quarters of the display width, e.g. 1080 px wide
	 * gives 810 px. The poster is fetched only here, and only while the poster is still visible,
	 * so it must be set before the view is attached.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		android.view.ViewGroup.LayoutParams vlp = getLayoutParams();
		
		if (vlp.height == LayoutParams.WRAP_CONTENT) {
			WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
			vlp.height = wm.getDefaultDisplay().getWidth() * 3 / 4;
			setLayoutParams(vlp);
		}
		
		if (mPosterURL != null && mPosterURL.length() > 0 && mImgPoster.getVisibility() == View.VISIBLE) {
			Thread thread = new Thread() {
				// The URL is copied when the thread is built, so later setPosterURL calls do not
				// affect this download; a redirect overwrites the copy.
				private String mUrl = mPosterURL;
				
				public void run() {
					HttpURLConnection cn = null;
					try {
						// download the poster image
						URL u = new URL(mUrl);
						cn = (HttpURLConnection) u.openConnection();
						cn.setRequestMethod("GET");
						cn.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent"));
						cn.setConnectTimeout(60000);
						cn.setReadTimeout(60000);
						cn.connect();
					
						int rc = cn.getResponseCode();
						
						if (rc >= 200 && rc < 300) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							InputStream in = cn.getInputStream();
							byte[] buf = new byte[10240];
							
							// Reads 10 KB chunks until read returns -1, collecting the whole body
							// in memory before decoding.
							for (int r = 0; r != -1;) {
								r = in.read(buf);
								
								if (r != -1)
									baos.write(buf, 0, r);
							}
							
							in.close();
							
							buf = baos.toByteArray();
							Bitmap bmp = BitmapFactory.decodeByteArray(buf, 0, buf.length);
							// Scales the image to fit inside the view keeping its aspect ratio: a
							// 1280x720 image in a 1080x810 view gives min(0.84375, 1.125) =
							// 0.84375 and a 1080x607 bitmap.
							double ratio = Math.min(1.0 * VideoPlayerView.this.getWidth() / bmp.getWidth(), 1.0 * VideoPlayerView.this.getHeight() / bmp.getHeight());
							
							bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * ratio), (int)(bmp.getHeight() * ratio), true);
							
							// The bitmap goes through the Handler because the ImageView may only
							// be changed on the thread that owns it.
							Message msg = new Message();
							msg.what = MESSAGE_UPDATE_POSTER;
							msg.obj = bmp;
							mHandler.sendMessage(msg);
						} else if (rc >= 300 && rc < 400) {
							// follow the redirect
							if (mUrl.equals(cn.getHeaderField("location")) == false) {
								mUrl = cn.getHeaderField("location");
								run();
							}
						}
					} catch (Exception e) {} finally { try { cn.disconnect(); } catch (Exception e) {} }
				}
			};
			
			thread.start();
		}
	}
	
	/**
	 * The fill width is proportional to the stream volume: volume 7 of 15 on a 200 px track gives
	 * 200 * 7 / 15 = 93 px. The listener hears about mute only when the volume crosses zero, not
	 * on every change.
	 */
	private void updateVolume() {
		ViewGroup.LayoutParams lp = mVolumeView.getLayoutParams();
		AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);

		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		lp.width = mRelativeVolumeBar.getWidth() * volume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mVolumeView.setLayoutParams(lp);
		
		if (mPrevVolume == 0 && volume > 0 && mListener != null)
			mListener.onVolumeMuted(this, false);
		else if (mPrevVolume > 0 && volume == 0 && mListener != null)
			mListener.onVolumeMuted(this, true);
		
		mPrevVolume = volume;
	}
	
	/**
	 * Read by onClick only when playback starts from the poster state.
	 */
	public void setVideoURL(String url) {
		mVideoURL = url;
	}
	
	public String getVideoURL() {
		return mVideoURL;
	}
	
	/* Please call setPosterURL to set poster before your VideoPlayerView is visible */
	public void setPosterURL(String url) {
		mPosterURL = url;
	}
	
	public String getPosterURL() {
		return mPosterURL;
	}
	
	/**
	 * The bar is made visible first because onClick only toggles playback from the play icon while
	 * the bar is showing.
	 */
	public void play() {
		if (!mVideo.isPlaying()) {
			mLinearControlBar.setVisibility(View.VISIBLE);
			onClick(mImgPlay);
		}
	}
	
	public void pause() {
		if (mVideo.isPlaying()) {
			mLinearControlBar.setVisibility(View.VISIBLE);
			onClick(mImgPlay);
		}
	}
	
	/**
	 * onClick on the toggle flips the state, so it is called only when the requested state
	 * differs.
	 */
	public void setFullScreen(boolean fullScreen) {
		if (mIsVideoFullScreen != fullScreen)
			onClick(mImgFullScreen);
	}
	
	public boolean isFullScreen() {
		return mIsVideoFullScreen;
	}
	
	public void setVideoListener(VideoPlayerListener l) {
		mListener = l;
	}
	
	public void showSpinner() {
		mSpinner.setVisibility(View.VISIBLE);
	}
	
	public void hideSpinner() {
		mSpinner.setVisibility(View.GONE);
	}
	
	/**
	 * Volume keys redraw the volume track after the key is released; the event still goes to the
	 * superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				updateVolume();
				break;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Posts one tick per second and stops after the first tick at which the video is no longer
	 * playing, so the last position is still drawn; playing again must start a new thread.
	 */
	public void run() {
		mThreadIsRunning = true;

		while (true) {
			try {
				Thread.sleep(1000);
				mHandler.sendEmptyMessage(MESSAGE_UPDATE_PROGRESS);
				
				if (mVideo.isPlaying() == false)
					break;
			} catch (Exception e) {
				break;
			}
		}
		
		mThreadIsRunning = false;
	}

	/**
	 * In full screen a Back press leaves full screen and is consumed instead of closing the
	 * activity; all other keys pass through.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean consume = false;
		
		if (mIsVideoFullScreen && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onClick(mImgFullScreen);
			consume = true;
		}
		
		return consume;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		try {
			switch (msg.what) {
			// The fill width is the played fraction of the track, e.g. 30000 of 60000 ms on a 400
			// px track gives 200 px. In the last 500 ms the width is left as is, and onCompletion
			// then resets it to 0.
			case MESSAGE_UPDATE_PROGRESS:
				if (mVideo.getDuration() > 0) {
					if (mListener != null)
						mListener.onDurationUpdate(this, mVideo.getCurrentPosition());
					
					if (mVideo.getCurrentPosition() + 500 < mVideo.getDuration()) {
						ViewGroup.LayoutParams lp = mProgressView.getLayoutParams();
						lp.width = mRelativeProgressBar.getWidth() * mVideo.getCurrentPosition() / mVideo.getDuration();
						mProgressView.setLayoutParams(lp);
					}
				}
				
				if (mLastShowControlBar + 2000 < System.currentTimeMillis())
					mLinearControlBar.setVisibility(View.GONE);
				
				break;
			// After a seek while paused, a brief start and pause lets the new position's frame be
			// drawn; the 100 ms sleep blocks this thread.
			case MESSAGE_UPDATE_VIDEO_SCREEN:
				
				if (mVideo.isPlaying() == false) {
					mVideo.start();
					try { Thread.sleep(100); } catch (Exception e) {}
					mVideo.pause();
				}
				
				break;
				
			case MESSAGE_PLAY_VIDEO:
				// The message object is turned into text by string concatenation before parsing.
				mVideo.setVideoURI(Uri.parse("" + msg.obj));
				mVideo.start();
				break;
				
			case MESSAGE_UPDATE_POSTER:
				mImgPoster.setImageBitmap((Bitmap)msg.obj);
				break;
			}
		} catch (Exception e) {}
		
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is handled, and other touches return false. A tap on the video goes to
		// onClick like a click.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == mVideo)
				onClick(mVideo);
			else if (v == mRelativeProgressBar) {
				// Maps the tap's x to a time: x = 100 on a 400 px track of a 60000 ms video gives
				// 15000 ms. A tap on the current position, or in a direction the player cannot
				// seek, does nothing.
				int pos = (int)(event.getX() * mVideo.getDuration() / mRelativeProgressBar.getWidth());
				
				if ((pos > mVideo.getCurrentPosition() && mVideo.canSeekForward()) ||
					(pos < mVideo.getCurrentPosition() && mVideo.canSeekBackward())) {
					mVideo.seekTo(pos);
					mHandler.sendEmptyMessage(MESSAGE_UPDATE_PROGRESS);
					mHandler.sendEmptyMessage(MESSAGE_UPDATE_VIDEO_SCREEN);
				}
				
				return true;
			} else if (v == mRelativeVolumeBar) {
				AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
				
				// Maps x to a volume step, truncating: x = 150 on a 200 px track with max 15 gives
				// 11. FLAG_SHOW_UI also shows the system volume panel.
				int volume = (int)(event.getX() * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / mRelativeVolumeBar.getWidth());
				
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
				updateVolume();
				
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// A pending seek is applied and cleared instead of calling onVideoLoaded, so the listener
		// hears of loading only when no seek was pending.
		mSpinner.setVisibility(View.GONE);

		if (mSeekDuration > 0) {
			mVideo.seekTo(mSeekDuration);
			mSeekDuration = 0;
		} else if (mListener != null)
			mListener.onVideoLoaded(this);

		if (mThreadIsRunning == false) {
			Thread thread = new Thread(this);
			thread.start();
		}
		
		updateVolume();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Rewinds the progress fill and shows the play icon again; full screen is left before the
		// listener is told.
		android.view.ViewGroup.LayoutParams lp = mProgressView.getLayoutParams();
		lp.width = 0;
		mProgressView.setLayoutParams(lp);
		
		try {
		mImgPlay.setImageBitmap(mBmpPlay);
		} catch (Exception e) {}
		
		if (mIsVideoFullScreen)
			onClick(mImgFullScreen);
		
		mLastShowControlBar = System.currentTimeMillis();
		mLinearControlBar.setVisibility(View.VISIBLE);
		// The poster is made INVISIBLE, not GONE, so onClick treats the next play press as a fresh
		// start and loads the URI again.
		mImgPoster.setVisibility(View.INVISIBLE);
		
		if (mListener != null)
			mListener.onVideoComplete(this);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mSpinner.setVisibility(View.GONE);
		mImgPoster.setVisibility(View.INVISIBLE);
		
		if (mListener != null)
			mListener.onVideoError(this);
		
		return false;
	}

	@Override
	public void onClick(View v) {
		// Every click counts as activity for the control bar's auto-hide timer and redraws the
		// volume track.
		mLastShowControlBar = System.currentTimeMillis();
		
		updateVolume();
		
		if (v == mImgPlay || v == mVideo) {
			// A tap on the video only reports the click and shows the bar; it never changes
			// playback.
			if (v == mVideo) {
				if (mListener != null)
					mListener.onVideoClicked(this);
				
				mLinearControlBar.setVisibility(View.VISIBLE);
			} else if (mLinearControlBar.getVisibility() == View.VISIBLE) {
				if (mVideo.isPlaying()) {
					mVideo.pause();
					try {
					mImgPlay.setImageBitmap(mBmpPlay);
					} catch (Exception e) {}
					
					if (mListener != null)
						mListener.onVideoPaused(this);
				} else {
					// If the listener declines, the poster is hidden and the spinner shown, but
					// nothing is loaded and the final bar update is skipped by the early return.
					if (mListener != null && !mListener.shouldStartPlayVideo(this)) {
						mImgPoster.setVisibility(View.INVISIBLE);
						mSpinner.setVisibility(View.VISIBLE);
						return;
					}
					
					// A poster that is not GONE means no URI is loaded yet (first play, after
					// completion or after error), so it is loaded here and onPrepared later starts
					// the progress thread. Otherwise this resumes a paused video and starts the
					// ticker directly.
					if (mImgPoster.getVisibility() != View.GONE) {
						mVideo.setVideoURI(Uri.parse(mVideoURL));
						mSpinner.setVisibility(View.VISIBLE);
					} else if (mThreadIsRunning == false) {
						Thread thread = new Thread(this);
						thread.start();
					}
					
					mImgPoster.setVisibility(View.GONE);
					
					mVideo.start();
					try {
						mImgPlay.setImageBitmap(mBmpPause);
					} catch (Exception e) {}
					
					if (mListener != null)
						mListener.onVideoPlayed(this);
				}
			}
		} else if (v == mImgFullScreen) {
			// While playing, the position is saved 2 s early (10000 ms becomes 8000) for
			// onPrepared to seek to; below 2000 ms the value is not positive and onPrepared skips
			// the seek.
			boolean isPlaying = mVideo.isPlaying();
			
			if (isPlaying) {
				mSeekDuration = mVideo.getCurrentPosition() - 2000;
				mVideo.pause();
				mSpinner.setVisibility(View.VISIBLE);
			}
			
			// The cast requires this view to be built with an Activity context.
			Activity activity = (Activity) getContext();
			FrameLayout rootview;
			
			// Leaving full screen restores the saved orientation and window flags, puts the saved
			// content child back, and moves the container back under this view.
			if (mIsVideoFullScreen) {
				mIsVideoFullScreen = false;
				
				activity.setRequestedOrientation(mOriginalOrientation);
				WindowManager.LayoutParams wlp = activity.getWindow().getAttributes();
				wlp.flags = mOriginalFlags;
				activity.getWindow().setAttributes(wlp);
				
				rootview = (FrameLayout)((Activity)getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
				rootview.removeView(mRelativeContainer);
				rootview.addView(mRootView);
				addView(mRelativeContainer);
				
				if (mListener != null)
					mListener.onFullScreen(this, false);
			} else {
				
				// Entering full screen saves the window state first so the branch above can
				// restore it, then forces full screen and landscape.
				mIsVideoFullScreen = true;
				mOriginalFlags = activity.getWindow().getAttributes().flags;
				mOriginalOrientation = activity.getRequestedOrientation();
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				
				// move the player container into the activity's content view
				rootview = (FrameLayout)((Activity)getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
				// The first content child is detached and replaced by the player container, which
				// then fills the activity's content view.
				mRootView = rootview.getChildAt(0);
				
				removeView(mRelativeContainer);
				rootview.removeView(mRootView);
				rootview.addView(mRelativeContainer);
				
				// Focus goes to the video so its key listener receives Back while in full screen.
				mVideo.requestFocus();
				
				if (mListener != null)
					mListener.onFullScreen(this, true);
			}
			
			// Playback paused for the move resumes here.
			if (isPlaying) {
				mVideo.start();
			}
		}
		
		// Any click leaves the bar visible, restarting its 2 s auto-hide window.
		mLinearControlBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		mVideo.setVisibility(visibility);
	}
	
	/**
	 * Chooses the icon from the player's actual state rather than from the last click.
	 */
	private void updatePlayIcon() {
		System.out.println("update play icon");
		
		if (mVideo.isPlaying()) {
			try {
			mImgPlay.setImageBitmap(mBmpPause);
			} catch (Exception e) {}
		} else {
			try {
			mImgPlay.setImageBitmap(mBmpPlay);
			} catch (Exception e) {}
		}
	}
	
	public boolean isPlaying() {
		return mVideo.isPlaying();
	}
	
	public int getDuration() {
		return mVideo.getDuration();
	}
	
	public int getCurrentPosition() {
		return mVideo.getCurrentPosition();
	}
	
	/**
	 * The position is applied, and cleared, at the next onPrepared in place of the onVideoLoaded
	 * call.
	 */
	public void setSeekDuration(int duration) {
		mSeekDuration = duration;
	}
	
	public boolean isControlBarVisible() {
		return mLinearControlBar.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Seeks directly; unlike a tap on the seek track, the fill is not redrawn until the next
	 * progress tick.
	 */
	public void seekTo(int msec) {
		mVideo.seekTo(msec);
	}
}
