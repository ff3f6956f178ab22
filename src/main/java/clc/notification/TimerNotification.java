package clc.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class TimerNotification {

	public static void doNotify(int launcherIcon, Context paramContext, String packageName, String ticker,
			String title, String text, int id) {
		// "notification" is the value of Context.NOTIFICATION_SERVICE.
		android.app.NotificationManager localNotificationManager = (android.app.NotificationManager) paramContext.getSystemService("notification");
		NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext);
		localBuilder.setSmallIcon(launcherIcon);
		localBuilder.setTicker(ticker);
		localBuilder.setContentTitle(title);
		localBuilder.setContentText(text);

		// 点击后自动消失, 跳转到 packageName 指定的 activity
		localBuilder.setAutoCancel(true);


		try {
			Intent localIntent = new Intent(paramContext,
					Class.forName(packageName));
			// CLEAR_TOP together with SINGLE_TOP brings back an existing instance of the activity
			// rather than stacking a new one.
			localIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			localBuilder.setContentIntent(PendingIntent.getActivity(paramContext, id, localIntent, PendingIntent.FLAG_ONE_SHOT)
					);
			Notification notfi = localBuilder.build();
			
			// Assigned after build(), replacing any defaults set on the builder. This line uses
			// "=", so the following lines add to it.
			notfi.defaults = Notification.DEFAULT_SOUND;//里面有声音就行了
			notfi.defaults|= Notification.DEFAULT_VIBRATE;//里面也有震动了
			notfi.defaults|= Notification.DEFAULT_LIGHTS;
			// Posting again with the same id replaces the notification already shown.
			localNotificationManager.notify(id, notfi);
			
		} catch (ClassNotFoundException localClassNotFoundException) {
			localClassNotFoundException.printStackTrace();
		}

	}

}
