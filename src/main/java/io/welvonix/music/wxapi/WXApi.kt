/*
 * Wraps the WeChat open SDK in one shared object. register or register_str creates and registers
 * the IWXAPI handle. The login, binding, pay and share methods then build a request, send it
 * through that handle and store the caller's callback. Results arrive later through
 * WXEntryActivity and WXPayEntryActivity, which read these stored callbacks and invoke them. A
 * register method must run first: until then wxapi is null and every request method returns at
 * once without sending. A new request of the same kind replaces the callback left by the previous
 * one.
 */
package io.welvonix.music.wxapi

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.gson.internal.LinkedTreeMap
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.welvonix.music.R
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.bridge.ThirdpartySDK.getSDKTAG
import io.welvonix.music.utils.tool.Constants
import io.welvonix.music.utils.tool.toastShow

import java.io.FileInputStream

object WXApi {

    private val TAG = "WXApi"
    /**
     * Set only by the register methods; the entry activities read it to pass incoming intents back
     * to the SDK.
     */
    var wxapi: IWXAPI? = null
        private set

    /**
     * Set by the share methods and invoked by WXEntryActivity with the outcome.
     */
    var wxShareCallBack: ((Boolean) -> Unit)? = null
    /**
     * Shared by login and binding, so whichever ran last owns it; it gets true with the auth code
     * on success, or false with an empty string.
     */
    var wxAuthCallBack: ((Boolean, String) -> Unit)? = null
    /**
     * Set by wxPay and invoked by WXPayEntryActivity with the pay outcome.
     */
    var wxPayCallBack: ((Boolean) -> Unit)? = null

    /**
     * Uses the fixed app id from Constants; calling it again replaces the previous handle.
     */
    fun register(c: Context) {
        Log.d(TAG, "微信sdk注册")
        wxapi = WXAPIFactory.createWXAPI(c, Constants.WX_App_ID)
        wxapi?.registerApp(Constants.WX_App_ID)
    }

    fun register_str(c: Context, app_ID: String) {
        Log.d(TAG, "微信sdk注册")
        var c_appid: String? = app_ID
        // An empty app_ID falls back to the fixed id from Constants.
        if (TextUtils.isEmpty(app_ID)) {
            c_appid = Constants.WX_App_ID
        }
        wxapi = WXAPIFactory.createWXAPI(c, c_appid)
        wxapi?.registerApp(c_appid)
    }

    fun wxLogin(result: (Boolean, String) -> Unit) {
        Log.d(TAG, "发起微信登录--> $wxapi")
        wxapi ?: return
        // When WeChat is missing, only a toast is shown on the UI thread and no request is sent,
        // but the callback below is still stored.
        if (!wxapi!!.isWXAppInstalled) {
            ThreadUtils.runOnUiThread {
                toastShow("您的设备未安装微信客户端")
            }
        } else {
            val r = SendAuth.Req()
            r.scope = Constants.WX_REQ_SCOPE
            // The state is echoed back in the response, and WXEntryActivity compares it against
            // the auth and bind markers.
            r.state = Constants.WX_REQ_STATE_Auth
            wxapi?.sendReq(r)
        }
        this.wxAuthCallBack = result
    }

    // 绑定微信
    fun wxBinding(result: (Boolean, String) -> Unit) {
        Log.d(getSDKTAG(), "发起绑定")
        wxapi ?: return
        if (!wxapi!!.isWXAppInstalled) {
            ThreadUtils.runOnUiThread {
                toastShow("您的设备未安装微信客户端")
            }
        } else {
            val r = SendAuth.Req()
            r.scope = Constants.WX_REQ_SCOPE
            // Same request as wxLogin except for the state marker.
            r.state = Constants.WX_REQ_STATE_Bind
            wxapi?.sendReq(r)
        }
        this.wxAuthCallBack = result
    }

    // 微信支付
    fun wxPay(payParame: LinkedTreeMap<String, String>, result: (Boolean) -> Unit) {
        // Each of these five keys must hold a String or the cast throws; package and sign may be
        // null and are passed on unchanged.
        val appId = payParame["appid"] as String
        val partnerId = payParame["partnerid"] as String
        val prepayId = payParame["prepayid"] as String
        val nonceStr = payParame["noncestr"] as String
        val timeStamp = payParame["timestamp"] as String
        val packageValue = payParame["package"]
        val sign = payParame["sign"]
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.packageValue = packageValue
        req.sign = sign
        // Unlike login, the pay callback is stored only after the request is actually sent.
        wxapi ?: return
        if (!wxapi!!.isWXAppInstalled) {
            ThreadUtils.runOnUiThread {
                toastShow("您的设备未安装微信客户端")
            }
            return
        }
        wxapi?.sendReq(req)
        this.wxPayCallBack = result
    }

    //微信分享应用
    fun wxShareApp(url: String, thumb: String, title: String, desc: String, type: Int, result: (Boolean) -> Unit) {
        // The thumb argument is not read; the thumbnail always comes from the bundled wxshare_logo
        // resource, and type goes straight into req.scene.
        val webpageObject = WXWebpageObject()
        webpageObject.webpageUrl = url
        val msg = WXMediaMessage(webpageObject)
        msg.title = title
        msg.description = desc
        // Requires MyApplication.appContext to be set, otherwise the !! throws before anything is
        // sent.
        val bytes = ConvertUtils.bitmap2Bytes(BitmapFactory.decodeResource(MyApplication.appContext!!.resources, R.mipmap.wxshare_logo))
        msg.thumbData = bytes
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = type
        wxapi ?: return
        if (!wxapi!!.isWXAppInstalled) {
            ThreadUtils.runOnUiThread {
                toastShow("您的设备未安装微信客户端")
            }
            return
        }
        wxapi?.sendReq(req)
        this.wxShareCallBack = result
    }

    //微信分享图片
    fun wxSharePictrueContent(thumb: String, type: Int, result: (Boolean) -> Unit) {
        // The image file at path thumb is decoded before the handle is checked, so a missing file
        // throws even when nothing would be sent; use closes the stream.
        val bmp = FileInputStream(thumb).use { BitmapFactory.decodeStream(it) }
        val imgObj = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("img")
        req.message = msg
        req.scene = type
        wxapi ?: return
        if (!wxapi!!.isWXAppInstalled) {
            ThreadUtils.runOnUiThread {
                toastShow("您的设备未安装微信客户端")
            }
            return
        }
        wxapi?.sendReq(req)
        this.wxShareCallBack = result
    }

    /**
     * Appends the current millis to the kind, e.g. "img" at 12345 ms gives "img12345"; a null kind
     * gives the millis alone.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Writes parsInfo to the log three times; function is never called.
     */
    fun WXApiaisHELP(parsInfo: String, function: ((Boolean) -> Unit)?) {
        Log.d(TAG, parsInfo)
        Log.d(TAG, parsInfo)
        Log.d(TAG, parsInfo)
    }
}
