/*
 * Keeps one lazily created instance that marks the app active on resume and inactive on pause, and
 * shares links through the share dialog. shareOnFB builds the dialog on the UI thread of the
 * current cocos activity. It reports the outcome to the Lua function whose id it was given,
 * through the common wrapper's Lua proxy. The one callback manager is shared by every dialog this
 * instance makes.
 */
package clc.facebook;

import android.app.Activity;
import android.net.Uri;

import clc.CommonWrapper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Facebook sharing and app events. Takes the running activity from Cocos2dxActivity.getContext().
 */
public class FaceBookManager {
    private static FaceBookManager instance = null;
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Created on first use and then reused, so every share registers with the same
     * callbackManager.
     */
    public static FaceBookManager getInstance() {
        if (instance == null) {
            instance = new FaceBookManager();
        }
        return instance;
    }

    public void onResume() {
        AppEventsLogger.activateApp(Cocos2dxActivity.getContext());
    }

    public void onPause() {
        AppEventsLogger.deactivateApp(Cocos2dxActivity.getContext());
    }

    /**
     * Shares the link on the UI thread. The Lua callback gets "1" when shared, "0" when cancelled
     * or failed.
     */
    public void shareOnFB(final String title, final String desc, final String url, final int callbackFunc) {
        // The context is cast to Activity, so this needs the current context to be an activity;
        // the dialog is made inside runOnUiThread because views belong on the UI thread.
        final Activity activity = (Activity) Cocos2dxActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareDialog shareDialog = new ShareDialog(activity);
                // Each call makes a new dialog with its own callback closing over callbackFunc, so
                // each share answers its own Lua function. Cancel and error both send "0", so Lua
                // cannot tell them apart.
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        CommonWrapper.getLuaProxy().callLua(callbackFunc, "1");
                    }

                    @Override
                    public void onCancel() {
                        CommonWrapper.getLuaProxy().callLua(callbackFunc, "0");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        CommonWrapper.getLuaProxy().callLua(callbackFunc, "0");
                    }
                });
                // The url goes through Uri.parse, which does not validate it; title and
                // description are used as given.
                shareDialog.show(new ShareLinkContent.Builder()
                        .setContentTitle(title)
                        .setContentDescription(desc)
                        .setContentUrl(Uri.parse(url))
                        .build());
            }
        });
    }
}
