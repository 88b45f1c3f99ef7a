// A stand-in for the Baidu map SDK's reverse geocoding result (outside code, written from its
// callers). The stand-in GeoCoder makes it for a point: the point, and its coordinates as the address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private String address;
	private LatLng location;

	public ReverseGeoCodeResult() {
	}

	ReverseGeoCodeResult(LatLng location) {
		this.location = location;
		this.address = location.latitude + "," + location.longitude;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
