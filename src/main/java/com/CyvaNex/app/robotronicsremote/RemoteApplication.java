/*
 * Keeps the Bluetooth adapter and a single BluetoothChatService at application scope so the link
 * survives the activity, and turns the service's messages into toasts. setupChat() must run before
 * sendMessage(), which dereferences mChatService without a check.
 */
package com.CyvaNex.app.robotronicsremote;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Holds the Bluetooth link to the robot, so that it outlasts MainActivity.
 */
public class RemoteApplication extends Application {

	/** True while the remote layout is shown. */
	public boolean connected = false;
	/**
	 * Created lazily by setupChat() and reused afterwards, so repeated calls keep one service and
	 * one link.
	 */
	public BluetoothChatService mChatService = null;
	public BluetoothAdapter mBluetoothAdapter = null;

	// Takes the chat service's messages on the main thread and tells the user.
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The handler is bound to the main looper, so these toasts run on the UI thread even
			// though the service posts from its worker threads; any other message code is ignored.
			switch (msg.what) {
			case MainActivity.MESSAGE_DEVICE_NAME:
				// title_connected_to is formatted with the device name, e.g. "Robot B" gives the
				// "Connected to Robot B" that ConnectTest expects.
				Toast.makeText(RemoteApplication.this, getString(R.string.title_connected_to,
						msg.getData().getString(MainActivity.DEVICE_NAME)), Toast.LENGTH_SHORT).show();
				break;
			case MainActivity.MESSAGE_TOAST:
				Toast.makeText(RemoteApplication.this, msg.getData().getString(MainActivity.TOAST),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void setupChat() {
		if (mChatService == null) mChatService = new BluetoothChatService(mHandler);
	}

	/**
	 * Sends the message's bytes to the robot. Not connected: tells the user and sends nothing.
	 */
	public void sendMessage(String message) {
		if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
			return;
		}
		// An empty string sends nothing; getBytes() encodes with the platform default charset.
		if (message.length() > 0) mChatService.write(message.getBytes());
	}
}
