/*
 * Starts the app the way the platform launcher does: it resolves the package's launch intent to an
 * activity class and builds that activity through Robolectric with Bluetooth switched on. It then
 * prints the application and activity class names, walks the content view tree printing each view,
 * and prints the latest alert dialog's message if one was shown. Nothing is asserted, so the test
 * fails only if launching throws.
 */
package com.CyvaNex.app.robotronicsremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start under Robolectric, its host here: does what Android's launcher does, with a
 * Bluetooth adapter that is on, and prints what the screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name comes from the launch intent, and asSubclass throws if that class is not
		// an Activity.
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		System.out.println("application: " + app.getClass().getSimpleName() + ", activity: "
				+ activity.getClass().getSimpleName());
		print(activity.findViewById(android.R.id.content), "");
		if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
	}

	static void print(View view, String indent) {
		// A view without an id prints an empty id; getResourceEntryName gives the id's bare name,
		// without package or type.
		String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + text
				+ (view.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
		if (view instanceof ViewGroup) {
			// Each level adds two spaces of indent, so the depth-first printout mirrors the view
			// hierarchy.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
