/*
 * Passes each location fix to the registered callbacks as latitude, longitude and accuracy.
 * startListening subscribes this object to whichever of the GPS and network providers the device
 * has, and the framework then calls onLocationChanged, which hands the fix to every listener in
 * turn; stopListening unsubscribes. The listener list and the listening flag are shared state, so
 * listeners added later still get the fixes that follow.
 */
package com.dranevia.mobilesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Reports the device's position from the GPS and network providers to every registered listener.
 */
public class GPSLocationListener implements LocationListener {
	private Context                              mContext;
	/**
	 * Guards against subscribing twice. It is set only after a request went out with the
	 * permission granted, so a call made without the permission can be retried later.
	 */
	private boolean                              mIsListening;
	private ArrayList<LocationMonitorListener>   mListeners;
	private LocationManager                      mLocationManager;

	public interface LocationMonitorListener {
		public void onLocationChanged(double lat, double lon, float acc);
	}

	public GPSLocationListener(Context context) {
		mContext = context;
		mIsListening = false;
		mListeners = new ArrayList<LocationMonitorListener>();
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void addListener(LocationMonitorListener listener) {
		// A listener equal to one already held is not added again, so each listener gets a given
		// fix once.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(LocationMonitorListener listener) {
		mListeners.remove(listener);
	}

	public int getListenerCount() {
		return mListeners.size();
	}

	/**
	 * Asks for updates on the calling thread's looper; apps without the location permission get
	 * none.
	 */
	public void startListening() {
		if (!mIsListening && mContext.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION",
				mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (mLocationManager.getAllProviders().contains(provider)) {
					// Asks for an update every 1000 ms with no minimum distance, so fixes come as
					// often as the provider gives them.
					mLocationManager.requestLocationUpdates(provider, 1000, 0, this);
				}
			}
			mIsListening = true;
		}
	}

	public void stopListening() {
		mLocationManager.removeUpdates(this);
		mIsListening = false;
	}

	@Override
	public void onLocationChanged(Location location) {
		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onLocationChanged(location.getLatitude(), location.getLongitude(), location.getAccuracy());
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
