package com.torvevel.IranConfair2017;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own LocationListener. The pending callback lives in Lf, and every path clears Lf
 * after calling it, so a later fix or the timeout skips the already-served listener.
 */
public final class GPSTracker extends Service implements LocationListener {

	private final Context mContext;

	boolean isGPSEnabled = false;

	boolean isNetworkEnabled = false;

	boolean canGetLocation = false;

	boolean Forced = false;
	Location location; 

	protected LocationManager locationManager;

	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 2L; // 2 meters

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 5; 

    public interface LocationFind
	{

		public void LocatonFound(Location L); //called when a location is found
		public void Failed(); //called when no location can be found
	}
	
	public GPSTracker(Context context) {
		this.mContext = context; 

 
	}

	LocationFind Lf;
	public Location getLocation(LocationFind LF) {
		Lf=LF;
		try { 
			locationManager = (LocationManager) mContext
					.getSystemService(LOCATION_SERVICE);

			// getting GPS status
			isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// the network provider is not used
			isNetworkEnabled=false;
			
		// The network provider is forced off, so GPS status alone decides between Failed and
		// waiting.
		if (!isGPSEnabled && !isNetworkEnabled) {
				
				LF.Failed(); 
				Lf=null;
			} else {
				this.canGetLocation = true;
				 // Every call asks for updates and takes the last fix only while it is fresh, so a
				 // fix kept from an earlier call is not handed out again unchecked.
				 if (isGPSEnabled) {
				 
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER,
							MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
				  
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						// A cached fix older than 500000 ms (about 8.3 minutes) is dropped, so a
						// fresh one is awaited.
						if(location!=null && System.currentTimeMillis()-location.getTime()>500000)
						{
							location=null;
						}
						if (location != null) { 
							LF.LocatonFound(location); 
							Lf=null;
							return location;
						} 
					}
				}
				 if(location==null)
				 {
					 Forced=true;
				 Timer t=new Timer();
				 // Failed runs on the Timer's own background thread after 20 s, unless
				 // onLocationChanged served the listener first.
				 t.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// the listener may already have been served by onLocationChanged
						synchronized (GPSTracker.this) {
						if(Lf!=null)
						{
							Lf.Failed();
							Lf=null;
						}
						}
					}
				}, 20000);
				 }
			}
		} catch (SecurityException e) {
			// without the location permission no fix can come, so the caller is told now
			LF.Failed();
			Lf=null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return location;
	}

	/**
	 * Updates keep arriving after a fix until this is called.
	 */
	public void stopUsingGPS(){
		if(locationManager != null){
			locationManager.removeUpdates(GPSTracker.this);
		}		
	}
 
	public boolean canGetLocation() {
		return this.canGetLocation;
	}
	  

	@Override
	public synchronized void onLocationChanged(android.location.Location location2) {
		
		if(Lf!=null && location2!=null)
		{
			Lf.LocatonFound(location2);
			Lf=null; 
			Forced=false;
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		
		
	}

	@Override
	public void onProviderEnabled(String provider) {

		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
		
	}	

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	} 
}
