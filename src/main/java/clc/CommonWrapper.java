/*
 * Keeps one process-wide instance that builds the Lua bridge, the ad manager and the grade manager
 * from a Cocos2dx activity, and passes Android lifecycle callbacks on to the ad, leaderboard and
 * Facebook helpers. init must run first: until then the static getters return null, and onResume,
 * onPause and onDestroy would dereference a null adManager.
 */
package clc;

import android.app.Activity;
import android.content.Intent;

import clc.ad.AdManager;
import clc.facebook.FaceBookManager;
import clc.ga.GaManager;
import clc.gamecenter.LeaderBoardManager;
import clc.grade.GradeManager;
import clc.notification.NotificationManager;
import clc.share.ShareManager;
import clc.tolua.LuaProxy;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CommonWrapper {
	private LuaProxy luaProxy;
	private AdManager adManager;
	private GradeManager gradeManager;
	private static final CommonWrapper instance = new CommonWrapper();

	public static CommonWrapper getInstance() {
		return instance;
	}

	public static LuaProxy getLuaProxy() {
		return instance.luaProxy;
	}

	public static AdManager getAdManager() {
		return instance.adManager;
	}

	public static GradeManager getGradeManager() {
		return instance.gradeManager;
	}

	public void init(Cocos2dxActivity activity) {
		// Fixed to true, so AdManager always attaches a DebugAdListener that logs every banner and
		// interstitial event.
		boolean isDebug = true;

		// Must come before the AdManager line, because the AdManager constructor reads
		// CommonWrapper.getLuaProxy(); in the other order its proxy would stay null.
		luaProxy = new LuaProxy(activity);
		adManager = new AdManager(activity, isDebug);
		gradeManager = GradeManager.getInstance();
		ShareManager.getInstance().wrap(activity);
		GradeManager.getInstance().wrap(activity);
		LeaderBoardManager.getInstance().wrap(activity);
		GaManager.init(activity);
	}

	public void initGoogleAnalytics(Cocos2dxActivity activity, String trackingId) {
		GaManager.initLocalTracker(activity, trackingId);
	}

	public void initNotification(Activity activity, int resId) {
		NotificationManager.getInstance().wrap(activity, resId);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LeaderBoardManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onStart() {
		LeaderBoardManager.getInstance().onStart();
	}

	public void onResume() {
		adManager.onResume();
		FaceBookManager.getInstance().onResume();
	}

	public void onPause() {
		adManager.onPause();
		FaceBookManager.getInstance().onPause();
	}

	public void onStop() {
		LeaderBoardManager.getInstance().onStop();
	}

	public void onDestroy() {
		adManager.onDestroy();
	}
}
