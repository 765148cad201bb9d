/*
 * Runs a Bluetooth remote-control screen. On creation it makes sure a Bluetooth adapter exists and
 * is enabled, asks for fine-location permission, and has the application object set up the chat
 * service. The bluetooth button opens DeviceListActivity, and the address it returns reaches the
 * shared service's connect through onActivityResult. When onResume finds the service in any state
 * other than STATE_NONE, it reveals the joystick button. That button swaps in the remote layout,
 * where each motor button sends one-letter commands on press and release. State that must survive
 * layout swaps and exits (connected flag, adapter, chat service) is kept on the RemoteApplication
 * object, not in this activity.
 */
package com.CyvaNex.app.robotronicsremote;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {
	
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";


	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult matches on it to find
	 * the location answer.
	 */
	public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	private String mConnectedDeviceName = null;
	private ListView mConversationView;
    private View mSendButton;
    /**
     * True only while the remote layout is on screen; onBackPressed reads it to choose between
     * leaving the remote layout and offering to exit.
     */
    private boolean isRobyLayout = false;
	
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter	= null;

	// Member object for the chat services
	private BluetoothChatService mChatService = null;
	private StringBuffer mOutStringBuffer;
	/**
	 * Starts true and is written only by the exit dialog's checkbox, inverted, so a checked box
	 * means Bluetooth is switched off on exit.
	 */
	private boolean keepBluetoothOn = true;
	private boolean userwantstoexit = false;
	/**
	 * Set in onCreate only when an adapter exists, and cleared by the next onStart.
	 */
	private boolean justCreated = false;
	
	private ImageView orientationlock ;
	
	/**
	 * Joystick image on the main layout; it stays hidden until onResume or a back press from the
	 * remote layout makes it visible and clickable.
	 */
	ImageView startbutton ;
	/**
	 * Orientation-lock state; kept in a field so setupViews can redraw the matching icon after the
	 * layout is rebuilt.
	 */
	private boolean screenlocked=false;
	/**
	 * Re-inflating activity_main replaces every view, so startbutton and orientationlock must be
	 * looked up again here. Otherwise they would point at discarded views. The lock icon is then
	 * redrawn from screenlocked, so toggling survives a return from the remote layout.
	 */
	protected void setupViews(){
		setContentView(R.layout.activity_main);
			 startbutton = findViewById(R.id.joystick);
			 startbutton.setVisibility(ImageView.INVISIBLE);
			 isRobyLayout = false;
			 findViewById(R.id.bluetooth).setOnClickListener(new mClickListener());
			 mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			 
			 orientationlock = findViewById(R.id.orientationlock);
			 		if(screenlocked)
			 			orientationlock.setBackgroundResource(R.drawable.orientationlocked);
			 		else
			 			orientationlock.setBackgroundResource(R.drawable.orientationunlocked);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The window flag is set before setupViews inflates the layout, so the main screen is
		 // laid out fullscreen from the start.
		 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setupViews();
      
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter nothing in this screen can work, so the activity finishes and returns
		// before any later step dereferences the null adapter.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		else if (mBluetoothAdapter != null) {
		justCreated = true;
		// A disabled adapter triggers the system enable dialog; its answer arrives in
		// onActivityResult under REQUEST_ENABLE_BT, which does the permission check and chat setup
		// that the else branch does here.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			// Otherwise, setup the session
		} else {
			checkLocationPermission();
			// This null check reads the activity's own mChatService field, not the service held by
			// the application object.
			if (mChatService == null) setupChat();
		}
		}

	}

	/**
	 * Does nothing when fine location is already granted. Otherwise it only shows an explanation
	 * dialog, and the real permission request is made from its Okay button, with the answer
	 * delivered to onRequestPermissionsResult. It returns false on every path, so the return value
	 * says nothing about the grant.
	 */
	public boolean checkLocationPermission()
	{
		// The if has no braces, so the whole builder chain, down to show(), is its single
		// statement.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED)
			new AlertDialog.Builder(this, R.style.AlertDialogTheme)
					.setTitle("Robotronics Remote")
					.setMessage("Robotronics Remote requires location access permission to scan for nearby Bluetooth devices")
					.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i)
						{
							//Prompt the user once explanation has been shown
							ActivityCompat.requestPermissions(MainActivity.this,
									new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
									MY_PERMISSIONS_REQUEST_LOCATION);
						}
					})
					.create()
					.show();
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[]) {
		// Only the location request code is handled. A denial just shows a toast; the explanation
		// dialog appears again the next time checkLocationPermission runs, for example from
		// onStart.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_LOCATION: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_FINE_LOCATION)
							== PackageManager.PERMISSION_GRANTED) {}
				}
				else{
					Toast.makeText(getApplicationContext(), "Robotronics Remote needs location access to display available Bluetooth devices", Toast.LENGTH_LONG).show();

				}
				return;
			}
		}
	}
    /**
     * Back has two meanings. On the remote layout it returns to the main screen without stopping
     * the chat service. On the main screen it asks before exiting.
     */
    public void onBackPressed() {
    	
    	if(isRobyLayout)
    	{
    		((RemoteApplication)this.getApplicationContext()).connected=false;
    		// Rebuilding the main layout clears the remote layout's touch listeners. The start
    		// button is then shown again so the user can go back to the remote without
    		// reconnecting.
    		setupViews();
    		findViewById(R.id.robotronics).setBackgroundResource(R.drawable.logo2);
        	startbutton.setVisibility(ImageView.VISIBLE);
        	startbutton.setOnClickListener(new mClickListener());
    	}
    	else{
    		
    	LayoutInflater adbInflator= LayoutInflater.from(this);
    	// A fresh checkbox view is inflated each time the dialog opens; the parent is null because
    	// the dialog, not a view group, will host it.
    	View checkBoxView= adbInflator.inflate(R.layout.checkbox, null);
    	
    	final CheckBox checkBox = checkBoxView.findViewById(R.id.checkbox);
    	checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    	{
    	@Override
    	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    	{
    		keepBluetoothOn=!isChecked;
    	}
    	});
    	checkBox.setText("Turn off Bluetooth");
    	
    	

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("This will exit Robotronics Remote");
    	// setCancelable(false) blocks dismissal by back or outside touch, so the dialog closes
    	// only through Yes or No.
    	builder.setMessage("Are you sure you want to continue?")
    	.setView(checkBoxView).setCancelable(false)
    	    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int id) {
    	        	// Both Yes paths stop the application's chat service if it exists, clear the
    	        	// connected flag and finish. Only the checked-box path also disables the
    	        	// adapter, which turns Bluetooth off for the whole device.
    	        	if(!keepBluetoothOn)
    	        	{

    	            	if (((RemoteApplication)getApplicationContext()).mChatService != null) ((RemoteApplication)getApplicationContext()).mChatService.stop();
    	            	((RemoteApplication)getApplicationContext()).mBluetoothAdapter.disable();
    	            	((RemoteApplication)getApplicationContext()).connected=false;
      	        		finish();
    	        	}
    	        	else
    	        	{
    	            	if (((RemoteApplication)getApplicationContext()).mChatService != null) ((RemoteApplication)getApplicationContext()).mChatService.stop();	
    	            	userwantstoexit=true;
    	            	((RemoteApplication)getApplicationContext()).connected=false;
      	        		finish();
    	        	}
    	        	
    	        }
    	    })
    	    .setNegativeButton("No", new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int id) {
    	        	// No leaves the activity running and just closes the dialog.
    	        	userwantstoexit=false;
    	            dialog.cancel();
    	        }
    	    })
    	    .show();
    	
    	}
    }

	
	@Override
	public void onStart() {
		super.onStart();

		// onCreate has just made the same request or check, so the start that follows it skips them.
		if (justCreated) justCreated = false;
		else if (((RemoteApplication)getApplicationContext()).mBluetoothAdapter != null
				&& !((RemoteApplication)getApplicationContext()).mBluetoothAdapter.isEnabled()) {
			// Reached on a later start, for example after the user turned Bluetooth off while
			// away; the answer comes back to onActivityResult like the request in onCreate.
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			// Otherwise, setup the session
		} else {
			// Here the application's own service is checked, so setupChat runs only while the
			// application has no chat service yet.
			if (((RemoteApplication)getApplicationContext()).mChatService == null) setupChat();
			checkLocationPermission();
		}
	}


	@Override
	public synchronized void onResume() {
		super.onResume();
		if (((RemoteApplication)this.getApplicationContext()).mChatService != null) {
			if (((RemoteApplication)this.getApplicationContext()).mChatService.getState() == BluetoothChatService.STATE_NONE) {
				// Start the Bluetooth chat services
				((RemoteApplication)this.getApplicationContext()).mChatService.start();
				
			} else {
				startbutton.setVisibility(ImageView.VISIBLE);
	        	startbutton.setOnClickListener(new mClickListener());
				
			}
			
			
	}}
	
	/**
	 * Setup is delegated to the application object, so the service belongs to it rather than to
	 * this activity instance.
	 */
	private void setupChat() {
		
		((RemoteApplication)this.getApplicationContext()).setupChat();

	}
	

	@Override
	public synchronized void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void ensureDiscoverable() {
		if (mBluetoothAdapter.getScanMode() !=
				BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
			startActivity(discoverableIntent);
		}
	}

	
	/**
	 * Request codes that onActivityResult uses to tell the device-picker result from the
	 * enable-Bluetooth result.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		

		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			
			// Cancelling the picker sends nothing. On success the chosen address is turned into a
			// BluetoothDevice by the application's adapter and handed to the shared chat service
			// to connect.
			if (resultCode == Activity.RESULT_OK) {
				String address = data.getExtras()
						.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// Get the BluetoothDevice object
				BluetoothDevice device = ((RemoteApplication)this.getApplicationContext()).mBluetoothAdapter.getRemoteDevice(address);
				// Attempt to connect to the device
				((RemoteApplication)this.getApplicationContext()).mChatService.connect(device);
			}
		
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				
				// Same steps as the enabled branch in onCreate, run now that the user has switched
				// Bluetooth on.
				checkLocationPermission();
				// Bluetooth is now enabled, so set up a session
				setupChat();
			} else {
				// User did not enable Bluetooth or an error occurred
				Toast.makeText(getApplicationContext(), "Sorry, you need to enable \n" +
                        "    Bluetooth to use Robotronics Remote", Toast.LENGTH_LONG).show();
				// Refusing to enable Bluetooth ends the activity, since the remote cannot work
				// without it.
				finish();
			}
			break;
			}
	}
	
 
	 /**
	  * One listener class serves both the joystick and the bluetooth buttons, telling them apart
	  * by view id.
	  */
	 public class mClickListener implements View.OnClickListener {
	 	    public void onClick(View v) {
	 	    	
	 	        switch (v.getId()) {
	 	            case R.id.joystick:
	 	            	// Replacing the content view means later findViewById calls resolve in the
	 	            	// remote layout. The main layout's views are dropped until setupViews runs
	 	            	// again from onBackPressed.
	 	            	setContentView(R.layout.remote);
	 	            	((RemoteApplication)MainActivity.this.getApplicationContext()).connected=true;
	 	            	isRobyLayout = true;
	 	            	
	 	                
	 	            	// Html.fromHtml turns the anchor into a link span, and LinkMovementMethod
	 	            	// makes that span respond to taps.
	 	            	TextView link = findViewById(R.id.tv);
	 	            	String linkText  = " Visit <a href='http://www.kitmaker.example'>Kit Maker</a>";
	 	            	link.setText(Html.fromHtml(linkText));
	 	            	link.setMovementMethod(LinkMovementMethod.getInstance());
	 	       	 
	 	       	 
	 	       	// Each of the thirteen buttons gets its own mTouchListener instance; the class has
	 	       	// no fields, so instances carry no state between buttons.
	 	       	findViewById(R.id.m1cw).setOnTouchListener(new mTouchListener());
		 	    findViewById(R.id.m2cw).setOnTouchListener(new mTouchListener());
		 	    findViewById(R.id.m3cw).setOnTouchListener(new mTouchListener());
				findViewById(R.id.m4cw).setOnTouchListener(new mTouchListener());
				findViewById(R.id.m1acw).setOnTouchListener(new mTouchListener());
				findViewById(R.id.m2acw).setOnTouchListener(new mTouchListener());
				findViewById(R.id.m3acw).setOnTouchListener(new mTouchListener());
				findViewById(R.id.m4acw).setOnTouchListener(new mTouchListener());
						
			    findViewById(R.id.m3m4cw).setOnTouchListener(new mTouchListener());
				findViewById(R.id.m3m4acw).setOnTouchListener(new mTouchListener());
				findViewById(R.id.m3cwm4acw).setOnTouchListener(new mTouchListener());
				findViewById(R.id.m3acwm4cw).setOnTouchListener(new mTouchListener());
				findViewById(R.id.breakbutton).setOnTouchListener(new mTouchListener());
	 	                break;
	 	            case R.id.bluetooth:
	 	            	Intent serverIntent = new Intent(MainActivity.this, DeviceListActivity.class);
		 				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
		 				break;
		 				 
	 	                
	 	        }
	 	    }
	 	    
	 	    
	 	    
	 	    
	 	    
	 	}
	 
	 /**
	  * Takes a View, the signature a layout onClick attribute needs. Locking fixes landscape.
	  * Unlocking uses SENSOR_LANDSCAPE, which lets the sensor flip between the two landscape
	  * directions.
	  */
	 public void ToggleScreenOrientation(View view)
	 {
		if(screenlocked)
		{
			orientationlock.setBackgroundResource(R.drawable.orientationunlocked);
			screenlocked=false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else
		{
			orientationlock.setBackgroundResource(R.drawable.orientationlocked);
			screenlocked=true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		}
		 
	 }
	 
	 /**
	  * On press, each motor button sends its own letter and shows its pressed image. On release,
	  * or when the system cancels the gesture, m1 and m2 buttons send "X" and every m3/m4 button
	  * sends "Y", then the idle image is restored. A press and its release therefore always travel
	  * as a pair.
	  */
	 final class mTouchListener implements View.OnTouchListener {
		  /**
		   * Returning true for every event claims the whole gesture for this view; that is what
		   * lets the matching ACTION_UP or ACTION_CANCEL reach this listener after ACTION_DOWN.
		   */
		  @Override
		  public boolean onTouch(View v, MotionEvent event) {
		    // Only ACTION_DOWN, ACTION_UP and ACTION_CANCEL send anything; other actions are ignored.
		    switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN: {
		     
		    	// Single motor buttons switch to their b-prefixed image while held, and the
		    	// combined m3/m4 buttons switch to the image without the prefix; release reverses
		    	// this. Example: pressing m3cw sends "M" and shows bm3cw.
		    	String M="";
		     switch (v.getId()) {
		    	case R.id.m1cw:
		    			M="A";
		    			findViewById(R.id.m1cw).setBackgroundResource(R.drawable.bm1cw);
		    			break;
		    	case R.id.m1acw:
		    		M="B";
		    		findViewById(R.id.m1acw).setBackgroundResource(R.drawable.bm1acw);
		    		break;
		    	case R.id.m2acw:
		    		M="D";
		    		findViewById(R.id.m2acw).setBackgroundResource(R.drawable.bm2acw);
		    		break;
		    	case R.id.m2cw:
		    		M="C";
		    		findViewById(R.id.m2cw).setBackgroundResource(R.drawable.bm2cw);
		    		break;
		    	case R.id.m3cwm4acw:
		    		M="R";
		    		findViewById(R.id.m3cwm4acw).setBackgroundResource(R.drawable.m3cwm4acw);
		    		break;
		    	case R.id.m3m4acw:
		    		M="T";
		    		findViewById(R.id.m3m4acw).setBackgroundResource(R.drawable.m3m4acw);
		    		break;
		    	case R.id.m3acwm4cw:
		    		M="S";
		    		findViewById(R.id.m3acwm4cw).setBackgroundResource(R.drawable.m3acwm4cw);
		    		break;
		    	case R.id.m3m4cw:
		    		M="Q";
		    		findViewById(R.id.m3m4cw).setBackgroundResource(R.drawable.m3m4cw);
		    		break;
		    	case R.id.m3acw:
		    		M="N";
		    		findViewById(R.id.m3acw).setBackgroundResource(R.drawable.bm3acw);
		    		break;
		    	case R.id.m3cw:
		    		M="M";
		    		findViewById(R.id.m3cw).setBackgroundResource(R.drawable.bm3cw);
		    		break;
		    	case R.id.m4acw:
		    		M="P";
		    		findViewById(R.id.m4acw).setBackgroundResource(R.drawable.bm4acw);
		    		break;
		    	case R.id.m4cw:
		    		M="O";
		    		findViewById(R.id.m4cw).setBackgroundResource(R.drawable.bm4cw);
		    		break;
		    		
		    	// The brake button sends "G" and keeps its image.
		    	case R.id.breakbutton:
		    		M="G";
		    		break;
		    		
		    			
		    	}
		    		((RemoteApplication)getApplicationContext()).sendMessage(M );
		    	
		      break;
		    }
		    // ACTION_CANCEL falls through to the release code, so a gesture taken away by the
		    // system still sends the stop letter and restores the image.
		    case MotionEvent.ACTION_CANCEL:
		    case MotionEvent.ACTION_UP: {
		    	
		    	// The brake button has no case here, so on its release M stays empty and
		    	// sendMessage is called with "".
		    	String M="";
			     switch (v.getId()) {
			    	case R.id.m1cw:
			    			M="X";
			    			findViewById(R.id.m1cw).setBackgroundResource(R.drawable.m1cw);
			    			break;
			    	case R.id.m1acw:
			    		M="X";
			    		findViewById(R.id.m1acw).setBackgroundResource(R.drawable.m1acw);
			    		break;
			    	case R.id.m2acw:
			    		M="X";
			    		findViewById(R.id.m2acw).setBackgroundResource(R.drawable.m2acw);
			    		break;
			    	case R.id.m2cw:
			    		M="X";
			    		findViewById(R.id.m2cw).setBackgroundResource(R.drawable.m2cw);
			    		break;
			    	case R.id.m3cwm4acw:
			    		M="Y";
			    		findViewById(R.id.m3cwm4acw).setBackgroundResource(R.drawable.bm3cwm4acw);
			    		break;
			    	case R.id.m3m4acw:
			    		M="Y";
			    		findViewById(R.id.m3m4acw).setBackgroundResource(R.drawable.bm3m4acw);
			    		break;
			    	case R.id.m3acwm4cw:
			    		M="Y";
			    		findViewById(R.id.m3acwm4cw).setBackgroundResource(R.drawable.bm3acwm4cw);
			    		break;
			    	case R.id.m3m4cw:
			    		M="Y";
			    		findViewById(R.id.m3m4cw).setBackgroundResource(R.drawable.bm3m4cw);
			    		break;
			    	case R.id.m3acw:
			    		M="Y";
			    		findViewById(R.id.m3acw).setBackgroundResource(R.drawable.m3acw);
			    		break;
			    	case R.id.m3cw:
			    		M="Y";
			    		findViewById(R.id.m3cw).setBackgroundResource(R.drawable.m3cw);
			    		break;
			    	case R.id.m4acw:
			    		M="Y";
			    		findViewById(R.id.m4acw).setBackgroundResource(R.drawable.m4acw);
			    		break;
			    	case R.id.m4cw:
			    		M="Y";
			    		findViewById(R.id.m4cw).setBackgroundResource(R.drawable.m4cw);
			    		break;
			    		
			    			
			    	}
			    	
			    
			    	((RemoteApplication)getApplicationContext()).sendMessage(M );
			    	
		    	
		      break;
		    }
		    default:
		      break;
		    }
		    return true;
		  }
	}
	
    
}
