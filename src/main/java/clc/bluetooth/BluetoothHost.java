/*
 * Receiver of a connection's incoming text and of its link loss.
 */
package clc.bluetooth;

import android.bluetooth.BluetoothSocket;

public interface BluetoothHost 
{
	public void onLostConnection(BluetoothSocket bluetoothSocket); 
	public void onRecieveMessage(BluetoothSocket bluetoothSocket, String message);
	
}
