/*
 * Extension functions on ThirdpartySDK.Login.Companion that give callers login readiness checks
 * and WeChat login and binding through callbacks. The checks call result at once with their
 * answer. WXLogin and WXBinding pass on WXApi's outcome after logging a success or reporting a
 * failure through ApkUtil.updateError.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import android.util.Log
import cn.jiguang.verifysdk.api.JVerificationInterface
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.utils.tool.ApkUtil
import io.welvonix.music.wxapi.WXApi

/**
 * Reports ready only when verification is enabled for the app context and the SDK has finished
 * init; if either is false, the result is false.
 */
fun ThirdpartySDK.Login.Companion.isPrepareLogin(result: (Boolean) -> Unit) {
    val checkVerifyEnable = JVerificationInterface.checkVerifyEnable(MyApplication.appContext)
    val initSuccess = JVerificationInterface.isInitSuccess()
    result(checkVerifyEnable && initSuccess)
}

fun ThirdpartySDK.Login.Companion.isWXAppInstalled(result: (Boolean) -> Unit) {
    result(ApkUtil.isWxAppInstalledAndSupported(MyApplication.appContext))
}

fun ThirdpartySDK.Login.Companion.isWXAppInstalledApiCk(result: (Boolean) -> Unit) {
    result(ApkUtil.isWXAppInstalledAndSupported())
}


/**
 * The callback always gets WXApi's own success flag and message, after the log or error report.
 */
fun ThirdpartySDK.Login.Companion.WXLogin(result: (success: Boolean, msg: String) -> Unit) {
    WXApi.wxLogin { success, msg ->
        if (success)
            Log.d(SDKTAG, "授权成功! ->$msg")
        else
            ApkUtil.updateError("code=${msg}, 微信登录失败")

        result(success, msg)
    }
}

fun ThirdpartySDK.Login.Companion.WXBinding(result: (success: Boolean, msg: String) -> Unit) {
    WXApi.wxBinding { success, msg ->
        if (success) {
            Log.d(SDKTAG, "授权成功! ->$msg")
        } else
            ApkUtil.updateError("code=${msg}, 微信授权失败")

        result(success, msg)
    }
}
