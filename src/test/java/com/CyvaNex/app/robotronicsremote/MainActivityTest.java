/*
 * Checks what MainActivity does under Robolectric: a fullscreen start with the service listening,
 * the paths when Bluetooth is missing or off, the location permission dialog, the orientation
 * lock, exiting with Bluetooth switched off, and the remote layout's buttons. Tests that need a
 * live link reuse ConnectTest.connected() and ConnectTest.sent(), so the bytes written by button
 * presses can be compared. Images are compared through image() by the resource id each drawable
 * was created from, not by pixels.
 */
package com.CyvaNex.app.robotronicsremote;

import static com.CyvaNex.app.robotronicsremote.ConnectTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/** What MainActivity's two layouts do: start, location permission, orientation lock, remote, drive, back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	private MainActivity started() {
		// Switched on before setup(), because with the adapter off MainActivity first starts the
		// enable request, as the tests below show.
		shadowOf(adapter).setEnabled(true);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int image(View view) {
		// The resource id the background drawable was created from, which tells pressed and
		// released button images apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static void clickPositive(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so that whatever the click posts has run before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, int action) {
		// A zero-time event at (0, 0); only the action differs between calls.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	@Test
	public void startShowsTheMainLayoutAndListens() {
		MainActivity activity = started();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.joystick).getVisibility());
		assertEquals(R.drawable.orientationunlocked, image(activity.findViewById(R.id.orientationlock)));
		assertEquals(BluetoothChatService.STATE_LISTEN, app().mChatService.getState());
	}

	@Test
	public void withoutAnAdapterItToastsAndFinishes() {
		// Only create() runs, which is already enough for the toast and the finish.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withTheAdapterOffAnAcceptedRequestSetsUpTheChat() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The adapter is off by default here, so the first activity started for a result is the
		// enable request.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(app().mChatService != null);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withTheAdapterOffARefusedRequestFinishes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theLocationDialogAsksAndADenialIsToasted() {
		MainActivity activity = started();
		// started() leaves the location dialog open; its positive button leads to the permission
		// request checked below.
		clickPositive(ShadowAlertDialog.getLatestAlertDialog());
		String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, permissions[0]);
		// The denial is fed back by calling the callback directly with MainActivity's own request
		// code.
		activity.onRequestPermissionsResult(MainActivity.MY_PERMISSIONS_REQUEST_LOCATION, permissions,
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("Robotronics Remote needs location access to display available Bluetooth devices",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theLockTogglesBetweenLockedAndSensorLandscape() {
		MainActivity activity = started();
		View lock = activity.findViewById(R.id.orientationlock);
		// The first click locks to plain landscape and swaps the icon; the second click returns to
		// sensor landscape.
		lock.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(R.drawable.orientationlocked, image(lock));
		lock.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(R.drawable.orientationunlocked, image(lock));
	}

	@Test
	public void exitWithTheBoxCheckedStopsTheServiceAndTurnsBluetoothOff() {
		MainActivity activity = started();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
		clickPositive(dialog);
		assertEquals(BluetoothChatService.STATE_NONE, app().mChatService.getState());
		assertFalse(adapter.isEnabled());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startOpensTheRemoteWhoseButtonsDriveTheMotors() throws Exception {
		MainActivity activity = ConnectTest.connected().get();
		// With the link up, the joystick button switches to the remote layout and sets
		// RemoteApplication.connected.
		activity.findViewById(R.id.joystick).performClick();
		assertTrue(app().connected);
		assertEquals("Visit Kit Maker", ((TextView) activity.findViewById(R.id.tv)).getText().toString());
		View m1cw = activity.findViewById(R.id.m1cw);
		// Down shows the pressed image and up restores it; a cancel after down must restore it as
		// well.
		touch(m1cw, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.bm1cw, image(m1cw));
		touch(m1cw, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.m1cw, image(m1cw));
		touch(m1cw, MotionEvent.ACTION_DOWN);
		touch(m1cw, MotionEvent.ACTION_CANCEL);
		assertEquals(R.drawable.m1cw, image(m1cw));
		touch(activity.findViewById(R.id.m3m4cw), MotionEvent.ACTION_DOWN);
		touch(activity.findViewById(R.id.m3m4cw), MotionEvent.ACTION_UP);
		touch(activity.findViewById(R.id.breakbutton), MotionEvent.ACTION_DOWN);
		touch(activity.findViewById(R.id.breakbutton), MotionEvent.ACTION_UP);
		// Every button event above writes over the same link and the sink keeps their bytes in
		// order, so this one string checks what each press and release sent.
		assertEquals("AXAXQYG", ConnectTest.sent());
	}

	@Test
	public void backFromTheRemoteShowsTheMainLayoutWithStart() throws Exception {
		MainActivity activity = ConnectTest.connected().get();
		activity.findViewById(R.id.joystick).performClick();
		// Back from the remote layout clears connected and shows the main layout's joystick and
		// logo again.
		activity.onBackPressed();
		assertFalse(app().connected);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.joystick).getVisibility());
		assertEquals(R.drawable.logo2, image(activity.findViewById(R.id.robotronics)));
	}
}
