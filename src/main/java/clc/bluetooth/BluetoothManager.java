/*
 * Owns the default Bluetooth adapter and the service UUID that both roles use, and creates the
 * client and server instances. init has to run first: it builds this manager, then BluetoothClient
 * and BluetoothServer, and until then each getInstance returns null. Both roles build their
 * sockets from the same uuid, so two phones only pair if each has the same value set before any
 * socket is created. The other methods are thin wrappers over the adapter for enabling, discovery
 * and discoverability.
 */
package clc.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BluetoothManager
{
	private static BluetoothManager _instance = null;
	private BluetoothAdapter adapter = null;
	private Cocos2dxActivity activity;

	/**
	 * Parsed by UUID.fromString each time a socket is made, so an invalid value given to setUUID
	 * only fails then, with IllegalArgumentException.
	 */
	private String uuid = "00001101-0000-1000-8000-00805F9B34FB";

	private BluetoothManager(Cocos2dxActivity activity)
	{
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		this.activity=activity;
	}

	public static void init(Cocos2dxActivity activity)
	{
		_instance = new BluetoothManager(activity);
		BluetoothClient.init(activity);
		BluetoothServer.init(activity);
	}

	public static BluetoothManager getInstance()
	{
		return _instance;
	}

	public void setUUID(String uuid)
	{
		this.uuid = uuid;
	}
	
	//===========================================================================
	//			bluetooth function
	//===========================================================================

	/**
	 * use for android to enable blue tooth from lua
	 */
	public void enableBluetooth()
	{
		// The adapter is only asked to turn on when it is off; once it is on, calls do nothing.
		if (!adapter.isEnabled())
		{
			adapter.enable();
		}
	}

	/**
	 * do stop for server and client
	 */
	public synchronized void stop()
	{
		// Both instances must already exist, so this needs init to have run.
		BluetoothServer.getInstance().stop();
		BluetoothClient.getInstance().stop();
	}

	/**
	 * Let other player find this phone
	 * 
	 */
	public void ensureDiscoverable()
	{
		// When the phone is not already connectable and discoverable, a system prompt asks the
		// user to make it discoverable for 300 seconds.
		if (adapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
		{
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			activity.startActivity(discoverableIntent);
		}
	}

	/**
	 * client start find device
	 */
	public void startDiscovery()
	{
		// A scan already running is cancelled first, so discovery starts over.
		cancelDiscovery();
		adapter.startDiscovery();
	}

	/**
	 * and some activity will end searching device function Such as you can found the device you want
	 */
	public void cancelDiscovery()
	{
		if (adapter.isDiscovering())
		{
			adapter.cancelDiscovery();
		}
	}

	public BluetoothServerSocket createServerSocket() throws IOException
	{
		// Accepts RFCOMM clients that request the same uuid, advertised under this service name.
		return adapter.listenUsingRfcommWithServiceRecord("gzy_bluetooth", UUID.fromString(uuid));
	}

	public BluetoothSocket createSocket(String address) throws IOException
	{
		// getRemoteDevice throws IllegalArgumentException for a malformed address.
		BluetoothDevice device = adapter.getRemoteDevice(address);
		return device.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		BluetoothClient.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	//===========================================================================
	//			bluetooth function
	//===========================================================================
}
