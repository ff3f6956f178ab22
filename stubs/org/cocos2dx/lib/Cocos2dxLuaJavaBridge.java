/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxLuaJavaBridge, the way back from Java into Lua.
 * There is no Lua here: each call is logged under the tag "Cocos2dxLuaJavaBridge" with the
 * function id and the value, so what would reach Lua can be read from the log.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
        return 0;
    }
}
