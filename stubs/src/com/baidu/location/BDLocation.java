// A stand-in for the Baidu location SDK's fix (outside code, written from its callers): made by the
// stand-in LocationClient from an Android Location; it has no address or POIs (no such service here).
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;

	double latitude;
	double longitude;
	float radius;
	String time;
	int locType;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return null;
	}

	public boolean hasPoi() {
		return false;
	}

	public String getPoi() {
		return null;
	}
}
