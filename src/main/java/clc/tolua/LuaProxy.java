/*
 * Delivers string values to Lua callbacks, posting every call and release onto the activity's GL
 * thread with runOnGLThread. callLua runs a one-shot callback and then frees it, while
 * callLuaWithoutRelease leaves it alive for more calls. A map from caller-chosen indices to
 * callback handles lets registered callbacks be looked up and fired repeatedly.
 */
package clc.tolua;

import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LuaProxy {

    private Cocos2dxActivity activity;

    public LuaProxy(Cocos2dxActivity act){
        this.activity = act;
    }

    public void callLua(final int luaCallbackFunction, final String value){
        this.activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, value);
                // Freed straight after the call, so a handle passed to callLua serves a single
                // call only.
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
            }
        });
    }

    public void callLuaWithoutRelease(final int luaCallbackFunction, final String value){
        this.activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, value);
            }
        });
    }

    /**
     * Index to Lua function handle; the concurrent map lets registration and lookup happen without
     * extra locking.
     */
    private ConcurrentHashMap<Integer, Integer> luaFunctionMap = new ConcurrentHashMap<Integer, Integer>();

    public void releaseLuaFunction(final int luaCallbackFunction){
        this.activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
            }
        });
    }

    public void registerFunction(int index, int func){
        // Reusing an index replaces the earlier function and releases it.
        Integer previous = luaFunctionMap.put(index, func);
        if(previous != null){
            this.releaseLuaFunction(previous);
        }
    }

    public void callRegisterFunction(int index, String value){
        // An unknown index is ignored; the found function is kept, so it fires on every call.
        Integer luaFunc = luaFunctionMap.get(index);
        if(luaFunc != null){
            this.callLuaWithoutRelease(luaFunc, value);
        }
    }
}
