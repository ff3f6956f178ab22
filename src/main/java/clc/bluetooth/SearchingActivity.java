/*
 * Runs a discovery for as long as the activity lives and lists what it finds. Each found device
 * adds its address to addressList and its label to the adapter in the same step, so a row's
 * position is also the index of its address. A click returns that address as the result and
 * finishes. onCreate registers the receiver before discovery starts, and onDestroy cancels
 * discovery before unregistering it.
 */
package clc.bluetooth;

import android.app.ListActivity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel for the client's panel mode: searches, lists each device found, and finishes with the
 * address of the one picked under EXTRA_DEVICE_ADDRESS.
 */
public class SearchingActivity extends ListActivity
{
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";
	private List<String> addressList = new ArrayList<String>();
	private ArrayAdapter<String> adapter = null;

	/**
	 * Devices are added in the order they arrive, with no check for repeats, so a device reported
	 * twice gets two rows.
	 */
	private FindDeviceReciever findDeviceReciever = new FindDeviceReciever()
	{
		@Override
		public void onFindDevice(BluetoothDevice device)
		{
			addressList.add(device.getAddress());
			adapter.add(device.getName() + "\n" + device.getAddress());
		}

		@Override
		public void onFindDeviceFinished()
		{
			setTitle("Pick A Device");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("Searching...");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		// The receiver is registered before discovery starts, so no early report goes unheard.
		registerReceiver(findDeviceReciever, FindDeviceReciever.createIntentFilter());
		BluetoothManager.getInstance().startDiscovery();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		Intent data = new Intent();
		// position indexes addressList directly, which holds only while both lists are added to
		// together in onFindDevice.
		data.putExtra(EXTRA_DEVICE_ADDRESS, addressList.get(position));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		BluetoothManager.getInstance().cancelDiscovery();
		unregisterReceiver(findDeviceReciever);
		super.onDestroy();
	}
}
