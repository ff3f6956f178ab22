/*
 * Opens one outgoing Bluetooth connection on its own thread and reports the result to a Connecter.
 * On success, onConnected receives the socket. On failure, onConnectFailed is called first and the
 * socket is then closed. release closes the socket from another thread, which aborts a connect
 * still in progress.
 */
package clc.bluetooth.thread;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import clc.bluetooth.Connecter;

import java.io.IOException;

/**
 * 连接线程
 * */
public class ConnectThread extends Thread{
	private static final String TAG = "CONNECT_THREAD";
	private final BluetoothSocket socket;
	private final Connecter connectionHandler;//连接事件后，需要做的事情交给connectionHandler
	
	public ConnectThread(BluetoothSocket socket, Connecter connectionHandler){
		this.socket = socket;
		this.connectionHandler = connectionHandler;
	}
	
	public void run() {
		Log.i(TAG, "BEGIN mConnectThread");

		try {
			// 这个方法会阻塞一段时间，
			// 要注意的是， 这个方法尽量不要被主线程调用。
			socket.connect();
		} catch (IOException e) {
			Log.e("sxd", "链接发生了异常", e);

			connectionHandler.onConnectFailed();

			try {
				// 连接失败，关闭连接
				socket.close();
			} catch (IOException e2) {
				Log.e(TAG, "unable to close socket during connection failure",
						e2);
			}
			// Returning here keeps onConnected from being called for a socket that failed and was
			// closed.
			return;
		}

		// 连接成功
		connectionHandler.onConnected(socket);
	}

	public void release() {
		try {
			socket.close();
		} catch (IOException e) {
			Log.e(TAG, "close() of connect socket failed", e);
		}
	}
}
