// A stand-in for the Baidu location SDK's options (outside code, written from its callers): only the
// scan span is used; the GPS switch, coordinate type and POI settings have nothing to act on here.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
	}

	/**
	 * Ignored here; the SDK sets the fixes' coordinate system.
	 */
	public void setCoorType(String coorType) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void setPoiDistance(float poiDistance) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}
}
