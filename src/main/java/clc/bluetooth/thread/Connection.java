/*
 * Owns one connected Bluetooth socket. sendMessage writes text with DELIMITER appended, and run
 * reads the stream, splits it at that delimiter and passes each complete message to the
 * BluetoothHost set by setHost. A read error or end of stream ends run and is reported to the host
 * as a lost connection, unless release(false) asked for no report.
 */
package clc.bluetooth.thread;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import clc.bluetooth.BluetoothHost;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

//读写消息线程
public class Connection extends Thread {
	private static final String DELIMITER = "\n#\n";
	private static final String TAG = "CONNECTION_THREAD";

	private BluetoothSocket socket = null;//读写的Socket
	private BluetoothHost host = null;//读写完毕后的消息和事件需要处理，交给host
	private InputStream is = null;
	private OutputStream os = null;

	// 是否要调用断开连接事件
	private boolean shouldCallLostConnection = true;

	// 构造方法
	public Connection(BluetoothSocket socket) {
		Log.d(TAG, "create Connection Thread");
		this.socket = socket;

		try {
			is = socket.getInputStream();
			os = socket.getOutputStream();
		} catch (IOException e) {
			Log.e(TAG, "temp sockets not created", e);
		}
	}

	public BluetoothSocket getSocket() {
		return socket;
	}

	public void setHost(BluetoothHost host) {
		this.host = host;
	}

	public void sendMessage(String msg) {
		try {
			// The delimiter marks where this message ends, so the reading loop can separate
			// messages that arrive joined or in pieces.
			msg += DELIMITER;
			os.write(msg.getBytes());
		} catch (IOException e) {
			Log.e(TAG, "send msg error", e);
		}
	}

	//读来自端的消息
	public void run() {
		Log.i(TAG, "Begin Connection");

		char[] buffer = new char[4096];
		int bytes;
		// Decodes across reads, so a character split between two reads arrives whole.
		Reader reader = new InputStreamReader(is);
		// What follows the last delimiter: an unfinished message, completed by the next reads.
		String received = "";

		// 如果发生了断开连接的异常， 就表明挂了
		while (true) {
			try {
				// 阻塞读
				bytes = reader.read(buffer);
				// The other side closed the stream: the same as a lost connection.
				if (bytes < 0) {
					// Turning end of stream into an IOException sends it through the same
					// lost-connection path as a read error.
					throw new IOException("stream closed by the remote device");
				}
				// 通过分隔符，获取从端发过来的消息
				String[] messages = (received + new String(buffer, 0, bytes)).split(DELIMITER, -1);
				// The last piece is the unfinished tail. Reading "a\n#\nb" gives "a" and "b": "a"
				// is delivered and "b" waits. A next read of "c\n#\n" gives "bc" and an empty
				// tail. The limit of -1 keeps that trailing piece, so "bc" is delivered now rather
				// than being kept as the tail.
				received = messages[messages.length - 1];
				for (int i = 0; i < messages.length - 1; i++) {
					// Messages that complete before setHost is called are dropped rather than
					// queued.
					if (host != null) {
						host.onRecieveMessage(socket, messages[i]);
					}
				}	
			} catch (IOException e) {
				// 表示断开连接
				Log.e(TAG, "disconnected", e);
				if (host != null) {
					if (shouldCallLostConnection) {
						host.onLostConnection(socket);
					}
					shouldCallLostConnection = true;
				}
				break;
			}
		}
	}

	public void release() {
		release(true);
	}

	public void release(boolean shouldCallLostConnection) {
		try {
			this.shouldCallLostConnection = shouldCallLostConnection;
			socket.close();
		} catch (IOException e) {
			Log.e(TAG, "connection release failed", e);
		}
	}

}
