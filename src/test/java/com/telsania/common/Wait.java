package com.telsania.common;

import com.telsania.AppRun;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Helpers for this package's tests: wait on worker threads, pick a request by its path. */
final class Wait {
	private Wait() {
	}

	/** Idles the main thread until the condition holds, for at most about ten seconds. */
	static void until(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppRun.idle(1);
	}

	/** The last request whose path ends with the given text, once it has come. */
	static StubServer.Request request(StubServer server, String pathEnd) {
		until(() -> find(server, pathEnd) != null);
		AppRun.idle(1);
		return find(server, pathEnd);
	}

	private static StubServer.Request find(StubServer server, String pathEnd) {
		List<StubServer.Request> all = server.requests();
		for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).path.endsWith(pathEnd)) return all.get(i);
		return null;
	}
}
