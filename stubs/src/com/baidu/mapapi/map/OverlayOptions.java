// A stand-in for the Baidu map SDK's overlay description (outside code, written from its callers):
// BaiduMap.addOverlay turns it into the overlay it describes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
