/*
 * Checks device-facing services under Robolectric. These are the username content provider through
 * GameContentProviderAPI and a raw resolver, the updater's WakefulReceiver starting a service
 * under a wake lock, the photo picker's request and result handling, and SmsSenderAPI handing a
 * message to SmsManager. The picker test feeds a result back with receiveResult and answers the
 * picker's content query with a prepared cursor that points at a copied resource file.
 */
package com.cyrezo.muzikmuzik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.commonsware.cwac.updater.WakefulReceiver;
import com.cyrezo.muzikmuzik.photopicker.SimplePhotoPicker;
import com.cyrezo.muzikmuzik.utils.GameContentProviderAPI;
import com.cyrezo.muzikmuzik.utils.SmsSenderAPI;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSmsManager;

/** The username provider, the updater command, the photo picker and sending an SMS. */
public class DeviceServicesTest extends AppTestCase {

	/**
	 * TemporaryFolder creates a fresh folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void providerStoresReadsAndDeletesTheUsername() {
		// A plain Activity serves only as the context for the provider API.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GameContentProviderAPI api = new GameContentProviderAPI(activity);
		assertFalse(api.isRegisteredUser());

		// The returned row URI has the provider authority, the gamecenter path, then the row id.
		Uri row = api.insertUsername("budi");
		assertTrue(row.toString().startsWith("content://com.cyrezo.gamestore.utils.GameContentProvider/gamecenter/"));
		assertTrue(api.isRegisteredUser());
		assertEquals("budi", api.getUsername());

		// an update of that row keeps the caller's selection arguments
		ContentValues renamed = new ContentValues();
		renamed.put("username", "sari");
		// Updating through the resolver returns the count of changed rows: 1 when the selection
		// matches "budi".
		assertEquals(1, activity.getContentResolver().update(row, renamed, "username=?", new String[] { "budi" }));
		assertEquals("sari", api.getUsername());

		assertEquals(1, api.deleteUsername());
		assertFalse(api.isRegisteredUser());
		// With no row left, getUsername returns an empty string rather than null.
		assertEquals("", api.getUsername());

		// A path the provider does not serve, friends here, makes the query throw
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> activity.getContentResolver().query(
				Uri.parse("content://com.cyrezo.gamestore.utils.GameContentProvider/friends"), null, null, null, null));
	}

	@Test
	public void updaterCommandStartsItsServiceUnderAWakeLock() {
		Application app = RuntimeEnvironment.getApplication();
		// The command names the updater service by class name. The receiver is expected to start
		// exactly this component.
		Intent command = new Intent().setClassName(app, "com.commonsware.cwac.updater.WakefulService");
		app.sendBroadcast(new Intent(app, WakefulReceiver.class)
				.putExtra("com.commonsware.cwac.updater.EXTRA_COMMAND", command));
		// Broadcasts are delivered on the main looper, so it must be idled before checking their
		// effects.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(command.getComponent(), shadowOf(app).getNextStartedService().getComponent());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void photoPickerShowsThePickedImageOrTheCancel() throws Exception {
		SimplePhotoPicker picker = Robolectric.buildActivity(SimplePhotoPicker.class).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// Child 1 of the picker layout shows the status text and child 2 is the button. Child 0 is
		// checked below for the image background.
		TextView text = (TextView) screen.getChildAt(1);
		TextView button = (TextView) screen.getChildAt(2);
		assertEquals("Select Image", button.getText().toString());

		button.performClick();
		ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		// The resource is copied to a real file because the picker reads the image from the path
		// that its query returns.
		File image = folder.newFile("cover1.png");
		try (InputStream in = getClass().getResourceAsStream("/stubdata/img/cover1.png")) {
			Files.copy(in, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// a gallery app's image (Robolectric's own media provider knows no files)
		Uri photo = Uri.parse("content://com.android.gallery3d.provider/picasa/item/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.ImageColumns.DATA));
		cursor.setResults(new Object[][] { { image.getPath() } });
		shadowOf(picker.getContentResolver()).setCursor(photo, cursor);
		// receiveResult delivers the pick result to the picker's onActivityResult.
		shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals("Image selected:" + image.getPath(), text.getText().toString());
		assertNotNull(((BitmapDrawable) screen.getChildAt(0).getBackground()).getBitmap());

		// A second pick returns RESULT_CANCELED with no data, which changes the status text.
		button.performClick();
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertEquals("Image selection canceled!", text.getText().toString());
	}

	@Test
	public void sendSmsHandsTheMessageToSmsManager() {
		// sendSMS returns 1 once it has handed the message to SmsManager. The shadow records the
		// parameters of that send.
		assertEquals(1, new SmsSenderAPI().sendSMS("081200000002", "Halo Sari"));
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("081200000002", sent.getDestinationAddress());
		assertEquals("Halo Sari", sent.getText());

		// An empty number returns 0, which marks a failed send.
		assertEquals(0, new SmsSenderAPI().sendSMS("", "Halo"));
	}
}
