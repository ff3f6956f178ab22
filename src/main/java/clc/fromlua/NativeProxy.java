/*
 * Provides a flat set of static entry points grouped by feature and forwards each call to a
 * manager: ads, sharing, leaderboard, notifications, rating page, analytics and Bluetooth. Most
 * managers are reached through getInstance(). AdManager's interstitial and install-page calls and
 * every GaManager call are static. Int callback arguments are passed on unchanged. Bluetooth work
 * is split three ways: BluetoothManager takes the UUID and the disconnect, BluetoothServer takes
 * the hosting side and BluetoothClient takes the joining side.
 */
package clc.fromlua;

import android.util.Log;

import clc.CommonWrapper;
import clc.ad.AdManager;
import clc.bluetooth.BluetoothClient;
import clc.bluetooth.BluetoothManager;
import clc.bluetooth.BluetoothServer;
import clc.ga.GaManager;
import clc.gamecenter.LeaderBoardManager;
import clc.grade.GradeManager;
import clc.notification.NotificationManager;
import clc.share.ShareManager;

public class NativeProxy {
	/**
	 * Writes the text to the log at error level under the tag LuaDebug.
	 */
	public static void debug(String text, int debug_level) {
		Log.e("LuaDebug", text);
	}

	// ad
	public static void displayInterstitial(int callback) {
		// Static call, unlike setBannerVisible, which goes through the AdManager instance.
		AdManager.displayInterstitial(callback);
	}

	public static void setBannerVisible(boolean show, int callback) {
		// Logs the requested visibility before forwarding it.
		Log.e("setBannerVisible", String.valueOf(show));
		AdManager.getInstance().setBannerVisible(show);
	}

	public static void openInstallPage(String packageName) {
		Log.e("openInstallPage", packageName);
		// Logs the package name, then passes it to the static AdManager method.
		AdManager.openInstallPage(packageName);
	}

	// share
	public static void share(String comment, String url, int callback) {
		// The callback goes to ShareManager together with the comment and the link.
		ShareManager.getInstance().share(comment, url, callback);
	}

	public static void shareOnFB(String title, String description, String url, int callback) {
		ShareManager.getInstance().shareOnFB(title, description, url, callback);
	}

	// leader board
	public static void trySubmitScore(int score) {
		// Leaderboard calls go through the LeaderBoardManager instance. Of these, only the two
		// load calls carry a callback.
		LeaderBoardManager.getInstance().trySubmitScore(score);
	}

	public static void tryShowLeaderBoard() {
		LeaderBoardManager.getInstance().tryShowLeaderBoard();
	}

	public static void tryLoadTopScores(int callback) {
		LeaderBoardManager.getInstance().tryLoadTopScores(callback);
	}

	public static void tryLoadCurrentPlayerLeaderboardScore(int callback) {
		LeaderBoardManager.getInstance().tryLoadCurrentPlayerLeaderboardScore(callback);
	}

	// regist callback
	public static void registerCallback(int type, int callback) {
		// Passes the type and callback pair to registerFunction on the proxy object that
		// CommonWrapper returns.
		CommonWrapper.getLuaProxy().registerFunction(type, callback);
	}

	// notification
	public static void addNotify(int id, String tickerText, String contentText, int delayAtSeconds,
			int intervalAtSeconds) {
		// All five values go to the NotificationManager instance unchanged.
		NotificationManager.getInstance().addNotify(id, tickerText, contentText, delayAtSeconds, intervalAtSeconds);
	}

	public static void cancelNotify(int id) {
		NotificationManager.getInstance().cancelNotify(id);
	}

	public static void showNotifyImmediately(int id, String tickerText, String contentText) {
		NotificationManager.getInstance().showNotifyImmediately(id, tickerText, contentText);
	}

	public static void showGradePage(String title, String msg) {
		// Title and message go straight to the GradeManager instance.
		GradeManager.getInstance().showGradePage(title, msg);
	}

	// GA
	public static void sendScreenView(String appScreen) {
		// All analytics calls are static GaManager methods. Each Global variant takes the same
		// arguments as its counterpart without the prefix.
		GaManager.sendScreenView(appScreen);
	}
	
	public static void sendScreenViewByCustomDimension(String appScreen, int index, String value) {
		GaManager.sendScreenViewByCustomDimension(appScreen, index, value);
	}
	
	public static void sendStatValueByCustomMetric(String appScreen, int index, int value) {
		GaManager.sendStatValueByCustomMetric(appScreen, index, value);
	}
	
	public static void sendCustomDimensionAndMetric(String appScreen, int dimensionIndex, String dimensionValue, int metricIndex, int metricValue) {
		// Sends a dimension and a metric in one call, instead of using the two single-value
		// methods above.
		GaManager.sendCustomDimensionAndMetric(appScreen, dimensionIndex, dimensionValue, metricIndex, metricValue);
	}
	
	public static void sendEvent(String appScreen, String category, String action) {
		GaManager.sendEvent(appScreen, category, action);
	}

	public static void sendExceptionMsg(String exDescription, boolean isFatal) {
		GaManager.sendExceptionMsg(exDescription, isFatal);
	}
	
	public static void sendGlobalScreenView(String appScreen) {
		GaManager.sendGlobalScreenView(appScreen);
	}

	public static void sendGlobalScreenViewByCustomDimension(String appScreen, int index, String value) {
		GaManager.sendGlobalScreenViewByCustomDimension(appScreen, index, value);
	}

	public static void sendGlobalStatValueByCustomMetric(String appScreen, int index, int value) {
		GaManager.sendGlobalStatValueByCustomMetric(appScreen, index, value);
	}

	public static void sendGlobalCustomDimensionAndMetric(String appScreen, int dimensionIndex, String dimensionValue, int metricIndex, int metricValue) {
		GaManager.sendGlobalCustomDimensionAndMetric(appScreen, dimensionIndex, dimensionValue, metricIndex, metricValue);
	}

	// 设置UUID
	public static void setUUID(String UUID) {
		// The UUID goes to the BluetoothManager instance, not to the server or client.
		BluetoothManager.getInstance().setUUID(UUID);
	}
	
	//断开连接
	public static void tryDisconnect(){
		// Disconnecting calls stop on BluetoothManager rather than on the server or client
		// instance.
		BluetoothManager.getInstance().stop();
	}
	
	// Server 端操作
	
	// 向对应地址的Client发消息
	public static void serverSendMessageToSingleClient(String address, String msg) {
		// Picks one client by its address string. The ToAll variant below passes only the message.
		BluetoothServer.getInstance().sendMessage(address, msg);
	}

	// 向所有的Client发消息
	public static void serverSendMessageToAllClient(String msg) {
		BluetoothServer.getInstance().sendMessageToAll(msg);
	}

	//显示监听中的panel和开始监听
	public static void showListeningPanelAndStartListening(int startGameCallback) {
		// Forwards one callback with the request to show the panel and start listening.
		// startListening below takes its own callback and does not involve the panel.
		BluetoothServer.getInstance().showListeningPanelAndStartListening(startGameCallback);
	}
	//开始监听
	public static void startListening(int acceptCallback) {
		BluetoothServer.getInstance().startListening(acceptCallback);
	}
	//注册服务器消息接收处理
	public static void registerServerMessageReciever(int messageRecieveCallback) {
		BluetoothServer.getInstance().registerMessageRecieveCallback(messageRecieveCallback);
	}
	//注册服务器连接断开消息接收处理
	public static void registerServerConnectionLostHandler(int lostConnectionCallback) {
		BluetoothServer.getInstance().registerLostConnectionCallback(lostConnectionCallback);
	}
	//断开与某一客户端的连接
	public static void removeClientByAddress(String address) {
		// Uses the same address string as serverSendMessageToSingleClient.
		BluetoothServer.getInstance().removeClientByAddress(address);
	}
	
	//Client端操作
	
	public static void startSearching(int foundCallback, int allFoundCallBack) {
		// Passes both callbacks to startSearching, in this order.
		BluetoothClient.getInstance().startSearching(foundCallback, allFoundCallBack);
	}

	public static void showSearchingPanalAndStartSearching() {
		BluetoothClient.getInstance().showSearchingPanelAndStartSearching();
	}

	public static void connectToServer(String address, int connectedCallback, int failedCallback) {
		// The address and both callbacks, connected first and then failed, go to
		// BluetoothClient.connect.
		BluetoothClient.getInstance().connect(address, connectedCallback, failedCallback);
	}

	public static void clientSendMessageToServer(String msg) {
		// Takes no address, unlike the server send methods.
		BluetoothClient.getInstance().sendMessage(msg);
	}

	public static void registerClientMessageReciever(int messageRecieveCallback) {
		BluetoothClient.getInstance().registerMessageRecieveCallback(messageRecieveCallback);
	}

	public static void registerClientConnectionLostHandler(int lostConnectionCallback) {
		BluetoothClient.getInstance().registerLostConnectionCallback(lostConnectionCallback);
	}
	
	public static void serverStopListening() {
		// Stops listening through the server instance, while tryDisconnect goes through
		// BluetoothManager.
		BluetoothServer.getInstance().stopListening();
	}
}
