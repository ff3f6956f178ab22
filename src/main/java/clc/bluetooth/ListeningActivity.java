/*
 * In panel mode, shows the clients that BluetoothServer accepts, along with a start button.
 * onCreate gives the server _handler. The server's onAccept then posts MESSAGE_ACCEPT_DEVICE with
 * the client's name and address, followed by MESSAGE_CAN_START. The handler appends each client to
 * deviceList and enables the button, and a click calls callStartGame and closes the activity.
 */
package clc.bluetooth;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import clc.util.R;

import java.util.ArrayList;
import java.util.List;

public class ListeningActivity extends ListActivity
{
	private static final String TAG = "LISTENING_ACTIVITY";
	private List<String> deviceList = new ArrayList<String>();
	Button btnStart = null;
	public static final int MESSAGE_ACCEPT_DEVICE = 1;
	public static final int MESSAGE_CAN_START = 2;
	public static final String DEVICE_NAME = "device_name";
	public static final String DEVICE_ADDRESS = "device_address";
	TextView textViewTitle = null;

	/**
	 * Activities are constructed on the main thread, so this handler changes views there whichever
	 * thread posts to it.
	 */
	private Handler _handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MESSAGE_ACCEPT_DEVICE:
				{
					String deviceName = msg.getData().getString(DEVICE_NAME);
					String deviceAddress = msg.getData().getString(DEVICE_ADDRESS);
					String device = deviceName+"\n"+deviceAddress;
					deviceList.add(device);
					// A fresh adapter over the whole list is set on each accept, so the view shows
					// every client accepted so far.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(ListeningActivity.this, android.R.layout.simple_list_item_1, deviceList);
					setListAdapter(adapter);
					break;
				}
				case MESSAGE_CAN_START:
				{
					btnStart.setClickable(true);
					setTitle("You Can Start Game!");
					textViewTitle.setText("you can start now");
					break;
				}
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("Wait For Other Player");
		// The layout must contain title_text and start_button, since both views are used directly.
		setContentView(R.layout.blue_tooth_listening);
		textViewTitle = findViewById(R.id.title_text);
		// In panel mode the server starts accepting clients here.
		BluetoothServer.getInstance().setHandler(_handler);
		btnStart = findViewById(R.id.start_button);
		btnStart.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				BluetoothServer.getInstance().callStartGame();
				finish();
			}
		});
		// Starts unclickable; only MESSAGE_CAN_START enables it.
		btnStart.setClickable(false);
	}
}
