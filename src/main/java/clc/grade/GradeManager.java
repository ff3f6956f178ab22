package clc.grade;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import clc.util.R;

public class GradeManager {
	
	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static GradeManager instance = new GradeManager();
	private Activity activity;
	
	private GradeManager(){}
	
	public static GradeManager getInstance(){
		return instance;
	}
	
	public void wrap(Activity activity){
		this.activity =activity;
	}

	public void showGradePage(final String title, final String text) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Title and message come from the caller; the dialog is built on the UI thread
				// because this may be called from another thread.
				new Builder(activity).setTitle(title).setIcon(android.R.drawable.ic_dialog_info).setMessage(text)
						.setNegativeButton("NO", noClickListener)
						.setPositiveButton("OK", okClickListener).show();
			}
		});

	}

	private OnClickListener okClickListener = new OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// tag应该用包名
			Uri uri = Uri.parse("market://details?id="
					+ instance.activity.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Checking for a handler first avoids ActivityNotFoundException on devices with no
			// store app.
			if (intent.resolveActivity(instance.activity.getPackageManager()) != null) {
				instance.activity.startActivity(intent);
			} else {
				Toast.makeText(instance.activity, R.string.market_not_found,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	private OnClickListener noClickListener = new OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
}
