/*
 * Routes Lua login requests, keyed by the map's funName, to ThirdpartySDK.Login calls. Each call
 * gets a new callback object built from the caller's Lua handle. This class stores no handle
 * itself, so any reply to the Lua side is left to those callbacks.
 */
package cn.belleren.bridge

import android.util.Log
import io.welvonix.music.bridge.ThirdpartySDK.JVerifyLoginAuth
import io.welvonix.music.bridge.ThirdpartySDK.ThirdpartySDK
import io.welvonix.music.bridge.ThirdpartySDK.WXBinding
import io.welvonix.music.bridge.ThirdpartySDK.WXLogin
import io.welvonix.music.bridge.ThirdpartySDK.isPrepareLogin
import io.welvonix.music.bridge.ThirdpartySDK.isWXAppInstalled
import io.welvonix.music.bridge.ThirdpartySDK.isWXAppInstalledApiCk

/**
 * 登陆
 */
class LoginBridge {

    private val TAG = "LoginBridge"

    /**
     * Logs parsInfo three times under the "LoginBridge" tag and does not invoke function.
     */
    fun LoginBridgeaisHELP(parsInfo: String, function: (Boolean) -> Unit) {
        Log.d("LoginBridge", parsInfo)

        Log.d("LoginBridge", parsInfo)

        Log.d("LoginBridge", parsInfo)
    }

    fun parseFun(map: Map<String,Any>, luaFunc:Int){
        // The nullable cast lets a missing funName fall through every branch without throwing;
        // unknown names are ignored as well.
        val funName= map["funName"] as String?
        Log.d(TAG,"parseFun: $funName")
        if (funName == "preLogin"){
            this.preLogin(luaFunc)
        }else if (funName == "login"){
            // A login request without a loginType string is dropped without a callback being
            // created.
            var loginType = map["loginType"] as String?
            if (loginType != null) {
                this.loginThirdParty(luaFunc, loginType)
            }
        }else if (funName == "bindingWechat") {
            this.bindingWechat(luaFunc)
        }else if (funName == "isWXAppInstalled") {
            this.isWXAppInstalled(luaFunc)
        }else if (funName == "isWXAppInstalledApiCk") {
            this.isWXAppInstalledApiCk(luaFunc)
        }
    }


    private fun preLogin(luaFunc: Int) {
        ThirdpartySDK.Login.isPrepareLogin(PreLoginCallback(luaFunc))
    }

    private fun loginThirdParty(luaFunc: Int, loginType: String) {
        // Only "2", which starts the WeChat login, and "3", which starts JVerify one-key auth,
        // lead to a call; any other value does nothing.
        if (loginType == "2"){
            ThirdpartySDK.Login.WXLogin(WXLoginCallback(luaFunc))
        }else if (loginType == "3"){
            ThirdpartySDK.Login.JVerifyLoginAuth(OneKeyLoginCallback(luaFunc))
        }
    }

    private fun bindingWechat(luaFunc: Int) {
        ThirdpartySDK.Login.WXBinding(BindingWechatCallback(luaFunc))
    }

    private fun isWXAppInstalled(luaFunc: Int) {
        ThirdpartySDK.Login.isWXAppInstalled(IsWXAppInstalledCallback(luaFunc))
    }
    private fun isWXAppInstalledApiCk(luaFunc: Int) {
        ThirdpartySDK.Login.isWXAppInstalledApiCk(IsWXAppInstalledApiCkCallback(luaFunc))
    }


}
