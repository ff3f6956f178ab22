/*
 * Keeps one lazily created instance that holds the activity given to wrap, and uses it to open the
 * system share chooser with a plain-text message; Facebook sharing goes straight to
 * FaceBookManager. Until wrap has been called, share does nothing.
 */
package clc.share;

import android.content.Intent;

import clc.facebook.FaceBookManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ShareManager {
    private static ShareManager instance = null;
    private Cocos2dxActivity act;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void wrap(Cocos2dxActivity act) {
        this.act = act;
    }

    public void share(String comment, String url, int callbackFunc) {
        if (act != null) {
            // The comment and url are joined by a newline and a carriage return, so "Hi" and "u"
            // become "Hi\n\ru".
            String shareContent = String.format("%s\n\r%s", comment, url);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
            act.startActivity(Intent.createChooser(intent, "Share"));
        }
    }

    public void shareOnFB(String title, String desc, String url, final int callbackFunc){
        FaceBookManager.getInstance().shareOnFB(title, desc, url, callbackFunc);
    }
}
