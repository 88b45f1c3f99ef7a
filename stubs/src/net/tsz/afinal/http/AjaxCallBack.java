// A small working replacement for afinal's request callback (outside code, written from its callers):
// FinalHttp calls onStart before the request, then onSuccess or onFailure on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status code, or 0 when no response came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
