/*
 * Turns the two discovery broadcasts into callbacks: a subclass registered with the filter from
 * createIntentFilter gets onFindDevice once for each device reported and onFindDeviceFinished when
 * the search ends.
 */
package clc.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the discovery: each device found, then the end of the search. Register it with
 * createIntentFilter().
 */
public abstract class FindDeviceReciever extends BroadcastReceiver
{
	/**
	 * The filter must name both actions, or onFindDeviceFinished is never called.
	 */
	public static IntentFilter createIntentFilter()
	{
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Any other action is ignored, so a wider filter makes no difference.
		if (BluetoothDevice.ACTION_FOUND.equals(action))
		{
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			onFindDevice(device);
		}
		else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
		{
			onFindDeviceFinished();
		}
	}

	public abstract void onFindDevice(BluetoothDevice device);

	public abstract void onFindDeviceFinished();
}
