// A stand-in for the Baidu location SDK's client (outside code, written from its callers; there is no
// Baidu location service here). It reports Android's last known fix from LocationManager (GPS, then
// network, then passive provider) as a BDLocation to the listeners on the main thread: on start and
// on each request, then every scan span (when it is at least 1000 ms) while started. With no fix it
// reports nothing. Coordinates are passed on as Android gives them.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		public void run() {
			deliver(false);
			if (option.scanSpan >= 1000) {
				main.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			main.post(scan);
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacks(scan);
	}

	public void requestLocation() {
		if (started) {
			main.post(new Runnable() {
				public void run() {
					deliver(false);
				}
			});
		}
	}

	public void requestPoi() {
		if (started) {
			main.post(new Runnable() {
				public void run() {
					deliver(true);
				}
			});
		}
	}

	private void deliver(boolean poi) {
		BDLocation location = lastKnown();
		// With no fix the listeners hear nothing in this stub, whereas the Baidu SDK still calls
		// onReceiveLocation, with an error locType.
		if (!started || location == null) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			if (poi) {
				listener.onReceivePoi(location);
			} else {
				listener.onReceiveLocation(location);
			}
		}
	}

	private BDLocation lastKnown() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : PROVIDERS) {
			Location fix;
			try {
				fix = manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				fix = null;
			} catch (IllegalArgumentException e) {
				fix = null;
			}
			if (fix != null) {
				BDLocation location = new BDLocation();
				location.latitude = fix.getLatitude();
				location.longitude = fix.getLongitude();
				location.radius = fix.getAccuracy();
				location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime()));
				location.locType = LocationManager.GPS_PROVIDER.equals(provider)
						? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
				return location;
			}
		}
		return null;
	}
}
