// Stand-in for the WeChat SDK (WeChat is not installed here): the request base the app's requests extend.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
