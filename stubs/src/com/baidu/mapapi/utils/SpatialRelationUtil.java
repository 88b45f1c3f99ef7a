// A stand-in for the Baidu map SDK's spatial utility (outside code, written from its callers):
// whether a point lies inside a polygon, by ray casting on longitude/latitude.
package com.baidu.mapapi.utils;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class SpatialRelationUtil {

	public static boolean isPolygonContainsPoint(List<LatLng> polygon, LatLng point) {
		boolean inside = false;
		for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
			LatLng a = polygon.get(i), b = polygon.get(j);
			if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
					&& point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
							/ (b.latitude - a.latitude) + a.longitude) {
				inside = !inside;
			}
		}
		return inside;
	}
}
