package clc.bluetooth;

import android.bluetooth.BluetoothSocket;

/**
 * Receives message and lost-connection events from a Connection bound to it.
 */
public abstract interface BluetoothHost 
{
	public abstract void onLostConnection(BluetoothSocket bluetoothSocket); 
	public abstract void onRecieveMessage(BluetoothSocket bluetoothSocket, String message);
	
}
