// A stand-in for the Baidu map SDK's map POI (outside code, written from its callers): the stand-in
// map shows no POIs, so onMapPoiClick is never called with one.
package com.baidu.mapapi.map;

public final class MapPoi {
}
