package clc.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schedules the alarms that NotificationManager asks for. Each alarm carries the notification's
 * JSON to TimerAlarmReceiver, with the notification id as its request code.
 */
public class TimerAlarmManager {
	static final String EXTRA_NOTIFY_JSON = "notify_json";

	/**
	 * Due triggerOffset seconds from now: once when tag is "once", else repeating every
	 * intervalAtMillis, which NotificationManager gives in seconds.
	 */
	public static void alarmNotify(Context context, String json) {
		try {
			JSONObject j = new JSONObject(json);
			long triggerAtMillis = System.currentTimeMillis() + j.getLong("triggerOffset") * 1000L;
			PendingIntent operation = getAlarmIntent(context, j.getInt("id"), json);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			if ("once".equals(j.optString("tag"))) {
				alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
			} else {
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis,
						j.getLong("intervalAtMillis") * 1000L, operation);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void cancelNotify(Context context, int id) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(getAlarmIntent(context, id, null));
	}

	/**
	 * Alarms of one id share the request code and the intent, so cancelNotify finds the alarm
	 * that alarmNotify set.
	 */
	private static PendingIntent getAlarmIntent(Context context, int id, String json) {
		Intent intent = new Intent(context, TimerAlarmReceiver.class);
		intent.putExtra(EXTRA_NOTIFY_JSON, json);
		return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
