/*
 * Callback through which a listener hands over each accepted socket.
 */
package clc.bluetooth;

import android.bluetooth.BluetoothSocket;

public interface Accepter
{
	public void onAccept(BluetoothSocket socket);
}
