/*
 * Stand-in for the Facebook SDK (share dialog, callbacks, app events), a sign-in service whose
 * package does not resolve here. With no Facebook app on the device, the share dialog hands the
 * link to Facebook's web share page through a view intent.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final String WEB_SHARE_PAGE = "https://www.facebook.com/sharer/sharer.php";

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * Opens the web share page for the link: success when an activity took it, an error when none
     * could.
     */
    public void show(ShareLinkContent content) {
        Uri page = Uri.parse(WEB_SHARE_PAGE).buildUpon()
                .appendQueryParameter("u", String.valueOf(content.getContentUrl())).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, page);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (callback != null) {
                callback.onError(new FacebookException("no activity can open " + page));
            }
            return;
        }
        activity.startActivity(intent);
        if (callback != null) {
            callback.onSuccess(new Sharer.Result());
        }
    }
}
