package com.cyrezo.muzikmuzik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrezo.stubs.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the server stand-in once, on a free port, and points the app at it before LINK is read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		// The field is static, so one server serves all test classes run in the same JVM.
		if (server == null) {
			// Port 0 lets the system choose a free port.
			server = new StubServer(0);
			server.start();
			// Must be set before any app class reads the server address.
			System.setProperty("muzikmuzik.server", server.getBaseUrl());
		}
	}

	@After
	public void stopPaying() {
		// Each test starts with the server not paying.
		server.setPaying(false);
	}

	/** Runs the main looper and the background work until the condition holds, for at most 10 s. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			// Runs what is due on the main looper; the sleep below gives background threads time.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		// Ends the test as failed after 10 s.
		fail("timed out");
	}
}
