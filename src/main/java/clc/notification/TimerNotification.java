/*
 * Builds and posts one notification with sound, vibration and lights. Tapping it opens the
 * activity named by class name and then removes the notification.
 */
package clc.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class TimerNotification {

	public static void doNotify(int launcherIcon, Context context, String activityClassName, String ticker,
			String title, String text, int id) {
		android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(launcherIcon);
		builder.setTicker(ticker);
		builder.setContentTitle(title);
		builder.setContentText(text);

		// 点击后自动消失, 跳转到 activityClassName 指定的 activity
		builder.setAutoCancel(true);


		try {
			// If the class name cannot be loaded, the stack trace is printed and no notification
			// is posted.
			Intent intent = new Intent(context,
					Class.forName(activityClassName));
			// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity instead of
			// stacking a new one.
			intent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Using the id as the request code keeps PendingIntents for different ids distinct;
			// FLAG_ONE_SHOT lets each one fire once.
			builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT)
					);
			Notification notification = builder.build();
			
			// Assignment first, then OR, so the result is exactly sound, vibration and lights.
			notification.defaults = Notification.DEFAULT_SOUND;//里面有声音就行了
			notification.defaults|= Notification.DEFAULT_VIBRATE;//里面也有震动了
			notification.defaults|= Notification.DEFAULT_LIGHTS;
			// Posting with an id already shown replaces that notification.
			notificationManager.notify(id, notification);
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

}
