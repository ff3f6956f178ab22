package clc.bluetooth;

import android.bluetooth.BluetoothSocket;

/**
 * Receives each socket accepted while the server is listening.
 */
public abstract interface Accepter
{
	public abstract void onAccept(BluetoothSocket socket);
}
