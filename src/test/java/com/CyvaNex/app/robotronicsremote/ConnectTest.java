/*
 * Drives the connect flow under Robolectric: MainActivity's Connect button, DeviceListActivity's
 * rows and Scan, the result handed back to MainActivity, BluetoothChatService's threads against
 * the shadow adapter, and sending through RemoteApplication. Its static helpers are reused by
 * MainActivityTest: connected() yields an activity whose app has gone through connecting to ROBOT,
 * and sent() returns the bytes written to that link. The service connects and reads on real
 * background threads, so waitWhile() polls the state and then drains the main looper so that the
 * toasts those threads post are recorded.
 */
package com.CyvaNex.app.robotronicsremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Connect: the device list, the link to the robot's stand-in (Robolectric's shadow Bluetooth) and sending. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	/**
	 * A 17-character address, the form DeviceListActivity cuts from the end of its rows.
	 */
	static final String ROBOT = "00:11:22:33:44:02";

	static RemoteApplication app() {
		return (RemoteApplication) RuntimeEnvironment.getApplication();
	}

	static BluetoothDevice device(String address, String name) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		// The name set here is what row() and the connected toast show.
		shadowOf(device).setName(name);
		return device;
	}

	/** The robot's end of the link: every device of the shadow adapter hands out this socket. */
	static BluetoothSocket socket() throws IOException {
		return device(ROBOT, "Robot").createRfcommSocketToServiceRecord(UUID.randomUUID());
	}

	static String sent() throws IOException {
		// available() sizes the buffer to all bytes written to the socket's output stream and not
		// yet read.
		InputStream sink = shadowOf(socket()).getOutputStreamSink();
		byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		// Decoded with the default charset, matching RemoteApplication's getBytes().
		return new String(bytes);
	}

	/** Starts the app with Bluetooth on and taps Connect; returns the request for DeviceListActivity. */
	static Intent tapConnect(ActivityController<MainActivity> main) {
		// Bluetooth is switched on before setup(); with it off, MainActivityTest shows that the
		// first request started is ACTION_REQUEST_ENABLE instead.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		main.setup().get().findViewById(R.id.bluetooth).performClick();
		return shadowOf(main.get()).getNextStartedActivityForResult().intent;
	}

	static void waitWhile(int state) throws InterruptedException {
		// Polls at most 500 times at 10 ms, about five seconds, for the worker thread to leave the
		// given state, and goes on either way, so the asserts that follow show a timeout.
		for (int i = 0; i < 500 && app().mChatService.getState() == state; i++) Thread.sleep(10);
		// Runs the Handler messages the worker threads posted, so their toasts are recorded.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app connected to the robot, back on the main layout. */
	static ActivityController<MainActivity> connected() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
		Intent request = tapConnect(main);
		// Names the robot before the result arrives, so the connected toast has a name to show.
		device(ROBOT, "Robot");
		shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ROBOT));
		waitWhile(BluetoothChatService.STATE_CONNECTING);
		// Cycles the activity through pause and resume after the connection attempt has settled.
		return main.pause().resume();
	}

	@Test
	public void pickingThe2ndPairedDeviceConnectsToItAndSends() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
		// LinkedHashSet keeps insertion order, so "Robot A" is row 0 and "Robot B" at ROBOT is row
		// 1.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<BluetoothDevice>(
				Arrays.asList(device("00:11:22:33:44:01", "Robot A"), device(ROBOT, "Robot B"))));
		Intent request = tapConnect(main);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.paired_devices);
		assertEquals("Robot A\n00:11:22:33:44:01", rows.getAdapter().getItem(0));
		// Row 1 is "Robot B\n00:11:22:33:44:02", whose last 17 characters are ROBOT.
		shadowOf(rows).performItemClick(1);
		assertEquals(ROBOT, shadowOf(list).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));

		// Hands the list's result code and intent to MainActivity as the system would, which
		// starts the connect.
		shadowOf(main.get()).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		waitWhile(BluetoothChatService.STATE_CONNECTING);
		assertEquals(BluetoothChatService.STATE_CONNECTED, app().mChatService.getState());
		assertEquals("Connected to Robot B", ShadowToast.getTextOfLatestToast());
		app().sendMessage("A");
		// "A" is one byte, so the sink holds exactly "A".
		assertEquals("A", sent());
	}

	@Test
	public void scanAddsAFoundDevice() {
		// No bonded devices are set, so the list opens with the none_paired row; the found robot
		// becomes row 1 and the count is 2.
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		list.findViewById(R.id.button_scan).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertEquals(list.getString(R.string.scanning), ((TextView) list.findViewById(R.id.title_paired_devices)).getText());
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device(ROBOT, "Robot")));
		list.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// The broadcasts are delivered on the main looper, so it is idled before the rows are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) list.findViewById(R.id.paired_devices);
		assertEquals(2, rows.getCount());
		assertEquals("Robot\n" + ROBOT, rows.getAdapter().getItem(1));
		assertEquals(list.getString(R.string.select_device), ((TextView) list.findViewById(R.id.title_paired_devices)).getText());
	}

	@Test
	public void sendMessageWhileNotConnectedTellsTheUserAndSendsNothing() throws Exception {
		connected();
		// stop() sets STATE_NONE, so sendMessage() takes its not-connected branch.
		app().mChatService.stop();
		app().sendMessage("A");
		assertEquals("You are not connected to a device", ShadowToast.getTextOfLatestToast());
		// An empty sink shows that nothing was written, neither while connecting nor by the
		// refused send.
		assertEquals("", sent());
	}

	@Test
	public void aFailedConnectTellsTheUserAndListensAgain() throws Exception {
		// Closing the socket every device hands out makes the service's connect() fail, so
		// connected() ends with the failure toast and the service listening again.
		socket().close();
		connected();
		assertEquals("Unable to connect device", ShadowToast.getTextOfLatestToast());
		assertEquals(BluetoothChatService.STATE_LISTEN, app().mChatService.getState());
	}

	@Test
	public void aLostLinkTellsTheUserAndListensAgain() throws Exception {
		connected();
		// Closing the feeder ends the socket's input stream, so the reading loop sees -1 and calls
		// lost().
		shadowOf(socket()).getInputStreamFeeder().close();
		waitWhile(BluetoothChatService.STATE_CONNECTED);
		assertEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
		assertEquals(BluetoothChatService.STATE_LISTEN, app().mChatService.getState());
	}
}
