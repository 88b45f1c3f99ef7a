// A stand-in for the Baidu map SDK's projection (outside code, written from its callers): a linear
// mapping between coordinates and view pixels around the map's current centre and zoom, the same
// both ways. At zoom z one degree of longitude is 256 * 2^z / 360 pixels; a degree of latitude is
// that divided by the cosine of the centre's latitude.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng latLng) {
		MapStatus s = map.getMapStatus();
		double k = pixelsPerDegree(s.zoom);
		double x = map.view.getWidth() / 2.0 + (latLng.longitude - s.target.longitude) * k;
		double y = map.view.getHeight() / 2.0 - (latLng.latitude - s.target.latitude) * k / cos(s.target);
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus s = map.getMapStatus();
		double k = pixelsPerDegree(s.zoom);
		double lng = s.target.longitude + (point.x - map.view.getWidth() / 2.0) / k;
		double lat = s.target.latitude - (point.y - map.view.getHeight() / 2.0) * cos(s.target) / k;
		return new LatLng(lat, lng);
	}

	private static double pixelsPerDegree(float zoom) {
		return 256 * Math.pow(2, zoom) / 360;
	}

	private static double cos(LatLng centre) {
		return Math.max(Math.cos(Math.toRadians(centre.latitude)), 0.01);
	}
}
