/*
 * Hosts the Cocos2d-x game screen and connects it to a WebView page, Lua scripts, push and IM
 * SDKs, and Alipay face verification. Camera, video and file-picker results become base64 strings
 * passed to JavaScript callbacks, or URIs handed back to the WebView's pending file-chooser
 * callbacks. Network changes are turned into small JSON events dispatched to Lua. Certification
 * state lives in companion fields shared by every instance: startService stores the callback, and
 * either onResume or a deep link carrying queryResult=true invokes it to prompt a result query.
 * Both onCreate and onNewIntent route their intent through queryCertifyResult, which forwards push
 * extras and the uri_action parameter to the registered listeners.
 */
package io.welvonix.music

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import cn.jpush.android.api.JPushInterface
import cn.belleren.tools.LuaLink
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.bridge.Tools.Tools
import io.welvonix.music.bridge.Tools.checkGpsIsOpen
import io.welvonix.music.utils.giftEffectView.GiftEffect
import io.welvonix.music.utils.tool.ApkUtil
import io.welvonix.music.utils.tool.Constants
import io.welvonix.music.utils.tool.DeviceUtil
import io.welvonix.music.utils.tool.KeepService
import io.welvonix.music.utils.tool.toastShow
import io.rong.imlib.RongIMClient
import java.io.File
import java.util.HashMap
import org.cocos2dx.lib.AndroidtoJs
import org.cocos2dx.lib.AndroidtoJs.mCurrentPhotoPath
import org.cocos2dx.lib.Cocos2dxActivity

/**
 * Acts as its own network listener: it is registered in onCreate and unregistered in onDestroy,
 * and receives onConnected and onDisconnected in between.
 */
open class AppActivity : Cocos2dxActivity(), NetworkUtils.OnNetworkStatusChangedListener {

    /**
     * Set to false in onPause only when the process is not at foreground importance, and set back
     * to true in onResume; here it only drives the transition logs.
     */
    var isForeground = true
    /**
     * Stays null until onCreate builds an intent targeting KeepService.
     */
    var sIntent: Intent? = null

    val TAG = "App2dxActivity"
    companion object {
        /**
         * Companion listeners are shared by all instances, so a later registration replaces the
         * earlier one.
         */
        var onReceiveJpushKeyListener : ((String)->Unit)?= null
        var onReceiveRongImsgListener : ((String)->Unit)?= null

        var certifyCallback: ((String) -> Unit)? = null //认证回调
        /**
         * One-shot flag: when true, the next onResume clears it and invokes certifyCallback
         * exactly once.
         */
        var waitForResult = false
        var bizCode: String = ""

        /**
         * Always overwrites bizCode with "FACE_SDK" and returns it; until some instance's onCreate
         * runs, startService sends bizCode as an empty string.
         */
        fun getBizcode(): String {
            bizCode = "FACE_SDK"
            return bizCode
        }

        /**
         * 官方认证
         */
        fun startService(certifyId: String?, callBack: (String) -> Unit) {
            // The callback is kept in the companion so that onResume and queryCertifyResult can
            // still reach it after the SDK flow returns.
            certifyCallback = callBack
            val jsonObj = JSONObject().apply {
                put("certifyId", certifyId)
                put("bizCode", bizCode)
            }
            // The SDK is built on DeviceUtil's current activity, which is not necessarily this
            // instance.
            ServiceFactory.create(DeviceUtil.getCurrentActivity()).build().startService(jsonObj,
                    ICallback { map ->
                        val status = map["resultStatus"]
                        // The callback always gets the raw status string first, for every outcome
                        // including cancellation; the toasts below come afterwards.
                        certifyCallback?.invoke(status.toString())//官方认证回调
                        // "9000" and "9001" show nothing, "6001" and "6003" show fixed messages,
                        // and any other value, null included, is appended to a generic error
                        // toast.
                        when (status) {
                            "9001", "9000" -> {
                            }
                            "6001"->toastShow("用户取消!")
                            "6003"->toastShow("请确保证件信息和本人一致后再试，多次失败时，请联系客服！！！")
                            else->toastShow("认证异常! " + status)
                        }
                    })
        }

        fun checkGpsIsOpen(){
            // Handler() binds to the calling thread's Looper, so the caller must run on a Looper
            // thread; the GPS check fires 2000 ms later and posts its toast to the UI thread.
            Handler().postDelayed(Runnable {
                if (!Tools.Device.checkGpsIsOpen()){
                    ThreadUtils.runOnUiThread(Runnable {
                        toastShow("您的设备未开启GPS定位，请到设置里开启!")
                    })
                }
            },2000)
        }

        fun onReceiveJpushKeyListener(onReceived: (String)->Unit) {
            onReceiveJpushKeyListener = onReceived
        }
        fun OnReceiveRongImsgListener(onReceived: (String)->Unit) {
            onReceiveRongImsgListener = onReceived
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so serviceTopActivity already points at this activity
        // while the engine initializes.
        Constants.serviceTopActivity = this
        setEnableVirtualButton(true)
        ApkUtil.dotRequest(59)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setColor(this, 0xffffff, 0);
        StatusBarUtil.setLightMode(this);
        MyApplication.addActivity(this)
        NetworkUtils.registerNetworkStatusChangedListener(this)
        ApkUtil.dotRequest(66)
        sIntent = Intent(this, KeepService::class.java)
        bizCode = getBizcode()
        // The launch intent gets the same push and deep-link handling that onNewIntent gives later
        // intents.
        queryCertifyResult(intent)
    }


    fun AppActivityaisHELP(parsInfo:String,AisTrue:(Boolean)->Unit){
        Log.d("AppActivity",parsInfo)
        Log.d("AppActivity",parsInfo)
        Log.d("AppActivity",parsInfo)
    }

    /**
     * 接收活动结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both RESULT_OK and 202 count as success; RESULT_CANCELED answers any pending chooser
        // callback with null, and any other code leaves pending callbacks untouched.
        if (resultCode == RESULT_OK || resultCode == 202) {
            //选择文件
            if (requestCode == 203) {
                val webView = getWebView()
                val uri = data?.data
                Log.w("TAG", "{onActivityResult}文件路径地址：$uri")
                // With no chooser callback pending, the pick came from JavaScript, so the image is
                // sent as base64 through cameraPhotoCallBack, or as an empty string if reading
                // fails.
                if (webView?.myWebChromeClient?.getmUploadMessage() == null && webView?.myWebChromeClient?.getmUploadCallbackAboveL() == null) {
                    Log.w("TAG", "{onActivityResult}文件路径地址(js)：$uri")
                    try {
                        var image_base64=AMediaUtils.bitmapToStringByUri(this,Uri.parse(uri.toString()))
                        cameraPhotoCallBack(image_base64)
                    } catch (e: Exception) {
                        // As a video that can't be read, the page gets an empty string.
                        Log.e(TAG, "相册图片读取失败：$uri", e)
                        cameraPhotoCallBack("")
                    }
                }
                // A pending array-style callback is completed through onActivityResultAboveL;
                // otherwise the single-URI callback receives the picked uri and is cleared.
                if (webView?.myWebChromeClient?.getmUploadCallbackAboveL() != null) {
                    onActivityResultAboveL(requestCode, data)
                } else if (webView?.myWebChromeClient?.getmUploadMessage() != null) {
                    webView.myWebChromeClient.getmUploadMessage().onReceiveValue(uri)
                    webView.myWebChromeClient.setmUploadMessage(null)
                }
            }
            //视频
            if (requestCode == 202) {
                // The result intent must be non-null and carry a videoPath extra; a null intent
                // throws here.
                val videoPath = data!!.getStringExtra("videoPath")
                // The file is encoded with a data-URI prefix, so the page receives
                // "data:video/mp4;base64,..." directly.
                val videobase64 = AMediaUtils.fileBase64String(videoPath, "data:video/mp4;base64,")
                println("视频base64长度==========" + videobase64.length)
                cameraRecordCallBack(videobase64)
            }

            //相机
            if (requestCode == 201) {
                try {
                    Log.d(TAG,"AndroidtoJs.mCurrentPhotoPath="+ mCurrentPhotoPath)
                    val f = File(mCurrentPhotoPath)
                    val contentUri = Uri.fromFile(f)
                    // Broadcasting a media-scan request lets other apps see the new photo before
                    // it is encoded and returned.
                    val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    mediaScanIntent.setData(contentUri)
                    sendBroadcast(mediaScanIntent)
                    Log.d(TAG,"289AndroidtoJs.mCurrentPhotoPath="+ mCurrentPhotoPath)
                    // An empty path sends nothing to the page, while any exception sends an empty
                    // string.
                    if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                        var image_base64=AMediaUtils.bitmapToString(AndroidtoJs.mCurrentPhotoPath)
                        cameraPhotoCallBack(image_base64)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "相机图片读取失败：$mCurrentPhotoPath", e)
                    cameraPhotoCallBack("")
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            val webView = getWebView()
            // Both callback styles are answered with null and cleared, so the WebView can open
            // another chooser later.
            if (webView?.myWebChromeClient?.getmUploadMessage() != null) {
                webView.myWebChromeClient.getmUploadMessage().onReceiveValue(null)
                webView.myWebChromeClient.setmUploadMessage(null)
            }
            if (webView?.myWebChromeClient?.getmUploadCallbackAboveL() != null) {
                webView.myWebChromeClient.getmUploadCallbackAboveL().onReceiveValue(null)
                webView.myWebChromeClient.setmUploadCallbackAboveL(null)
            }
        }
    }

    /**
     * Request 203 delivers the picked URI and 201 delivers a file URI for mCurrentPhotoPath after
     * a media scan; any other code delivers an array holding a single null.
     */
    open fun onActivityResultAboveL(requestCode: Int, data: Intent?) {
        val webView = getWebView()
        if (webView?.myWebChromeClient?.getmUploadCallbackAboveL() == null) return
        var results: Uri? = null
        if (requestCode == 203) {
            results = data?.data
        } else if (requestCode == 201) {
            val file = File(mCurrentPhotoPath)
            val localUri = Uri.fromFile(file)
            val localIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri)
            sendBroadcast(localIntent)
            results = Uri.fromFile(file)
        }
        webView?.myWebChromeClient?.getmUploadCallbackAboveL()?.onReceiveValue(arrayOf(results))
        // Clearing the callback after answering keeps the same chooser request from being
        // completed twice.
        webView?.myWebChromeClient?.setmUploadCallbackAboveL(null)
    }


    /**
     * 跳js，传回图片
     * @param image_base64
     */
    open fun cameraPhotoCallBack(image_base64:String) {
        // The base64 text sits inside a double-quoted JavaScript string literal; when getWebView()
        // returns null, nothing is sent.
        getWebView()?.loadUrl("javascript:window.cameraPhotoCallBack(\"" + image_base64 + "\")");

    }


    /**
     * 跳js，传回视频
     * @param file_base64
     */
    open fun cameraRecordCallBack(file_base64:String) {
        getWebView()?.loadUrl("javascript:window.cameraRecordCallBack(\"" + file_base64 + "\")");
    }

    /**
     * 跳js，传回相册文件
     * @param file_base64
     */
    open fun galleryCallBack(file_base64:String) {
        getWebView()?.loadUrl("javascript:window.galleryCallBack(\"" + file_base64 + "\")");
    }


    override fun onDestroy() {
        super.onDestroy()
        // Mirrors onCreate: the activity is removed from MyApplication's list, the network
        // listener is unregistered, and the IM connection is dropped.
        MyApplication.removeActivity(this)
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        RongIMClient.getInstance().disconnect()
    }

    override fun onResume() {
        super.onResume()
        if (!isForeground) {
            isForeground = true
            Log.d(TAG, "由后台切换到前台")
        }
        if (waitForResult) {
            waitForResult = false
            certifyCallback?.invoke("去查询认证结果")
        }
        // Push lifecycle hooks are forwarded only while MyApplication reports a push connection.
        if (MyApplication.isPushConn()) JPushInterface.onResume(this);
    }

    override fun onPause() {
        super.onPause()
        // When ISagreeVerify is false, isAppOnForeground returns false, so every pause marks the
        // app as backgrounded.
        if (!isAppOnForeground()) {
            isForeground = false
            Log.d(TAG, "由前台切换到后台")
        }
        if (MyApplication.isPushConn()) JPushInterface.onPause(this);
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        queryCertifyResult(intent)
    }

    override fun loadNativeLibrariesError() {
        super.loadNativeLibrariesError()
        ApkUtil.dotRequest(60)
    }

    fun startForegroundServiceFor(){
        Log.d("KeepService","startForegroundServiceFor")
    }

    fun stopServiceFor(){
        Log.d("KeepService","stopServiceFor")
    }

    fun generateMxVideoView(){
        GiftEffect.generateMxVideoView(mFrameLayout)
    }


    private fun isAppOnForeground():Boolean{

            // The running process list is queried only after ISagreeVerify is true; before that
            // the method returns false.
            if (MyApplication.ISagreeVerify) {
                /**
                 * 获取Activity管理器
                 */
                val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                /**
                 * 获取当前app的进程信息
                 */
                var appProcesses: List<ActivityManager.RunningAppProcessInfo>? = null

                /**
                 * 获取当前app的包名
                 */
                val packageName = applicationContext.packageName
                Log.d(TAG, "isAppOnForeground  177" + MyApplication.ISagreeVerify)
                /**
                 * 获取当前app全部进程
                 */
                if (activityManager != null) {
                    appProcesses = activityManager.runningAppProcesses
                }
                // A null ActivityManager or an empty process list both count as not in the
                // foreground.
                if (appProcesses.isNullOrEmpty()) {
                    return false
                }
                for (appProcess in appProcesses) {
                    /**
                     * 如果app的包名和进程信息中的进程名相同,则表示该进程是此app的进程
                     * importance表示该进程状态是否在前台运行和启动,100表示在前台运行,
                     */
                    if (appProcess.processName == packageName && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                        return true
                    }
                }
                return false
            }else{
                return false
            }
    }

    override fun onDisconnected() {
        Log.d(TAG, "断开 连接")
        val map = HashMap<String,String>()
        // Disconnection is reported to Lua as networkStatus "0" under the same event id that
        // onConnected uses.
        map["networkStatus"] = 0.toString()
        LuaLink.dispatchEventToLua(1,Gson().toJson(map))
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        Log.d(TAG, "网络状态: $networkType")
        val map = HashMap<String,String>()
        // For example, NETWORK_4G sets status to 2 and dispatches {"networkStatus":"2"}; WiFi or
        // Ethernet give 1, and any other type stays -1.
        var status = -1
        when (networkType){
            NetworkUtils.NetworkType.NETWORK_WIFI,NetworkUtils.NetworkType.NETWORK_ETHERNET->status = 1
            NetworkUtils.NetworkType.NETWORK_2G,NetworkUtils.NetworkType.NETWORK_3G,NetworkUtils.NetworkType.NETWORK_4G,NetworkUtils.NetworkType.NETWORK_5G->status = 2
            else -> {}
        }
        map["networkStatus"] = status.toString()
        LuaLink.dispatchEventToLua(1,Gson().toJson(map))
    }


    /**
     * 推送使用
     * @param intent
     */
    protected fun queryCertifyResult(intent: Intent?) {
        if (intent == null) {
            return
        }
        // A TYPE extra marks a push tap: the notification whose ID came with it is cancelled
        // unless that ID is -1, then the listener is notified and the extra is stored.
        if (intent.getStringExtra(Constants.TYPE) != null) {
            val extra = intent.getStringExtra(Constants.TYPE)
            val id: Int = intent.getIntExtra(Constants.ID, -1)
            if (id != -1) {
                val notificationManager = this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(id)
            }
            Log.d("LUA","推送的参数queryCertifyResult 379 " + extra + " " + id)
            onReceiveRongImsgListener?.invoke(extra)//推送消息监听
            MyApplication.uri_RonactionExtra = extra!!
        }
        /**
         * 智能认证，点击进入H5，执行查询结果
         */
        val data = intent.data
        // Push extras and deep-link data are handled independently, so one intent can trigger
        // both.
        if (data == null) return
        try {
            // On opaque URIs getQueryParameter throws; the empty catch swallows that, so such
            // intents are ignored after this point.
            if (data.isHierarchical) { //如果url是queryResult=true
                val queryResult = data.getQueryParameter("queryResult")
                if (TextUtils.equals("true", queryResult)) {
                    waitForResult = false
                    certifyCallback?.invoke("去查询认证结果")
                }
            }
            // Without a uri_action parameter, the method returns and leaves the stored
            // uri_actionData unchanged.
            val action = data.getQueryParameter("uri_action") ?: return
            MyApplication.uri_actionData = action //保存uri_action参数
            onReceiveJpushKeyListener?.invoke(action)//推送消息监听
            Log.d("LUA","推送的参数"+data+"  "+action)
        } catch (e: Exception) {
        }
    }
}
