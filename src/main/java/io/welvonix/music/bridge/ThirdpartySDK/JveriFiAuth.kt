/*
 * Wraps the JVerification SDK. initJG initialises the SDK and, on its success code, starts a
 * pre-login. JVerifyLoginAuth checks availability, applies the custom auth-page UI and runs the
 * one-tap login, handing the outcome to the caller as a string pair. Two file-level strings guard
 * against overlapping requests: isPreRelust for pre-login and isRelust for login. Each is set to
 * "" once a request is issued and changed back by that request's callback. JVerifyLoginAuth
 * returns early with a toast unless the SDK reports verification as available and initialised.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import android.util.Log
import android.widget.Toast

import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.LoginSettings
import cn.jiguang.verifysdk.api.PreLoginListener
import cn.jiguang.verifysdk.api.RequestCallback
import cn.jiguang.verifysdk.api.VerifyListener

import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.bridge.Tools.Tools
import io.welvonix.music.bridge.Tools.setLoginAgreeKey
import io.welvonix.music.utils.tool.ApkUtil
import io.welvonix.music.utils.tool.ThemeDefaultConfig
import io.welvonix.music.utils.tool.toastShow

var TAG: String = "MyApp"
var isPreRelust: String? = null
/**
 * This is the login guard. Only null lets JVerifyLoginAuth call loginAuth, and "" marks a login in
 * flight until its callback resets it to null.
 */
var isRelust: String? = null


fun Tools.System.Companion.initJG(result: ((Boolean) -> Unit)){
    fun preLogin() {
        Log.d(TAG+"登录返回", "发起回调")
        // "" while a pre-login runs; null or the last result's code lets a new one start.
        if(isPreRelust!=""){
            Log.d(TAG+"登录返回", "发起成功")
            //登录前提前处理一些耗时动作从而加速后续登陆操作
            JVerificationInterface.preLogin(MyApplication.appContext, 5000,object : PreLoginListener {
                override fun onResult(code: Int, message: String?) {
                    isPreRelust =null
                    if(code==7000){
                        Log.d("极光","极光预取号成功")
                    }
                    // The cache is cleared on every result, success or not. The code is then
                    // stored as text; for example, 7000 becomes "7000", which is not "" and so
                    // lets the next preLogin call start.
                    JVerificationInterface.clearPreLoginCache();
                    isPreRelust=""+code
                    Log.d(TAG, "[$code]message=$message")
                }
            })
        }else{
            Log.d(TAG+"登录返回", "发起失败")
        }
        // This is set after the request is issued, so a second preLogin call made before the
        // callback arrives takes the else branch; it also runs in that branch, keeping the guard
        // closed.
        isPreRelust=""
    }

    JVerificationInterface.setDebugMode(true);
    JVerificationInterface.init(
        MyApplication.appContext,
        5000,
        object : RequestCallback<String?> {
            override fun onResult(i: Int, s: String?) {
                Log.d("极光", "极光初始化"+i.toString())
                // Only 8000 reports true and triggers the pre-login; any other code reports false
                // and logs the message only in debug builds.
                if (i == 8000) {
                    Log.d("极光", "极光初始化成功")
                    result(true)//初始化成功
                    preLogin()
                } else {
                    result(false)//初始化失败
                    if(MyApplication.iSdebugVersion){
                        Log.d("TAG", "极光日志 初始化, $i: $s")
                    }
                }
            }
        })



}

fun ThirdpartySDK.Login.Companion.JVerifyLoginAuth(result: ((String,String) -> Unit)){
    val alisVVerifyEnable = JVerificationInterface.checkVerifyEnable(MyApplication.appContext)
    val mayLogin =JVerificationInterface.isInitSuccess();

    if (!alisVVerifyEnable) {
        Toast.makeText(MyApplication.appContext, "当前网络环境不支持认证，请打开数据流量后再试，或者咨询客服人员", Toast.LENGTH_SHORT).show()
        return
    }
    if (!mayLogin) {
        Toast.makeText(MyApplication.appContext, "当前网络环境不支持认证，请更换其他登录方式！！！", Toast.LENGTH_SHORT).show()
        return
    }

    JVerificationInterface.setCustomUIWithConfig(ThemeDefaultConfig.jVerifyUIConfig())

    val settings = LoginSettings()
    settings.autoFinish = true
    settings.timeout = 15 * 1000 //设置超时时间，单位毫秒
    settings.setAuthPageEventListener(object : AuthPageEventListener {

        // Only cmd 2, 1 and 8 map to a tracking code (62, 63 and 64). Cmd 6 and 7 only store the
        // agreement flag as true or false, and any other cmd does nothing.
        override fun onEvent(cmd: Int, msg: String) {
            //授权页事件对应的打点 ID
            val code: Int = when (cmd) {
                2 -> 62
                1 -> 63
                8 -> 64
                else -> -1
            }
            if (cmd == 6) {
                Tools.Device.setLoginAgreeKey(true)
            }else if (cmd == 7) {
                Tools.Device.setLoginAgreeKey(false)
            }
            if(code!=-1){
                ApkUtil.dotRequest(code)
            }
        }

    })

    // Trace: a first call finds null, starts loginAuth, and leaves "" below. A second call made
    // before the callback finds "" and only logs. The callback's reset to null reopens the guard.
    if(isRelust ==null) {
        JVerificationInterface.loginAuth(
            MyApplication.appContext,
            settings,
            object : VerifyListener {
                override fun onResult(i: Int, s: String?, s1: String?) {
                    isRelust = null
                    Log.d("极光", "极光认证一键登录回调 -> $i, $s1")
                    if (i == 6000) {
                        Log.d("极光", "极光认证一键登录回调成功")
                        // On success the caller gets s and "6000"; s!! throws if the SDK passes
                        // null here.
                        result(s!!,i.toString())
                    } else {
                        if(i==1010||i==3003){
                            toastShow("认证间隔过短!")
                        }else if(i==2003||i==6001){
                            toastShow("请查看流量网络状态是否正常")
                        }else if(i==6002){
                            //用户取消了
                        }else{
                            toastShow("一键登录失败!")
                        }
                        // Every failure code reaches the caller with an empty first value, for
                        // example ("", "6002") for a cancel, which shows no toast.
                        result("",i.toString())
                        if(MyApplication.iSdebugVersion){
                            if(i!=6002){
                                Log.d("TAG", "极光日志 登录返回, $i: $s")
                            }
                        }
                    }

                }

            })
    } else{
        Log.d(TAG+"登录返回", "发起失败")
    }
    // This runs whether or not loginAuth was started, so the guard stays set until a login
    // callback resets it.
    isRelust =""

    fun JveriFiAuthaisHELP(parsInfo: String, function: (Boolean) -> Unit) {
        //debug
        Log.d("JveriFiAuth", parsInfo)
        Log.d("JveriFiAuth", parsInfo)
        Log.d("JveriFiAuth", parsInfo)
    }
}
