package com.cyrezo.muzikmuzik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.cyrezo.muzikmuzik.main.GameStoreTabs;
import com.cyrezo.muzikmuzik.main.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

	@Test
	public void emptyFieldsAreRefusedAndTheServerChecksFilledOnes() throws Exception {
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.log_username));
		assertNotNull(activity.findViewById(R.id.log_pass));

		// With both fields empty, the login is refused locally with a toast.
		activity.findViewById(R.id.btnLogin).performClick();
		assertEquals("Tidak Lengkap", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.log_username)).setText("budi");
		activity.findViewById(R.id.btnLogin).performClick();
		assertEquals("Tidak Lengkap", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.log_pass)).setText("rahasia");
		activity.findViewById(R.id.btnLogin).performClick();
		// The server's answer comes back asynchronously. A wrong password shows a toast and opens
		// nothing.
		waitUntil(() -> ShadowToast.showedToast("Login Incorrect"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		((EditText) activity.findViewById(R.id.log_pass)).setText("budi123");
		activity.findViewById(R.id.btnLogin).performClick();
		// The right password opens GameStoreTabs once the server answers.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(GameStoreTabs.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
