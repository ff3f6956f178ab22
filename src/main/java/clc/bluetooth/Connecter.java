package clc.bluetooth;

import android.bluetooth.BluetoothSocket;

public abstract interface Connecter
{
	public abstract void onConnected(BluetoothSocket socket);

	public abstract void onConnectFailed();
}
