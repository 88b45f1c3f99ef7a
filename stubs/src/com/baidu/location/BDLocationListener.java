// A stand-in for the Baidu location SDK's listener (outside code, written from its callers).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
