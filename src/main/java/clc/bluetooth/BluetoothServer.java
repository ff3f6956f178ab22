/*
 * Runs the host side: it listens for RFCOMM clients, keeps one Connection per remote address and
 * passes their messages and disconnections to Lua functions held as integer handles. In custom
 * mode, startListening starts an AcceptThread at once, and each accepted client is announced to
 * Lua and started immediately. In panel mode, showListeningPanelAndStartListening opens
 * ListeningActivity, whose setHandler call starts the thread. There, accepted clients are listed
 * but stay unstarted until the start button calls callStartGame, which stops listening and starts
 * every connection.
 */
package clc.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import clc.bluetooth.thread.AcceptThread;
import clc.bluetooth.thread.Connection;
import clc.tolua.LuaProxy;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BluetoothServer implements BluetoothHost, Accepter
{

	private static final String TAG = "BLUE_TOOTH_SERVER";
	private static final int STATUS_NONE = 0;
	private static final int STATUS_LISTENING = 1;
	private static final int STATUS_WORKING = 2;

	private static BluetoothServer instance = null;

	private Cocos2dxActivity activity = null;
	/**
	 * Lua function handles; 0 or less means none, and each use checks > 0.
	 */
	private int messageRecieveCallback = 0;
	private int lostConnectionCallback = 0;
	private int acceptCallback = 0;
	private int startGameCallback = 0;
	private LuaProxy luaProxy = null;
	/**
	 * Keyed by the client's Bluetooth address. Being a ConcurrentHashMap, it can be iterated in
	 * start, stop or sendMessageToAll while another thread adds or removes entries, without a
	 * ConcurrentModificationException.
	 */
	private Map<String, Connection> connections = new ConcurrentHashMap<String, Connection>();

	/**
	 * Read by onAccept to choose between telling Lua (custom) and messaging ListeningActivity
	 * (panel).
	 */
	private boolean isCustomMode = false;
	private int status = STATUS_NONE;
	/**
	 * Set by ListeningActivity, which starts accepting in panel mode, because onAccept uses it there.
	 */
	private Handler handler = null;

	private String uuid = "";

	private AcceptThread acceptThread = null;
	private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	//===========================================================================
	//			msg service
	//===========================================================================

	private void setStatus(int status)
	{
		this.status = status;
	}

	public static BluetoothServer getInstance()
	{
		return instance;
	}

	public static void init(Cocos2dxActivity activity)
	{
		instance = new BluetoothServer(activity);
	}

	private BluetoothServer(Cocos2dxActivity activity)
	{
		this.activity = activity;
		this.luaProxy = new LuaProxy(activity);
	}

	@Override
	public void onRecieveMessage(BluetoothSocket socket, String message)
	{
		// Lua receives the text only; the socket argument is ignored.
		if (messageRecieveCallback > 0)
		{
			luaProxy.callLuaWithoutRelease(messageRecieveCallback, message);
		}
	}

	/**
	 * 开始所有的connection
	 */
	public void start()
	{
		// In panel mode, accepted clients begin exchanging data only when this runs from
		// callStartGame.
		for (Connection connection : connections.values())
		{
			connection.start();
		}
	}

	/**
	 * 释放客户端
	 */
	public void stop()
	{
		// Releases and forgets every client, then closes the accept side. Registered Lua callbacks
		// stay in place.
		for (String key : connections.keySet())
		{
			Connection connection = connections.get(key);
			connection.release();
		}
		connections.clear();

		if (acceptThread != null)
		{
			acceptThread.release();
			acceptThread = null;
		}

		setStatus(STATUS_NONE);
	}

	/**
	 * send msg to client
	 * 
	 * @param address
	 *            for client address
	 * @param msg
	 */
	public void sendMessage(String address, String msg)
	{
		Connection connection = connections.get(address);
		if (connection == null)
		{
			// An unknown address only logs; nothing is queued for later.
			Log.e(TAG, "no connection address is " + address);
		}
		else
		{
			connection.sendMessage(getLuaMsg(msg));
		}
	}

	public void sendMessageToAll(String msg)
	{
		for (Connection connection : connections.values())
		{
			// Each client gets the same stamped payload; with no clients nothing is sent.
			connection.sendMessage(getLuaMsg(msg));
		}
	}

	private String getLuaMsg(String msg)
	{
		// Stamps the payload with this phone's own address and name, as the client does.
		BluetoothMessage message = new BluetoothMessage();
		message.setAddress(BluetoothAdapter.getDefaultAdapter().getAddress());
		message.setName(BluetoothAdapter.getDefaultAdapter().getName());
		message.setData(msg);
		return message.getLuaTable();
	}

	public void registerMessageRecieveCallback(int callback)
	{
		// The old handle is released before it is overwritten; registering 0 clears it.
		if(messageRecieveCallback>0)
			luaProxy.releaseLuaFunction( messageRecieveCallback);
		messageRecieveCallback = callback;
	}

	public void registerLostConnectionCallback(int callback)
	{
		if(lostConnectionCallback>0)
			luaProxy.releaseLuaFunction(lostConnectionCallback);
		lostConnectionCallback = callback;
	}

	/**
	 * 注册消息函数
	 */
	public void registerLuaCallback(int messageRecieveCallback, int lostConnectionCallback)
	{
		registerMessageRecieveCallback(messageRecieveCallback);
		registerLostConnectionCallback(lostConnectionCallback);
	}

	/**
	 * 每次客户端连接上服务器的时候，就构建一个connection
	 */
	public void bindConnection(Connection connection)
	{
		// Keyed by remote address, so a second connection from the same device replaces the map
		// entry; the first is released without a lost-connection callback, as the device stays.
		Connection previous = connections.put(connection.getSocket().getRemoteDevice().getAddress(), connection);
		if (previous != null)
		{
			previous.release(false);
		}
		connection.setHost(this);
	}

	//断开连接
	@Override
	public void onLostConnection(BluetoothSocket socket)
	{
		// Removing the entry first means sendMessage and start no longer reach the dead link. Lua
		// then gets a device table with the client's name and address.
		Connection connection = connections.remove(socket.getRemoteDevice().getAddress());
		if (connection != null)
		{
			connection.release();
		}

		if (lostConnectionCallback > 0)
		{
			luaProxy.callLuaWithoutRelease(lostConnectionCallback, LuaTableHelper.getDeviceInfoTable(socket.getRemoteDevice().getName(), socket.getRemoteDevice().getAddress()));
		}
	}

	//===========================================================================
	//			msg service
	//===========================================================================

	//===========================================================================
	//			listening activity
	//===========================================================================
	public void setHandler(Handler handler)
	{
		this.handler = handler;
		// Panel mode accepts from here on, so onAccept always has the panel's handler.
		if (acceptThread != null && acceptThread.getState() == Thread.State.NEW)
		{
			// Thread.start may run only once per thread, so the NEW check lets setHandler be
			// called again, for example by a recreated activity, without an
			// IllegalThreadStateException.
			acceptThread.start();
		}
	}

	@Override
	public void onAccept(BluetoothSocket socket)
	{
		//记录下创建的connection
		Connection connection = new Connection(socket);
		connection.setHost(this);
		BluetoothServer.getInstance().bindConnection(connection);

		if (isCustomMode)
		{
			if (acceptCallback > 0)
			{
				luaProxy.callLuaWithoutRelease(acceptCallback, LuaTableHelper.getDeviceInfoTable(socket.getRemoteDevice()));
			}
			// Custom mode starts the link right after Lua has been told of the new device.
			connection.start();
		}
		else
		{
			// Panel mode posts two messages to ListeningActivity: one lists the device by name and
			// address, the next enables the start button, so a single accepted client is enough to
			// allow starting.
			Message msg = handler.obtainMessage(ListeningActivity.MESSAGE_ACCEPT_DEVICE);
			Bundle data = new Bundle();
			data.putString(ListeningActivity.DEVICE_NAME, socket.getRemoteDevice().getName());
			data.putString(ListeningActivity.DEVICE_ADDRESS, socket.getRemoteDevice().getAddress());
			msg.setData(data);
			handler.sendMessage(msg);
			handler.obtainMessage(ListeningActivity.MESSAGE_CAN_START).sendToTarget();
		}
	}

	/**
	 * 清空所有connection 
	 * ，并且创建一个新的acceptThread 
	 */
	public void startListening(int acceptCallback) //this method is for custom mode
	{
		// All current clients are dropped before listening again, and the previous accept handle
		// is released and replaced. If the server socket cannot be made, the method returns after
		// stop, leaving STATUS_NONE and no accept thread.
		this.stop();
		isCustomMode = true;
		if (this.acceptCallback > 0)
		{
			luaProxy.releaseLuaFunction(this.acceptCallback);
		}
		this.acceptCallback = acceptCallback;
		BluetoothManager.getInstance().ensureDiscoverable();
		BluetoothServerSocket serverSocket = null;
		try
		{
			serverSocket = BluetoothManager.getInstance().createServerSocket();
		}
		catch (IOException e)
		{
			Log.e(TAG, "create bluetooth server socket failed", e);
			return;
		}
		acceptThread = new AcceptThread(serverSocket, this);
		acceptThread.start();
		setStatus(STATUS_LISTENING);
	}

	/**
	 * 监听，让其他人创建连接
	 * @param startGameCallback 
	 */
	public void showListeningPanelAndStartListening(int startGameCallback) //this method is for auto mode
	{
		this.stop();
		isCustomMode = false;
		// Stored for callStartGame, the only place it is called.
		this.startGameCallback = startGameCallback;
		BluetoothServerSocket serverSocket = null;
		try
		{
			serverSocket = BluetoothManager.getInstance().createServerSocket();
		}
		catch (IOException e)
		{
			Log.e(TAG, "create bluetooth server socket failed", e);
			return;
		}
		acceptThread = new AcceptThread(serverSocket, this);
		// Started by setHandler, once ListeningActivity can list the clients it accepts.
		setStatus(STATUS_LISTENING);

		Intent intent = new Intent(activity, ListeningActivity.class);
		activity.startActivity(intent);

		BluetoothManager.getInstance().ensureDiscoverable();
	}

	public void callStartGame()
	{
		Log.i(TAG,"startGame callback = "+startGameCallback);
		if (startGameCallback > 0)
		{

			// The Lua call is posted to the UI thread. Without waiting for it, accepting stops and
			// every client connection is started, so no client can join once the game starts.
			activity.runOnUiThread(new Runnable(){

				@Override
				public void run()
				{
					luaProxy.callLua(startGameCallback, "");
				}
			});

		}
		stopListening();
		setStatus(STATUS_WORKING);
		this.start();
		Log.v(TAG,"print start game ");
	}

	public void stopListening()
	{
		if (acceptThread != null)
		{
			// Closes only the accept side; bound clients keep their connections.
			acceptThread.release();
			acceptThread = null;
		}
	}
	
	public void removeClientByAddress(String address)
	{
		// Drops one client with the same release(false) variant used for replaced entries, and no
		// Lua callback fires.
		Connection connection= connections.remove(address);
		if(connection!=null)
			connection.release(false);
	}

	//===========================================================================
	//			listening activity
	//===========================================================================

}
