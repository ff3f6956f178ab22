/*
 * Accepts incoming Bluetooth connections on a server socket in a loop and hands each connected
 * socket to the Accepter given at construction. run blocks in accept. release clears the working
 * flag and closes the server socket, so a pending accept throws and the loop ends.
 */
package clc.bluetooth.thread;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import clc.bluetooth.Accepter;

import java.io.IOException;

//连接线程
public class AcceptThread extends Thread{
	private static final String TAG = "ACCEPT_THREAD";
	private final BluetoothServerSocket serverSocket;
	private final Accepter accepter;
	
	/**
	 * Cleared only by release and checked before each accept, so once release has run the thread
	 * starts no new wait.
	 */
	private boolean isWorking = true;
	
	public AcceptThread(BluetoothServerSocket serverSocket, Accepter accepter){
		this.serverSocket = serverSocket;
		this.accepter = accepter;
	}
	
	public void run(){
		Log.d(TAG, "BEGIN mAcceptThread" + this);
		BluetoothSocket socket = null;

		// 持续接受连接，直到线程被释放或accept失败
		while (isWorking) {
			try {
				// 这边的代码在连接请求过来后就会执行
				socket = serverSocket.accept();
			} catch (IOException e) {
				Log.e("sxd", "---> accept socket failed <---", e);
				// Any accept failure ends the thread without a retry, including the one caused by
				// release closing the socket.
				break;
			}

			// 如果连接成功了
			if (socket != null) {
				accepter.onAccept(socket);
			}
		}
		Log.i(TAG, "END mAcceptThread");
	}
	
	public void release(){
		Log.d(TAG, "release " + this);
		try {
			isWorking = false;//标识线程关闭
			serverSocket.close();
		} catch (IOException e) {
			Log.e(TAG, "close() of server failed", e);
		}
	} 
}
