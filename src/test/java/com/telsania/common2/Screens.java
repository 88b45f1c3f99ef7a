/*
 * Reads one form field from the stub server's last request to an endpoint, prefixing the slash
 * itself and giving null when no such request was recorded.
 */
package com.telsania.common2;

import com.telsania.AppRun;

import stubserver.StubServer;

/** Small helpers shared by this area's tests. */
final class Screens {
	private Screens() {
	}

	/** A form field of the last request to the endpoint, or null. */
	static String field(StubServer server, String endpoint, String key) {
		StubServer.Request last = AppRun.last(server, "/" + endpoint);
		return last == null ? null : last.fields.get(key);
	}
}
