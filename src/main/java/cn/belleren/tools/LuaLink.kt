package cn.belleren.tools

import org.cocos2dx.lib.Cocos2dxGLSurfaceView
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge

/**
 * The one way back from the bridges to the game: every reply or event is handed to the engine's
 * Lua bridge on its GL thread.
 */
object LuaLink {
    /** Answers a one-shot call of Lua and frees its function handle. */
    @JvmStatic
    fun onLuaResponse(luaFunc: Int, code: Int, json: String) {
        Cocos2dxGLSurfaceView.queueEvent {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, json)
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
            Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("dispatchEventToLua", "{\"event\":$event,\"data\":$json}")
        }
    }

    @JvmStatic
    fun releaseLuaFunction(luaFunc: Int) {
        Cocos2dxGLSurfaceView.queueEvent {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc)
        }
    }
}
