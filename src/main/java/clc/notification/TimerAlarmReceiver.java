/*
 * Rebuilds the notification from the JSON extra the alarm carries and hands its fields, including
 * the id, to TimerNotification.doNotify. A missing or mistyped field throws JSONException, which
 * is printed, and no notification is shown.
 */
package clc.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached by the alarms of TimerAlarmManager: shows the notification that the alarm carries.
 */
public class TimerAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			JSONObject j = new JSONObject(intent.getStringExtra(TimerAlarmManager.EXTRA_NOTIFY_JSON));
			TimerNotification.doNotify(j.getInt("launcherIcon"), context, j.getString("packageName"),
					j.getString("ticker"), j.getString("title"), j.getString("text"), j.getInt("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
