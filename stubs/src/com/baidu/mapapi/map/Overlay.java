// A stand-in for the Baidu map SDK's overlay (outside code, written from its callers): an item kept
// in its BaiduMap's overlay list until removed.
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;
	int zIndex;
	boolean visible = true;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
			map = null;
		}
	}
}
