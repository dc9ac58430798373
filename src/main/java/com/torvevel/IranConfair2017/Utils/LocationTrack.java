package com.torvevel.IranConfair2017.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

/**
 * Listens to the GPS and network providers from construction until stopListener. The last fix is
 * kept in location, and chng, when set, is told of every new one.
 */
public class LocationTrack implements LocationListener {

	public interface ChnageListnere {
		void onchnaged(Location l);
	}

	public ChnageListnere chng;

	private final Context mContext;

	boolean canGetLocation = false;

	Location location;

	protected LocationManager locationManager;

	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 2L;

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 5;

	public LocationTrack(Context context) {
		mContext = context;
		locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) return;
		String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
		for (String p : providers) {
			try {
				if (!locationManager.isProviderEnabled(p)) continue;
				locationManager.requestLocationUpdates(p, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
				canGetLocation = true;
				Location L = locationManager.getLastKnownLocation(p);
				// The newest of the providers' last fixes is kept.
				if (L != null && (location == null || L.getTime() > location.getTime())) location = L;
			} catch (Exception e) {
				// no permission, or no such provider
				e.printStackTrace();
			}
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	/**
	 * The time of the fix in ms, 0 without one.
	 */
	public long getTime() {
		return location != null ? location.getTime() : 0;
	}

	/**
	 * Offers to open the location settings; the context must be an Activity.
	 */
	public void showSettingsAlert() {
		new AlertDialog.Builder(mContext)
				.setTitle("موقعیت یاب")
				.setMessage("موقعیت یاب (GPS) گوشی خاموش است. آیا می خواهید به تنظیمات بروید؟")
				.setPositiveButton("تنظیمات", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("لغو", null)
				.show();
	}

	public void stopListener() {
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLocationChanged(Location l) {
		if (l == null) return;
		location = l;
		if (chng != null) chng.onchnaged(l);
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
}
