/*
 * Singleton entry point for local notifications. addNotify packs the notification fields into a
 * JSON string and hands it to TimerAlarmManager to schedule; cancelNotify removes a scheduled one
 * by the same id. showNotifyImmediately posts right away through TimerNotification. wrap must
 * supply the activity and icon resource id first.
 */
package clc.notification;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationManager {
	private static final NotificationManager instance = new NotificationManager();
	private Activity activity;
	/**
	 * Drawable resource id used as the notification's small icon.
	 */
	private int launcherIconId;

	public static NotificationManager getInstance() {
		return instance;
	}

	private NotificationManager() {
	}

	public void wrap(Activity activity, int launcherIconId) {
		this.activity = activity;
		this.launcherIconId = launcherIconId;
	}
	
	/**
	 * 添加提示通知
	 * @param delayAtSeconds 延迟几秒显示
	 * @param intervalAtSeconds 重复间隔, 小于等于0时只提示一次
	 * @param id 以后删除的时候可以用
	 */
	public void addNotify(int id, String title, String content, int delayAtSeconds, int intervalAtSeconds) {
		// Throws if wrap was never called.
		checkParam();
		JSONObject j = new JSONObject();
		try {
			j.put("launcherIcon", launcherIconId);
			j.put("ticker", content);
			j.put("title", title);
			j.put("text", content);
			
			// A zero or negative interval stores tag "once" and no interval key at all.
			if(intervalAtSeconds <= 0){
				j.put("tag", "once");
			}else{
				// The value is stored as passed, in seconds.
				j.put("intervalAtMillis", intervalAtSeconds);
			}
			
			j.put("triggerOffset", delayAtSeconds);
			
			// 需要自己注意分配 ID..
			j.put("id", id);
			// Holds the activity's fully qualified class name, not its package name.
			j.put("packageName", activity.getClass().getName());

			TimerAlarmManager.alarmNotify(activity,j.toString());

		} catch (JSONException e) {
			// On a JSON error only the stack trace is printed, and nothing is scheduled.
			e.printStackTrace();
		}
	}

	/**
	 * 需要和添加的时候, 属于相同的一个ID <br>
	 */
	public void cancelNotify(int id) {
		checkParam();
		TimerAlarmManager.cancelNotify(activity,id);
	}
	
	/**
	 * 立即显示一个提示, 有声音
	 */
	public void showNotifyImmediately(int id, String title, String content){
		// Skips checkParam, so calling this before wrap dereferences a null activity.
		TimerNotification.doNotify(launcherIconId, activity, activity.getClass().getName(), content, title, content, id);
	}

	private void checkParam() {
		if ( activity == null) {
			throw new RuntimeException("Some Param Need To Init, Please Call Function NotificationManager.getInstance().wrap()");
		}
	}
}
