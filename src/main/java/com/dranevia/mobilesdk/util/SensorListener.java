/*
 * Turns accelerometer and magnetometer readings into heading, shake and tilt callbacks for
 * registered listeners. onSensorChanged keeps the latest reading of each sensor. Once both have
 * reported since the last heading, it computes the orientation and reports the heading if it
 * changed. Accelerometer events are also sampled at most every 100 ms for shake detection and
 * tilt. Readings are dropped entirely while no listener is attached.
 */
package com.dranevia.mobilesdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

public class SensorListener implements SensorEventListener{

	private Context mContext;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private Sensor mMagneticSensor;
	
	private boolean mIsRegistered;
	/**
	 * Current and previous accelerometer readings; every accelerometer event shifts the current
	 * one into the previous, so shake speed compares consecutive events.
	 */
	private float[] mAccVals;
	private float[] mLastAccVals;
	
	private float[] mMagVals;
	/**
	 * Set when each sensor delivers a reading and cleared after a heading is computed, so a new
	 * heading needs fresh data from both.
	 */
	private boolean mAccReady;
	private boolean mMagReady;
	
	/**
	 * Timestamps in milliseconds of the last forceful sample, the last sample taken and the last
	 * reported shake.
	 */
	private long mLastForce;
    private long mLastTime;
    private long mLastShake;
    private int  mShakeCount;
    
	/**
	 * Starts at 0, so an initial heading of exactly 0 degrees is not reported.
	 */
	private int  mLastHeadingDegree;
    private float mLastTiltX;
    private float mLastTiltY;
    private float mLastTiltZ;
    
    private ArrayList<SensorMonitorListener>   mListeners;
    
    public interface SensorMonitorListener {
		public void onShake();
		public void onTilt(float x,float y,float z);
		public void onHeadingChanged(int heading);
	}
	
	
	public SensorListener(Context context){
		mContext = context;
		mIsRegistered = false;
		mAccVals = new float[]{0,0,0};
		mLastAccVals = new float[]{0,0,0};
		mMagReady = mAccReady = false;
		
		mLastForce = 0;
	    mLastTime  = 0;
	    mLastShake = 0;
	    mShakeCount = 0;
		
		mListeners = new ArrayList<SensorListener.SensorMonitorListener>();
		
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}
	
	public void addListener(SensorMonitorListener listener){
		if(!mListeners.contains(listener)){
			mListeners.add(listener);
		}
	}
	
	public void removeListener(SensorMonitorListener listener){
		mListeners.remove(listener);
	}
	
	public int getListenerCount(){
		return mListeners.size();
	}
	
	public void startListening(){
		if(!mIsRegistered){
			mIsRegistered = true;
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			mSensorManager.registerListener(this, mMagneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	public void stopListening(){
		mIsRegistered = false;
		mSensorManager.unregisterListener(this);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(!mListeners.isEmpty()){

			switch (event.sensor.getType()){
                case Sensor.TYPE_MAGNETIC_FIELD:
                    mMagVals = event.values.clone();
                    mMagReady = true;
                    break;
                    
                case Sensor.TYPE_ACCELEROMETER:
                    mLastAccVals = mAccVals;
                    mAccVals = event.values.clone();
                    mAccReady = true;
                    break;
                    
                default:
                	break;
			}

            if (mMagVals != null && mAccVals != null && mAccReady && mMagReady) {
                // Wait for fresh readings from both sensors before the next heading update
                mMagReady = mAccReady = false;
                float[] R = new float[9];
                float[] I = new float[9];
                SensorManager.getRotationMatrix(R, I, mAccVals, mMagVals);

                float[] mActualOrientation = new float[3];
                SensorManager.getOrientation(R, mActualOrientation);

                // The azimuth is in radians from -π to π. The cast truncates toward zero and
                // negative degrees are wrapped, e.g. -1.5708 rad gives -90 and then 270, so the
                // heading falls in 0..359.
                int deg = (int)(Math.toDegrees(mActualOrientation[0]));
                if (deg < 0) {
                    deg = 360 + deg;
                }

                if(deg != mLastHeadingDegree){
                	mLastHeadingDegree = deg;
	                for(int i=0; i<mListeners.size(); i++){
	                	mListeners.get(i).onHeadingChanged(deg);
	                }
                }
            }
            
            if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            	
            	long now = System.currentTimeMillis();
            	
            	// More than 500 ms without a forceful sample restarts the count, so the strong
            	// samples of one shake must come close together.
            	if ((now - mLastForce) > 500) {
            		mShakeCount = 0;
            	}
            	
            	if ((now - mLastTime) > 100) {
            		long diff = now - mLastTime;
            		// Change in the summed axes between consecutive events, divided by the
            		// milliseconds since the last sample and scaled by 10000. E.g. a change of 20
            		// over 150 ms gives about 1333, above the 1000 threshold. The very first
            		// sample divides by the whole time since 0 and stays near zero.
            		float speed = Math.abs(mAccVals[0] + mAccVals[1] + mAccVals[2] - mLastAccVals[0] - mLastAccVals[1] - mLastAccVals[2]) / diff * 10000;
            		if (speed > 1000) {
            			// A shake needs two forceful samples and at least 2 s since the last
            			// reported shake; the count then restarts.
            			if ((++mShakeCount >= 2) && (now - mLastShake > 2000)) {
            				mLastShake = now;
            				mShakeCount = 0;
                            for(int i=0; i<mListeners.size(); i++){
                            	mListeners.get(i).onShake();
                            }
            			}
            			mLastForce = now;
            		}
            		mLastTime = now;
            		
            		if(mAccVals != null && mMagVals != null){
            			
            			float[] R = new float[9];
                        float[] I = new float[9];
                        SensorManager.getRotationMatrix(R, I, mAccVals, mMagVals);

                        float[] mActualOrientation = new float[3];
                        SensorManager.getOrientation(R, mActualOrientation);
        		    
                        
        		    	// Tilt is reported in radians as pitch, roll and azimuth for x, y and z.
        		    	// It is sent only when any of these changed, and at most once per 100 ms
        		    	// sample.
        		    	if(mLastTiltX != mActualOrientation[1] || mLastTiltY != mActualOrientation[2]
        		    			|| mLastTiltZ != mActualOrientation[0]){
        		    		
        		    		
        		    		mLastTiltX = mActualOrientation[1];
        		    		mLastTiltY = mActualOrientation[2];
        		    		mLastTiltZ = mActualOrientation[0];
        		    		
        		    		for(int i=0; i<mListeners.size(); i++){
        		    			mListeners.get(i).onTilt(mActualOrientation[1], mActualOrientation[2], mActualOrientation[0]);
        		    		}

        		    	}
            		}
            	}
            }
		}
	}
}
