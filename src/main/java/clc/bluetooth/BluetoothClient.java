/*
 * Runs the phone's client side of a Bluetooth link and passes its events to Lua functions held as
 * integer handles. A link is opened in one of two ways. In custom mode, Lua calls startSearching
 * and then connect. In panel mode, SearchingActivity is shown and the chosen address comes back
 * through onActivityResult into connect. connect builds an RFCOMM socket through BluetoothManager
 * and starts a ConnectThread with this client as its Connecter. onConnected then wraps the socket
 * in a Connection hosted by this client, so incoming text and link loss arrive at onRecieveMessage
 * and onLostConnection. isCustomMode decides whether results go to Lua callbacks or to toasts.
 */
package clc.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import clc.bluetooth.thread.ConnectThread;
import clc.bluetooth.thread.Connection;
import clc.tolua.LuaProxy;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BluetoothClient implements BluetoothHost, Connecter
{
	private static final String TAG = "BLUE_TOOTH_CLIENT";

	/**
	 * Set by init and null until then, so getInstance callers depend on init having run.
	 */
	private static BluetoothClient instance = null;

	private Cocos2dxActivity activity = null;
	
	private LuaProxy luaProxy = null;
	
	private BroadcastReceiver findDeviceReciever = null;
	private ConnectThread connectThread = null;

	//lua callback
	private int connectedCallback = 0;
	/**
	 * connectedCallback and these three hold Lua function handles; 0 or less means none
	 * registered, and every use checks > 0 first.
	 */
	private int connectFailedCallback = 0;
	private int messageRecieveCallback = 0;
	private int lostConnectionCallback = 0;
	
	/**
	 * The live link from onConnected onward; null before that and after stop, which sendMessage
	 * and start test for.
	 */
	private Connection workingConnection = null;

	/**
	 * True after startSearching (Lua flow) and false after showSearchingPanelAndStartSearching;
	 * connect leaves it as it is, and onConnected and onConnectFailed branch on it.
	 */
	private boolean isCustomMode = false;
	/**
	 * Matched in onActivityResult to recognise the device picker's result.
	 */
	private static int SEARCHING_ACTIVITY_REQUEST_CODE = 9987;

	private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Phases stored in status; connect, stop, startSearching and the connect callbacks write it.
	 */
	private static int STATUS_NONE = 0;
	private static int STATUS_SEARCHING = 1;
	private static int STATUS_CONNECTING = 2;
	private static int STATUS_CONNECTED = 3;
	private int status = STATUS_NONE;

	/**
	 * Shown by connect; onConnected dismisses it in either mode, and cancelling it runs stop.
	 */
	private ProgressDialog connectingProgressor = null;

	/**
	 * What codes for handler, which shows the connect result as a toast.
	 */
	private static final int MESSAGE_CONNECT_FAILED = 1;
	private static final int MESSAGE_CONNECTED = 2;

	private static String uuid = "";

	public static BluetoothClient getInstance()
	{
		return instance;
	}

	public static void init(Cocos2dxActivity activity)
	{
		instance = new BluetoothClient(activity);
	}

	/**
	 * A Handler built with no Looper argument is bound to the thread that constructed the client
	 * (the one that ran init), so these toasts are made on that thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MESSAGE_CONNECTED:
					// The success toast only appears when a progress dialog exists; in custom mode
					// no message is posted here at all.
					if (connectingProgressor != null)
					{
						Toast.makeText(activity, "connect success,please wait for start", Toast.LENGTH_LONG).show();
						connectingProgressor.dismiss();
					}
					break;
				case MESSAGE_CONNECT_FAILED:
					Toast.makeText(activity, "connect failed", Toast.LENGTH_LONG).show();
					break;
			}
			super.handleMessage(msg);
		}
	};

	//===========================================================================
	//			msg service
	//===========================================================================

	/**
	 * 当接受到 信息时
	 * 搞到lua 
	 * @param socket
	 * @param message
	 */
	@Override
	public void onRecieveMessage(BluetoothSocket socket, String message)
	{
		// The message text goes to Lua unchanged and the socket is only used for logging; the
		// handle stays held until registerMessageRecieveCallback replaces it.
		Log.i(TAG,"recieve message "+message+" from "+socket.getRemoteDevice().getName());
		Log.i(TAG,messageRecieveCallback+"");
		if(messageRecieveCallback>0)
			luaProxy.callLuaWithoutRelease(messageRecieveCallback, message);
	}

	public void sendMessage(String msg)
	{
		// The payload is stamped with this phone's own address and name before sending. The
		// wrapper is built before the connection check, so a call while unconnected only logs.
		BluetoothMessage message = new BluetoothMessage();
		message.setAddress(BluetoothAdapter.getDefaultAdapter().getAddress());
		message.setName(BluetoothAdapter.getDefaultAdapter().getName());
		message.setData(msg);
		
		if(workingConnection==null)
		{
			Log.e(TAG,"Client not connect");
			return;
		}
		workingConnection.sendMessage(message.getLuaTable());
	}
	
	//===========================================================================
	//			msg service
	//===========================================================================

	//===========================================================================
	//			bluetooth client control
	//===========================================================================

	public BluetoothClient(Cocos2dxActivity activity)
	{
		this.activity = activity;
		this.luaProxy = new LuaProxy(activity);
	}

	/**
	 * stop runs first, so any earlier link, pending connect or search receiver is released before
	 * the new attempt. The callbacks are stored even if socket creation then fails; in that case
	 * Lua hears nothing, no dialog appears and status stays at STATUS_NONE from stop.
	 * onActivityResult passes 0 for both callbacks, so a panel-mode connect never calls Lua.
	 */
	public void connect(String address,int connectedCallback,int failCallback)
	{
		stop();
		
		this.connectedCallback = connectedCallback;
		this.connectFailedCallback = failCallback;
		
		BluetoothSocket socket;
		try
		{
			// getRemoteDevice throws IllegalArgumentException for a malformed address; only
			// IOException is caught here.
			socket = BluetoothManager.getInstance().createSocket(address);
		}
		catch (IOException e)
		{
			Log.e(TAG, " create socket error", e);
			return;
		}

		setStatus(STATUS_CONNECTING);
		// The dialog appears in custom mode too, and cancelling it calls stop, which releases
		// connectThread.
		showConnectingProgressor();
		connectThread = new ConnectThread(socket, this);
		connectThread.start();
	}

	@Override
	public void onConnectFailed()
	{
		// Custom mode reports the failure to Lua with an empty argument; panel mode posts a toast
		// and dismisses the dialog instead. Both then reset status to STATUS_NONE.
		if (isCustomMode)
		{
			if (connectFailedCallback > 0)
			{
				luaProxy.callLua(connectFailedCallback, "");
			}
		}
		else
		{
			handler.obtainMessage(MESSAGE_CONNECT_FAILED).sendToTarget();
			if (connectingProgressor != null)
			{
				connectingProgressor.dismiss();
			}
		}
		setStatus(STATUS_NONE);
	}

	@Override
	public void onConnected(BluetoothSocket socket)
	{
		// The Lua callback receives a device table with the remote name and address, built by
		// LuaTableHelper.
		if (isCustomMode)
		{
			if (connectedCallback > 0)
			{
				luaProxy.callLua(connectedCallback, LuaTableHelper.getDeviceInfoTable(socket.getRemoteDevice().getName(), socket.getRemoteDevice().getAddress()));
			}
		}
		else
		{
			Message msg = handler.obtainMessage(MESSAGE_CONNECTED);
			handler.sendMessage(msg);
		}

		if (connectingProgressor != null)
		{
			connectingProgressor.dismiss();
		}

		// The socket's ongoing I/O is handed to a Connection that reports back to this client and
		// is started at once. connectThread is kept until the next stop releases it.
		workingConnection = new Connection(socket);
		workingConnection.setHost(this);
		start();
		
		setStatus(STATUS_CONNECTED);
	}

	private void showConnectingProgressor()
	{
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setIndeterminate(false);
		dialog.setMessage("connecting...");
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new ProgressDialog.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				// Cancelling the dialog abandons the attempt; stop releases the thread and any
				// connection.
				stop();
			}
		});
		dialog.show();
		connectingProgressor = dialog;
	}

	/**
	 * onConnected calls this for the fresh connection; with none bound it only logs.
	 */
	public void start()
	{
		if(workingConnection!=null)
			workingConnection.start();
		else 
			Log.e(TAG,"haven't bind any connection");
	}
	
	/**
	 * Each part is nulled after release, so calling stop again skips what is already gone. Lua
	 * callbacks are not cleared, so a later connection reuses them. Unregistering here also
	 * detaches a search receiver when stopping mid-search.
	 */
	public void stop()
	{
		if(workingConnection!=null)
		{
			workingConnection.release();
			workingConnection = null;
		}
		if (connectThread != null)
		{
			connectThread.release();
			connectThread = null;
		}
		if (findDeviceReciever != null)
		{
			activity.unregisterReceiver(findDeviceReciever);
			findDeviceReciever = null;
		}

		status = STATUS_NONE;
	}

	//===========================================================================
	//			bluetooth client control
	//===========================================================================

	//===========================================================================
	//			lua callback registry
	//===========================================================================

	/**
	 * 查找设备 ,也就是服务器
	 * @param findCallback
	 * @param finishCallback
	 */
	public void startSearching(final int findCallback,final int finishCallback)
	{
		// Every device found calls findCallback with a device table, and the end of discovery
		// calls finishCallback. The server is stopped first so this phone only acts as a client,
		// and this.stop removes any earlier receiver before the new one is registered.
		BluetoothManager.getInstance().enableBluetooth();

		isCustomMode = true;

		BluetoothServer.getInstance().stop();
		this.stop();

		findDeviceReciever  = new FindDeviceReciever(){

			@Override
			public void onFindDevice(BluetoothDevice device)
			{
				String arg = LuaTableHelper.getDeviceInfoTable(device.getName(),device.getAddress());
				luaProxy.callLua(findCallback, arg);
			}

			@Override
			public void onFindDeviceFinished()
			{
				luaProxy.callLua(finishCallback, "");
				// The receiver unregisters itself when the search finishes, so stop() must not.
				activity.unregisterReceiver(this);
				// Clearing the field keeps a later stop from unregistering this receiver a second
				// time.
				findDeviceReciever = null;
			}
		};
		
		status = STATUS_SEARCHING;
		
		activity.registerReceiver(findDeviceReciever, FindDeviceReciever.createIntentFilter());
		BluetoothManager.getInstance().startDiscovery();
	}

	/**
	 * The old handle is released before it is overwritten, so a Lua function is held only while it
	 * is registered; passing 0 clears the callback.
	 */
	public void registerMessageRecieveCallback(int callback)
	{
		if(messageRecieveCallback>0)
			luaProxy.releaseLuaFunction(messageRecieveCallback);
		messageRecieveCallback = callback;
	}

	/**
	 * Uses the same release-then-replace rule as registerMessageRecieveCallback.
	 */
	public void registerLostConnectionCallback(int callback)
	{
		if(lostConnectionCallback>0)
			luaProxy.releaseLuaFunction(lostConnectionCallback);
		lostConnectionCallback = callback;
	}

	// when lost connect
	@Override
	public void onLostConnection(BluetoothSocket socket)
	{
		// stop runs before Lua is told, so the callback sees no connection and STATUS_NONE. It
		// receives only the remote address string, not a device table as the server sends.
		Log.e(TAG,"lost connection");
		stop();
		if(lostConnectionCallback>0)
			luaProxy.callLuaWithoutRelease(lostConnectionCallback, socket.getRemoteDevice().getAddress());
	}
	
	//===========================================================================
	//			lua callback registry
	//===========================================================================

	//===========================================================================
	//			searching activity
	//===========================================================================
	/**
	 * 显示查询页面，选中的设备在 onActivityResult 中连接
	 */
	public void showSearchingPanelAndStartSearching()
	{
		// Panel mode: the connect result is shown as toasts instead of calling Lua.
		isCustomMode = false;

		BluetoothManager.getInstance().enableBluetooth();

		// The picked device returns through onActivityResult, which
		// BluetoothManager.onActivityResult forwards to this client.
		Intent intent = new Intent(activity, SearchingActivity.class);
		activity.startActivityForResult(intent, SEARCHING_ACTIVITY_REQUEST_CODE);
	}
	
	public void registerLuaCallback(int messageRecieveCallback ,int lostConnectionCallback)
	{
		registerMessageRecieveCallback(messageRecieveCallback);
		registerLostConnectionCallback(lostConnectionCallback);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		System.out.println("BLUE_TOOTH_CLIENT_onActivityResult");
		System.out.println("BLUE_TOOTH_CLIENT" + requestCode + "_" + resultCode);
		// Other request codes and cancelled picks are ignored. A RESULT_OK result must carry the
		// EXTRA_DEVICE_ADDRESS extra.
		if (requestCode == SEARCHING_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK)
		{
			String address = data.getExtras().getString(SearchingActivity.EXTRA_DEVICE_ADDRESS);
			connect(address,0,0);
		}
	}

	public void setStatus(int status)
	{
		this.status = status;
	}
	//===========================================================================
	//			searching activity
	//===========================================================================

}
