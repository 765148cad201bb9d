/*
 * Keeps one RFCOMM link to a peer at a time and reports connection and failure texts to a Handler
 * as messages that each carry one string in a Bundle. The link is either accepted by a listening
 * thread or opened by a connecting thread. mServerSocket, mSocket and mState are shared by the
 * caller's thread and these worker threads, and are only touched under the object's monitor. Each
 * worker compares its own socket against the field to tell whether stop() or a newer start() or
 * connect() has replaced it. Every start() and connect() begins with stop(), and a failed or lost
 * link ends in start(), so the service goes back to listening.
 */
package com.CyvaNex.app.robotronicsremote;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * The RFCOMM link to the robot: listens for an incoming connection, connects to a device, reads the
 * connected socket so that a lost link is noticed, and writes to it. What the user is to be told goes
 * to the handler under MainActivity's message codes.
 */
public class BluetoothChatService {
	// Serial Port Profile
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Read through getState(): start() sets LISTEN, connect() sets CONNECTING, the reading thread
	 * sets CONNECTED, and stop() returns to NONE.
	 */
	public static final int STATE_NONE = 0;       // not started
	public static final int STATE_LISTEN = 1;     // listening for an incoming connection
	public static final int STATE_CONNECTING = 2; // connecting to a device
	public static final int STATE_CONNECTED = 3;  // connected to a device

	private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Messages are posted from worker threads, so the thread that shows them is decided by the
	 * handler's looper.
	 */
	private final Handler mHandler;
	private int mState = STATE_NONE;
	/**
	 * The accept thread holds its own reference and compares it to this field, so replacing or
	 * nulling the field marks that thread stale.
	 */
	private BluetoothServerSocket mServerSocket;
	private BluetoothSocket mSocket;

	public BluetoothChatService(Handler handler) {
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	/** Listens for an incoming connection. */
	public synchronized void start() {
		// Closing the earlier server socket also makes an older accept thread fail out of
		// accept().
		stop();
		mState = STATE_LISTEN;
		try {
			// The state is already LISTEN before this call, so it still reads LISTEN if no server
			// socket could be opened.
			final BluetoothServerSocket server = mAdapter.listenUsingRfcommWithServiceRecord("RobotronicsRemote", MY_UUID);
			mServerSocket = server;
			new Thread() {
				@Override
				public void run() {
					try {
						// Blocks until a peer connects or the server socket is closed; one
						// accepted connection ends this thread.
						BluetoothSocket socket = server.accept();
						synchronized (BluetoothChatService.this) {
							// stop(), start() or connect() has replaced the server socket since
							// accept() began, so this accepted socket belongs to nobody and is
							// closed.
							if (mServerSocket != server) {
								socket.close();
								return;
							}
							// Closes this server socket so no second peer is accepted, then the
							// accepted socket becomes the current link.
							stop();
							mSocket = socket;
						}
						// Called outside the lock because connected() blocks reading for the life
						// of the link.
						connected(socket, socket.getRemoteDevice());
					} catch (IOException e) {
						// The server socket was closed by stop().
					}
				}
			}.start();
		} catch (IOException e) {
			// Nothing listens, but connect() still works.
		}
	}

	/** Connects to the device off the main thread. */
	public synchronized void connect(final BluetoothDevice device) {
		stop();
		try {
			// If this throws, mSocket is still null from stop(), so lost(null, ...) passes its
			// identity check, toasts and restarts listening.
			mSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
		} catch (IOException e) {
			lost(mSocket, "Unable to connect device");
			return;
		}
		mState = STATE_CONNECTING;
		final BluetoothSocket socket = mSocket;
		new Thread() {
			@Override
			public void run() {
				mAdapter.cancelDiscovery();
				try {
					socket.connect();
				} catch (IOException e) {
					// lost() does nothing if stop() or another connect() has replaced mSocket
					// meanwhile.
					lost(socket, "Unable to connect device");
					return;
				}
				connected(socket, device);
			}
		}.start();
	}

	/** Runs on the socket's thread: reads until the link is lost. */
	private void connected(BluetoothSocket socket, BluetoothDevice device) {
		// Only the thread whose socket is still current may mark the link connected and announce
		// the device name.
		synchronized (this) {
			if (mSocket != socket) return;
			mState = STATE_CONNECTED;
			tell(MainActivity.MESSAGE_DEVICE_NAME, MainActivity.DEVICE_NAME, device.getName());
		}
		try {
			InputStream in = socket.getInputStream();
			byte[] buffer = new byte[1024];
			// Received bytes are discarded; the loop only blocks until read() returns -1 at end of
			// stream or throws when the socket is closed by the peer, a failed write or stop().
			while (in.read(buffer) != -1) {
			}
		} catch (IOException e) {
			// Lost.
		}
		// After stop() the socket no longer matches mSocket, so a deliberate stop ends this thread
		// without a toast or restart.
		lost(socket, "Device connection was lost");
	}

	// Tells the user and goes back to listening, unless stop() has let go of the socket already.
	private synchronized void lost(BluetoothSocket socket, String text) {
		if (mSocket != socket) return;
		tell(MainActivity.MESSAGE_TOAST, MainActivity.TOAST, text);
		// start() calls stop() first, so this socket is closed before listening resumes.
		start();
	}

	/** A failed write is noticed by the reading thread as a lost link. */
	public synchronized void write(byte[] out) {
		// Not connected: the bytes are dropped without notice, which is why RemoteApplication
		// checks the state first.
		if (mState != STATE_CONNECTED) return;
		try {
			// The write runs under the lock, so start(), connect() and stop() wait until it
			// returns.
			mSocket.getOutputStream().write(out);
		} catch (IOException e) {
			close(mSocket);
		}
	}

	/** Ends every thread and socket. */
	public synchronized void stop() {
		// Closing both sockets unblocks accept() and read() in the worker threads, which then find
		// their socket no longer current and exit quietly.
		close(mServerSocket);
		close(mSocket);
		mServerSocket = null;
		mSocket = null;
		mState = STATE_NONE;
	}

	/**
	 * Takes both socket types; a null is skipped, so stop() can run with nothing open.
	 */
	private static void close(Closeable closeable) {
		try {
			if (closeable != null) closeable.close();
		} catch (IOException e) {
			// Already closed.
		}
	}

	/**
	 * The key chosen by the caller is the one RemoteApplication's handler reads the text back
	 * from.
	 */
	private void tell(int what, String key, String text) {
		Message msg = mHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString(key, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
}
