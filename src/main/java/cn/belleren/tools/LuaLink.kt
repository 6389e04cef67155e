/*
 * Routes the game's Lua calls to native bridges and carries their answers back. parseFun decodes
 * the JSON once and picks a bridge by name; the bridges answer later through onLuaResponse,
 * invokeLua or dispatchEventToLua. Every way back is queued on the Cocos2d-x GL thread, so callers
 * on any thread never call into Lua directly. Each handle is released once: onLuaResponse frees
 * its own, while a listener called through invokeLua keeps its handle until releaseLuaFunction is
 * called.
 */
package cn.belleren.tools

import android.util.Log
import cn.belleren.bridge.AgoraBridge
import cn.belleren.bridge.AudioBridge
import cn.belleren.bridge.DeviceBridge
import cn.belleren.bridge.LoginBridge
import cn.belleren.bridge.MessageBridge
import cn.belleren.bridge.PushBridge
import cn.belleren.bridge.ToolsBridge
import com.google.gson.Gson
import org.cocos2dx.lib.Cocos2dxGLSurfaceView
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge

/**
 * The app's one link to the game. The way in: the engine's Lua bridge calls [parseFun] with a
 * bridge's name, the call's JSON and a function handle. The way back: every reply or event is
 * handed to the engine's Lua bridge on its GL thread.
 */
object LuaLink {
    private const val TAG = "LuaLink"

    /**
     * The game's call, e.g. ("ToolsBridge", "{\"funName\":\"showDatePick\",\"showType\":1}", 12).
     * The JSON is parsed as the bridges expect it (numbers as Double, objects as LinkedTreeMap);
     * a handle of 0 or less means the call gives no Lua function.
     */
    @JvmStatic
    fun parseFun(bridge: String, json: String, luaFunc: Int) {
        // A malformed json throws JsonSyntaxException here, before any bridge runs.
        @Suppress("UNCHECKED_CAST")
        val map = Gson().fromJson(json, Map::class.java) as Map<String, Any>
        // Without a handle, ToolsBridge gets the one-argument parseFun and has no Lua function to
        // answer; an unknown bridge name is only logged and gets no reply.
        when (bridge) {
            "ToolsBridge" -> if (luaFunc > 0) ToolsBridge().parseFun(map, luaFunc) else ToolsBridge().parseFun(map)
            "DeviceBridge" -> DeviceBridge.parseFun(map, luaFunc)
            "LoginBridge" -> LoginBridge().parseFun(map, luaFunc)
            "AgoraBridge" -> AgoraBridge.parseFun(map, luaFunc)
            "AudioBridge" -> AudioBridge.parseFun(map, luaFunc)
            "MessageBridge" -> MessageBridge().parseFun(map, luaFunc)
            "PushBridge" -> PushBridge().parseFun(map, luaFunc)
            else -> Log.w(TAG, "parseFun: unknown bridge $bridge")
        }
    }

    /** Answers a one-shot call of Lua and frees its function handle. */
    @JvmStatic
    fun onLuaResponse(luaFunc: Int, code: Int, json: String) {
        Cocos2dxGLSurfaceView.queueEvent {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, json)
            // The release follows the call in the same queued task, so the handle stays valid
            // while Lua runs.
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc)
        }
    }

    /** Calls a Lua function that stays registered (a listener), keeping its handle. */
    @JvmStatic
    fun invokeLua(luaFunc: Int, code: Int, json: String) {
        Cocos2dxGLSurfaceView.queueEvent {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, json)
        }
    }

    /** Sends an event the game listens for globally, e.g. 1 for network changes. */
    @JvmStatic
    fun dispatchEventToLua(event: Int, json: String) {
        Cocos2dxGLSurfaceView.queueEvent {
            // json is spliced in as raw text and must itself be valid JSON: event 1 with {"a":2}
            // gives {"event":1,"data":{"a":2}}.
            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("dispatchEventToLua", "{\"event\":$event,\"data\":$json}")
        }
    }

    @JvmStatic
    fun releaseLuaFunction(luaFunc: Int) {
        // Queued like the calls, so it runs after any call already waiting for the same handle.
        Cocos2dxGLSurfaceView.queueEvent {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc)
        }
    }
}
