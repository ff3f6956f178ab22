package clc.bluetooth;

import android.bluetooth.BluetoothSocket;

public interface Connecter
{
	public void onConnected(BluetoothSocket socket);

	public void onConnectFailed();
}
