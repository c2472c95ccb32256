/*
 * Watches the device's connectivity and tells registered listeners when it changes, using the
 * labels offline, unknown, wifi or cell. startListening stores the current label as a baseline and
 * registers for connectivity broadcasts. Each broadcast recomputes the label in onReceive; if it
 * differs from the stored one, it is stored and every listener is called in the order added.
 * Without ACCESS_NETWORK_STATE no label is read and no callback fires.
 */
package com.dranevia.mobilesdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class NetworkListener extends BroadcastReceiver {

	private Context                             mContext;
	private boolean                             mIsRegistered;
	/**
	 * Label last reported or captured at start; it starts empty, so the first computed label
	 * always differs from it.
	 */
	private String                              mLastNetwork;
	private ArrayList<NetworkMonitorListener>   mListeners;
	private ConnectivityManager         mConnectivityManager;
	
	public interface NetworkMonitorListener {
		public void onNetworkStateChanged(final String currentState);
	}
	
	public NetworkListener(Context context){
		
		mContext = context;
		mIsRegistered = false;
		mLastNetwork = "";
		mListeners = new ArrayList<NetworkMonitorListener>();
	}
	
	/**
	 * Duplicates by equals are ignored, so each listener gets one callback per change.
	 */
	public void addListener(NetworkMonitorListener listener){
		if(!mListeners.contains(listener)){
			mListeners.add(listener);
		}
	}
	
	public void removeListener(NetworkMonitorListener listener){
		mListeners.remove(listener);
	}
	
	public int getListenerCount(){
		return mListeners.size();
	}
	
	/**
	 * No active network or a DISCONNECTED state gives offline, and UNKNOWN gives unknown. Any
	 * other state is labelled by type: 1 (TYPE_WIFI) is wifi, 0 (TYPE_MOBILE) is cell, and other
	 * types keep the default unknown. The ConnectivityManager is fetched once and cached.
	 */
	private String getNetwork() {
        String retVal = "unknown";

        if (mConnectivityManager == null) {
            mConnectivityManager =  (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info == null) {
            retVal = "offline";
        } else {
            switch(info.getState()) {
                case DISCONNECTED:
                    retVal = "offline";
                    break;
                case UNKNOWN:
                    retVal = "unknown";
                    break;
                default:
                    int brdtyp = info.getType();
                    switch(brdtyp) {
                        case 1:
                            retVal = "wifi";
                            break;
                        case 0:
                            retVal = "cell";
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }

        return retVal;
    }
	
    /**
    * Method used to start listening to device's network state changes.
    */
    public void startListening() {
        try {
            if (!mIsRegistered) {
                // Protect against apps without proper permissions
                if (hasPermission(mContext)) {
                    // Baseline, so a broadcast reporting the same label as now triggers no
                    // callbacks.
                    mLastNetwork = getNetwork();
                }
                // register the listener
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(this, intentFilter);
                mIsRegistered = true;
            }
        } catch (Exception e) {

            // Failures are only printed; mIsRegistered then stays false, so a later call tries
            // again.
            e.printStackTrace();
        }
    }

    /**
    * Method used to stop listening for network change events
    */
    public void stopListening() {
        // Call only while registered: Android's unregisterReceiver throws IllegalArgumentException
        // for a receiver it does not hold, and the flag is not checked here.
        mContext.unregisterReceiver(this);
        mIsRegistered = false;
    }
	
	/**
	 * True when this app's own package holds ACCESS_NETWORK_STATE, which getActiveNetworkInfo
	 * requires.
	 */
	private boolean hasPermission(Context context) {
        boolean permissionGranted = false;
        String permission = "android.permission.ACCESS_NETWORK_STATE";
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted = true;
        }

        return permissionGranted;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (hasPermission(mContext)) { // Protect against apps without proper permissions
            String action = getNetwork();
            // With no listeners the new label is not stored, so mLastNetwork keeps the last label
            // seen while someone was listening.
            if(!mListeners.isEmpty() && action != mLastNetwork) {
	            mLastNetwork = action;
	            for(int i=0; i<mListeners.size(); i++){
	            	mListeners.get(i).onNetworkStateChanged(action);
	            }
            }
        }
    }
}
