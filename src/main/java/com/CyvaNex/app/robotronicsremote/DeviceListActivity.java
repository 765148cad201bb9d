/*
 * Lets the user pick a Bluetooth device and returns its address to the caller. The list starts
 * with the bonded devices. Scan starts discovery, and each ACTION_FOUND broadcast appends a new
 * row; ACTION_DISCOVERY_FINISHED restores the title and adds a placeholder row if nothing new
 * arrived. Rows are plain "name\naddress" strings, and the click listener takes the address back
 * out of the row text, so row() and that listener must agree on the format. The result stays
 * RESULT_CANCELED unless a device row is tapped.
 */
package com.CyvaNex.app.robotronicsremote;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the paired devices, and with Scan the ones discovered nearby. Tapping one finishes with its
 * address under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mDevicesArrayAdapter;
	private TextView mTitle;
	/**
	 * Set when discovery adds a row not already listed and reset by each Scan; it decides whether
	 * none_found is appended when discovery finishes.
	 */
	private boolean mFoundNew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Set first so that leaving with Back, or tapping a placeholder row, returns
		// RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
		mTitle = findViewById(R.id.title_paired_devices);

		mDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView listView = findViewById(R.id.paired_devices);
		listView.setAdapter(mDevicesArrayAdapter);
		listView.setOnItemClickListener(mDeviceClickListener);

		findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTitle.setText(R.string.scanning);
				mFoundNew = false;
				// A running discovery is cancelled before starting again, so each Scan begins a
				// fresh one.
				if (mBtAdapter.isDiscovering()) mBtAdapter.cancelDiscovery();
				mBtAdapter.startDiscovery();
			}
		});

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Stays registered until onDestroy().
		registerReceiver(mReceiver, filter);

		// Assigned after the Scan listener is installed; the listener only reads it on a click, by
		// which time it is set.
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
			mDevicesArrayAdapter.add(row(device));
		}
		// An empty bonded set leaves a single none_paired row, which has no line break, so the
		// click listener ignores it.
		if (mDevicesArrayAdapter.isEmpty()) mDevicesArrayAdapter.add(getString(R.string.none_paired));
	}

	// A device's row: its name, then its 17-character address on a line of its own.
	private static String row(BluetoothDevice device) {
		// A null name becomes the text "null" through string concatenation.
		return device.getName() + "\n" + device.getAddress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBtAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
	}

	private final AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String info = mDevicesArrayAdapter.getItem(position);
			// A device row ends with its 17-character address; none_paired and none_found have no line break.
			if (!info.contains("\n")) return;
			// Discovery is stopped before the result is returned and the list finishes.
			mBtAdapter.cancelDiscovery();
			Intent intent = new Intent();
			// The last 17 characters are taken whatever the name, e.g. "Robot
			// B\n00:11:22:33:44:02" yields "00:11:22:33:44:02".
			intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - 17));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String row = row(device);
				// getPosition() matches rows by equals, so a device reported twice, or already
				// listed as bonded under the same name, is added once and does not count as new.
				if (mDevicesArrayAdapter.getPosition(row) < 0) {
					mDevicesArrayAdapter.add(row);
					mFoundNew = true;
				}
			} else {
				// The filter admits only ACTION_FOUND and ACTION_DISCOVERY_FINISHED, so this
				// branch is the end of discovery.
				mTitle.setText(R.string.select_device);
				// The placeholder is appended after any rows already listed.
				if (!mFoundNew) mDevicesArrayAdapter.add(getString(R.string.none_found));
			}
		}
	};
}
