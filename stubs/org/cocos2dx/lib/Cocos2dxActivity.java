/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity, the host that the game's activity extends.
 * It is not the engine: it renders nothing and runs no Lua. It keeps the running activity for
 * getContext() and queues GL-thread work onto the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    private final Handler glThread = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /**
     * Queues the work as the engine queues it for its GL thread; here that thread is the UI thread.
     */
    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }
}
