/*
 * Runs the app end to end under Robolectric from a plain JUnit method and prints what each screen
 * shows, using the server that AppTestCase starts. The login screen is built and idled, its
 * visible text is printed, and then credentials are typed and submitted. The intent that
 * LoginActivity starts is then used to build GameStoreTabs, and that screen's visible text is
 * printed once a namePackage view exists. print walks the view tree depth first.
 */
package com.cyrezo.muzikmuzik;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrezo.muzikmuzik.main.GameStoreTabs;
import com.cyrezo.muzikmuzik.main.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Not a test: the README's start command. Starts the server stand-in and the app's LAUNCHER
 * activity against it, prints the login screen's visible text, logs in and prints the main
 * screen's songs.
 */
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		System.out.println("Server stand-in at " + server.getBaseUrl());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// idleFor advances the main looper's clock by eight seconds and runs every task posted up
		// to then, so delayed work on the login screen has run before its text is printed.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		System.out.println("== LoginActivity ==");
		print(login.getWindow().getDecorView());

		((EditText) login.findViewById(R.id.log_username)).setText("budi");
		((EditText) login.findViewById(R.id.log_pass)).setText("budi123");
		login.findViewById(R.id.btnLogin).performClick();
		// Robolectric records a started activity but does not launch it, so the test waits for
		// LoginActivity to record one and then builds GameStoreTabs from that intent itself.
		waitUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
		final Activity store = Robolectric.buildActivity(GameStoreTabs.class,
				Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
		waitUntil(() -> store.findViewById(R.id.namePackage) != null);
		System.out.println("== GameStoreTabs ==");
		print(store.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden or gone view hides its whole subtree, so returning here also skips every child
		// of that view.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
