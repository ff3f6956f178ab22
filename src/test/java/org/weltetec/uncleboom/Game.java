/*
 * Test helper that runs AppActivity through Robolectric and reads results back from the log. start
 * runs the activity through setup and then drains the main looper. idle and waitFor drive any
 * posted work. lua and logs read ShadowLog entries, where the Lua bridge logs each callback as
 * "call <id> <value>".
 */
package org.weltetec.uncleboom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as the device does and reads what reaches Lua.
 */
public final class Game {
    private Game() {
    }

    public static ActivityController<AppActivity> start() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Setup can leave posted work on the main looper, so it is run here before any test checks
        // state.
        idle();
        return controller;
    }

    public static void idle() {
        // Runs the tasks that are queued on the main looper, on the calling test thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads post. */
    public static void waitFor(BooleanSupplier condition) {
        // Running queued work first lets a condition that main-thread work has already met return
        // without any sleep.
        idle();
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            // 1000 tries of 10 ms sleep, about 10 s in all, before the wait fails.
            if (tries == 1000) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The values that Lua function id got, in order. */
    public static List<String> lua(int function) {
        List<String> values = new ArrayList<String>();
        // The trailing space keeps id 1 from matching "call 12 ...".
        String prefix = "call " + function + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            if (item.msg.startsWith(prefix)) {
                // For the entry "call 5 1" this adds "1".
                values.add(item.msg.substring(prefix.length()));
            }
        }
        return values;
    }

    public static List<String> logs(String tag) {
        // Returns every message under the tag in the order it was logged, or an empty list if
        // there is none.
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
