/*
 * Registers itself for configuration-change broadcasts and, on each one, builds a JSON string of
 * rotation and screen size in density-independent pixels, passing the same string to every
 * listener. startListening and stopListening keep a flag, so repeated calls register or unregister
 * only once.
 */
package com.dranevia.mobilesdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Broadcast receiver that reports orientation and screen size changes, as an ormmaview change
 * event object, to every registered listener.
 */
public class ConfigurationListener extends BroadcastReceiver {
	private Context                                   mContext;
	private boolean                                   mIsRegistered;
	private ArrayList<ConfigurationMonitorListener>   mListeners;

	public interface ConfigurationMonitorListener {
		public void onConfigurationChanged(String change);
	}

	public ConfigurationListener(Context context) {
		mContext = context;
		mIsRegistered = false;
		mListeners = new ArrayList<ConfigurationMonitorListener>();
	}

	public void addListener(ConfigurationMonitorListener listener) {
		// Adding a listener that is already present does nothing, so each listener is called once
		// per change.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(ConfigurationMonitorListener listener) {
		mListeners.remove(listener);
	}

	public int getListenerCount() {
		return mListeners.size();
	}

	public void startListening() {
		if (!mIsRegistered) {
			mContext.registerReceiver(this, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
			mIsRegistered = true;
		}
	}

	public void stopListening() {
		// The flag guards unregisterReceiver, which throws IllegalArgumentException for a receiver
		// that is not registered.
		if (mIsRegistered) {
			mContext.unregisterReceiver(this);
			mIsRegistered = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// Pixels are divided by density and truncated, so 1080 / 2.625 gives 411.
		String size = "{\"width\":" + (int) (metrics.widthPixels / metrics.density) + ",\"height\":"
				+ (int) (metrics.heightPixels / metrics.density) + "}";
		// Rotation constants 0 to 3 become 0, 90, 180 and 270 degrees, and screenSize and maxSize
		// carry the same value.
		String change = "{\"orientation\":" + (display.getRotation() * 90) + ",\"screenSize\":" + size
				+ ",\"maxSize\":" + size + "}";
		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onConfigurationChanged(change);
		}
	}
}
