// A stand-in for the Baidu map SDK's reverse geocoding result (outside code, written from its
// callers). The stand-in GeoCoder only makes "not found" results, with no address or location.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private String address;
	private LatLng location;

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}
}
