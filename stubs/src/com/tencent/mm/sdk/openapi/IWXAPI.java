// Stand-in for the WeChat SDK (WeChat is not installed here): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Returns whether the request was handed to WeChat. */
	boolean sendReq(BaseReq req);
}
