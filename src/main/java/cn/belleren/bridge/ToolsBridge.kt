/*
 * Carries requests from Lua into Android features such as pickers, uploads, payments, sharing,
 * permissions, gift effects and services. Lua sends a map, and its "funName" value picks a branch.
 * The overload that takes luaFunc passes that handle to a task or callback, which later answers
 * Lua with JSON through LuaLink. The other overload only causes side effects and returns nothing
 * to Lua. UI work goes to the main thread through ThreadUtils or a main-looper Handler. State that
 * is shared across calls lives in the static fields of MyApplication, AppActivity and Constants.
 */
package cn.belleren.bridge

import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.util.Log
import cn.belleren.tools.LuaLink
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tencent.bugly.crashreport.CrashReport
import io.welvonix.music.AppActivity
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.bridge.ThirdpartySDK.SDKTAG
import io.welvonix.music.bridge.Tools.Tools
import io.welvonix.music.bridge.Tools.initSDK
import io.welvonix.music.bridge.Tools.initWXSDK
import io.welvonix.music.bridge.Tools.uploadHeaderPhoto
import io.welvonix.music.bridge.Tools.uploadPhotos
import io.welvonix.music.bridge.Tools.saveToAlbum
import io.welvonix.music.bridge.Tools.openRecorderPermisson
import io.welvonix.music.bridge.Tools.openLocationPermisson
import io.welvonix.music.bridge.Tools.openAlbumPermission
import io.welvonix.music.bridge.Tools.openCameaPermission
import io.welvonix.music.utils.aliyun.AliYunHelper
import io.welvonix.music.utils.giftEffectView.GiftEffect
import io.welvonix.music.utils.giftEffectView.UserInfo
import io.welvonix.music.utils.location.LocationManager
import io.welvonix.music.utils.tool.ApkUtil
import io.welvonix.music.utils.tool.ClipboardUtils
import io.welvonix.music.utils.tool.Constants
import io.welvonix.music.utils.tool.DeviceUtil
import io.welvonix.music.utils.tool.TextStrUtils
import io.welvonix.music.wxapi.WXApi
import org.cocos2dx.lib.Cocos2dxActivity

class ToolsBridge {
    /**
     * Tag for most log calls in this class; copyTextToClipboard logs under SDKTAG, and
     * startForegroundServiceFor and ToolsBridgeaisHELP log under "ToolsBridge".
     */
    val TAG = "DeviceBridge"
    /**
     * Each branch reads its arguments from map by key. Numbers arrive as Double and are truncated
     * with toInt where an Int is needed, e.g. selectedNum 9.0 becomes 9. A hard cast throws when
     * its key is missing or holds another type. An unknown funName matches no branch, so Lua gets
     * no answer.
     */
    fun parseFun(map: Map<String, Any>, luaFunc: Int) {
        val funName = map["funName"] as String
        Log.d(TAG,"parseFun: "+funName)
        when (funName) {
            "showDatePick" -> {
                val showType = map["showType"] as? Double
                // showType!! throws when the key is absent or not a number, since the safe cast
                // then yields null.
                showDatePick(luaFunc,showType!!.toInt())
            }
            "openPhotoAlbum" -> {
                val selectedNum = map["selectedNum"] as? Double
                val isCorp = map["isCorp"] as? Boolean
                // Without a Boolean isCorp the album is not opened and Lua gets no reply.
                // selectedNum is only unwrapped once isCorp is present, and it must then be
                // present too.
                if(isCorp != null) {
                    openPhotoAlbum(luaFunc,selectedNum!!.toInt(), isCorp)
                }
            }
            "openCamera" -> {
                val isCorp = map["isCorp"] as? Boolean
                if(isCorp != null){
                    openCamera(luaFunc,isCorp)
                }
            }
            "uploadAvatar" -> uploadHeaderPhoto(luaFunc,map)
            "uploadPhotos" -> uploadPhotos(luaFunc,map)
            "getLocation" -> getLocation(luaFunc)
            "reGetLocation" -> reGetLocation(luaFunc)
            "uploadAudio" -> uploadAudio(luaFunc,map)
            "openWeChatToPay" -> openWeChatToPay(luaFunc,map)
            "openAliPay" -> openAliPayToPay(luaFunc,map)
            "playEffectVideoMP4" -> {
                var filePath = map["filePath"] as String
                var x = map["x"] as Double
                var y = map["y"] as Double
                var width = map["width"] as Double
                var height = map["height"] as Double
                var volume = map["volume"] as? Double

                // generateMxVideoView runs on the calling thread before PlayEffectTask is queued.
                // A top activity of any other type is left alone.
                val topActivity = DeviceUtil.getTopActivity()
                if (topActivity is AppActivity) {//兼容性问题 保证能够实例化MX对象 之后才运行
                    topActivity.generateMxVideoView()
                }
                // An empty map is handed to the task together with the path, volume and frame read
                // above.
                var effectParamsMap = HashMap<String,Any>()
                ThreadUtils.runOnUiThread(PlayEffectTask(filePath,volume,x,y,width,height,effectParamsMap,luaFunc))
            }
            "playEffectVideoMP4WithUserHead" -> {
                var filePath = map["filePath"] as String
                var x = map["x"] as Double
                var y = map["y"] as Double
                var width = map["width"] as Double
                var height = map["height"] as Double
                var volume = map["volume"] as? Double
                // userInfos!! below throws when the list is missing; an empty list leaves isTwo
                // false.
                var userInfos = map["userInfos"] as? ArrayList<*>
                var isTwo = false
                if (userInfos!!.size > 0){
                    var obj = userInfos.get(0)
                    // The first entry is a parsed map, so it is written back to JSON and read
                    // again as a UserInfo. Only isTwo() == 1 selects the two-person case; 0 or 2,
                    // for example, keep false.
                    var userInfo = Gson().fromJson(Gson().toJson(obj), UserInfo::class.java)
                    if (userInfo.isTwo() == 1){
                        isTwo = true
                    }
                }

                val topActivity = DeviceUtil.getTopActivity()
                if (topActivity is AppActivity) {//兼容性问题 保证能够实例化MX对象 之后才运行
                    topActivity.generateMxVideoView()
                }
                var effectParamsMap = HashMap<String,Any>()
                ThreadUtils.runOnUiThread(PlayEffectWithHeadsTask(isTwo,filePath,volume,x,y,width,height,userInfos,effectParamsMap,luaFunc))
            }
            "playVideoEffctWithDoubleUserHeads" -> {
                var filePath = map["filePath"] as String
                var x = map["x"] as Double
                var y = map["y"] as Double
                var width = map["width"] as Double
                var height = map["height"] as Double
                var volume = map["volume"] as? Double
                // Unlike the single-head branch, a missing userInfos is passed on as null instead
                // of throwing here.
                var userInfos = map["userInfos"] as? ArrayList<*>

                val topActivity = DeviceUtil.getTopActivity()
                if (topActivity is AppActivity) {//兼容性问题 保证能够实例化MX对象 之后才运行
                    topActivity.generateMxVideoView()
                }
                var effectParamsMap = HashMap<String,Any>()
                ThreadUtils.runOnUiThread(PlayDoubleHeadsEffectTask(filePath,volume,x,y,width,height,userInfos,effectParamsMap,luaFunc))
            }
            "setGiftEffectVolume" -> {
                var volume = map["volume"] as Double
                GiftEffect.setVolume(volume.toFloat())
            }
            "stopEffectVideoMP4" -> {
                var filePath = map["filePath"] as String
                // Only the file path is passed; the stop task runs on the UI thread like the play
                // tasks.
                ThreadUtils.runOnUiThread(StopEffectTask(filePath,luaFunc))
            }
            "wxShareApp" -> wxShareApp(luaFunc,map)
            "getMp3FileDuration" -> {
                var path = map["filePath"] as String
                val mediaMetadataRetriever = MediaMetadataRetriever()

                // On success Lua receives the duration as the string the retriever returns, in
                // milliseconds, or null if it has none. A source that can't be read answers {} as
                // one with no duration. The retriever is released either way.
                try {
                    mediaMetadataRetriever.setDataSource(path)
                    var duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    var ret = HashMap<String,Any?>()
                    ret["duration"] = duration
                    LuaLink.onLuaResponse(luaFunc,0, Gson().toJson(ret))
                } catch (e : Exception) {
                    e.printStackTrace()
                    LuaLink.onLuaResponse(luaFunc,0, "{}")
                } finally {
                    mediaMetadataRetriever.release()
                }
            }
            "wxSharePictrueContent" -> wxSharePictrueContent(luaFunc,map)
            "openDatePicker" -> {
                openDatePicker(luaFunc,map)
            }
            "openDatePicker1" -> {
                openDatePicker1(luaFunc,map)
            }
            "openDatePicker2" -> {
                openDatePicker2(luaFunc,map)
            }
            "openNeedPermission" -> {
                ThreadUtils.runOnUiThread(OpenNeedPermissionTask(luaFunc))
            }
            "openVideoRecordPermisson" -> {
                ThreadUtils.runOnUiThread(OpenVideoRecordPermissionTask(luaFunc))
            } "saveToAlbum" -> saveToAlbum(luaFunc,map)
            "openRecorderPermisson" -> openRecorderPermisson(luaFunc)
            "openLocationPermisson" -> openLocationPermisson(luaFunc)
            "openReadPhoneStatePermisson" -> openReadPhoneStatePermisson(luaFunc)
            "openAlbumPermission" -> openAlbumPermission(luaFunc)//单 独相册权限
            "openCameaPermission" -> openCameaPermission(luaFunc)//单独相机权限
            "setGiftEffectVolume" -> {//用来设置动画的声音
                var volume = map["volume"] as Double
                GiftEffect.setVolume(volume.toFloat())
            }

            "initSDK" -> Tools.System.initSDK(ParseFunIsSuccessCallback(luaFunc))
            "initWXSDK" -> {
                val APP_ID = map["app_ID"] as? String
                Tools.System.initWXSDK(APP_ID.toString())
            }
            "registJpushKeyListener" -> {
                // Registers a listener that forwards each message to Lua through invokeLua, as
                // JSON with FunName and result. A non-empty uri_actionData already held by
                // MyApplication is then replayed at once, so data that came before Lua registered
                // still reaches it. This branch does not clear that field.
                AppActivity.onReceiveJpushKeyListener { msg ->
                    var map = HashMap<String, Any>()
                    map.put("FunName","registJpushKeyListener")
                    map.put("result",msg.toString())
                    Log.d(TAG,"registJpushKeyListener: "+map.toString())
                    LuaLink.invokeLua(luaFunc, 0, Gson().toJson(map))
                }
                if(TextStrUtils.isNotEmpty(MyApplication.uri_actionData)){
                    if(AppActivity.onReceiveJpushKeyListener != null){
                        AppActivity.onReceiveJpushKeyListener!!.invoke(MyApplication.uri_actionData!!)
                    }
                }

            }
            "reqRongImLaunchingParam" -> {//第一次启动App 获取 rongIMData
                // Same pattern for the launch parameter: the listener is set through
                // MyApplication.OnRongImKeyListener, and a non-empty uri_RonactionData is replayed
                // right after.
                MyApplication.OnRongImKeyListener{
                    var map = HashMap<String, Any>()
                    map.put("FunName","reqRongImLaunchingParam")
                    map.put("result",it.toString())
                    Log.d(TAG,"reqRongImLaunchingParam: "+map.toString())
                    LuaLink.invokeLua(luaFunc, 0, Gson().toJson(map))
                }
                if(TextStrUtils.isNotEmpty(MyApplication.uri_RonactionData)){
                    if(MyApplication.onRongImKeyListener != null){
                        MyApplication.onRongImKeyListener!!.invoke(MyApplication.uri_RonactionData!!)
                    }
                }
            }
            "reqRongImBackgroudParam" -> {
                AppActivity.OnReceiveRongImsgListener {
                    var map = HashMap<String, Any>()
                    map.put("FunName", "reqRongImBackgroudParam")
                    map.put("result", it.toString())
                    Log.d(TAG, "reqRongImBackgroudParam: " + map.toString())
                    LuaLink.invokeLua(luaFunc, 0, Gson().toJson(map))
                }
                if (TextStrUtils.isNotEmpty(MyApplication.uri_RonactionExtra)) {
                    if (AppActivity.onReceiveRongImsgListener != null) {
                        AppActivity.onReceiveRongImsgListener!!.invoke(MyApplication.uri_RonactionExtra!!)
                    }
                    // Clearing the extra after the replay means a later registration finds it
                    // empty and does not deliver the same message twice.
                    MyApplication.uri_RonactionExtra = ""
                }
            }
            "startAliPayService" -> {
                val certifyId = map["certifyId"] as? String
                // certifyId may be null here; it is passed both to the service start and to the
                // callback that answers Lua.
                AppActivity.startService(certifyId, CertifyLogCallback(certifyId, luaFunc))
            }
            "iSSetagreeVerify" -> {
                val hashMap = HashMap<String, Any>()
                // Reports the flag that the SetagreeVerify branch of the other overload writes,
                // e.g. {"isVerify":true}.
                hashMap["isVerify"] = MyApplication.ISSetagreeVerify
                val ret = Gson().toJson(hashMap)
                LuaLink.onLuaResponse(luaFunc, 0, ret)
            }
        }
    }


    /**
     * Overload for calls that need no reply. No luaFunc is taken and nothing is sent back to Lua;
     * an unknown funName is ignored, and a failed cast throws to the caller.
     */
    fun parseFun(map: Map<String, Any>) {
        val funName = map["funName"] as String
        Log.d(TAG,"parseFun: "+funName)
        when (funName) {
            "stopAllEffectVideoMP4" -> {
                ThreadUtils.runOnUiThread(StopAllGiftTask)
            }
            "setStatusFontBackgroundColor" -> {
                setStatusFontBackgroundColor(map)
            }
            "setKeepScreenOn" -> keepScreenOn(map)
            "copyTextToClipboard" -> {
                Log.d(SDKTAG,map.toString())
                val text = map["text"] as String
                ClipboardUtils.copyText(text)
                // The copy runs on the calling thread; only the confirmation toast is posted to
                // the UI thread.
                ThreadUtils.runOnUiThread(CopySuccessToastTask)
            }
            "setCrashReportUserid" -> {
                val userid = map["userid"] as String
                setCrashReportUserid(userid)
            }
            "exitApp" -> {
                // exitApp builds and shows a dialog, so the whole call is run on the UI thread.
                ThreadUtils.runOnUiThread(Runnable { exitApp() })
            }
            "setHostUrl" -> {
                val hostUrl = map["hostUrl"] as String
                setHostUrl(hostUrl)
            }
            "splashPlayVideoPath" -> {
                val splashPlayVideoPath = map["splashPlayVideoPath"] as String
                setIsSplashPlayVideoPath(splashPlayVideoPath)
            }
            "stopServiceFor" -> {//停止前台service
                stopServiceFor()
            }
            "startForegroundServiceFor" -> {//运行前台service
                var roomName = map["roomName"] as? String
                startForegroundServiceFor(roomName)
            }
            "SetagreeVerify" -> {
                var verify = map["verify"] as? Boolean
                // A missing or non-Boolean verify leaves the stored flag unchanged.
                if (verify != null) {
                    MyApplication.ISSetagreeVerify = verify
                }
            }
            "JumpAppMarkS" -> {//版本更新 跳转应用详情
                var url = map["apk_download_url"] as? String
                var path = map["force_file_path"] as? String
                var is_url = (map["is_url"] as? Double)?.toInt()
                // The first argument is true only when is_url is the number 1. A missing url
                // is passed as an empty string.
                ApkUtil.launchAppDetail(is_url != null && is_url == 1,path,url ?: "")
            }
        }
    }

    /**
     * 选择日期
     */
    private fun showDatePick(luaFunc: Int,showKinds:Int) {
        // Handler.post always queues the task, even when called on the main thread. The task gets
        // this bridge along with the kind and the Lua handle.
        Handler(Looper.getMainLooper()).post(ShowDatePickTask(this,showKinds,luaFunc))

    }

    /**
     * 选择日期
     */
    private fun openDatePicker(luaFunc: Int, map: Map<String, Any>) {
        // endDate and timeSpan are required; timeSpan is passed on as the Double it arrives as.
        val endDate = map["endDate"] as String
        val timeSpan = map["timeSpan"] as Double
        ThreadUtils.runOnUiThread(OpenDatePickerTask(endDate,timeSpan,luaFunc))
    }

    /**
     * 选择日期
     */
    private fun openDatePicker1(luaFunc: Int, map: Map<String, Any>) {
        val startDate = map["startDate"] as String
        val endDate = map["endDate"] as String
        val currentDate = map["currentDate"] as String
        ThreadUtils.runOnUiThread(OpenDatePicker1Task(startDate,endDate,currentDate,luaFunc))
    }

    /**
     * 选择日期
     */
    private fun openDatePicker2(luaFunc: Int, map: Map<String, Any>) {
        // minYear stays a Double; the task receives it unconverted.
        val minYear = map["minYear"] as Double
        ThreadUtils.runOnUiThread(OpenDatePicker2Task(minYear,luaFunc))
    }

    /**
     * 跳转到相册
     */
    private fun openPhotoAlbum(luaFunc: Int, selectedNum: Int, isCorp: Boolean) {
        // The task receives this bridge along with the count and crop flag.
        ThreadUtils.runOnUiThread(OpenPhotoAlbumTask(this,selectedNum,isCorp,luaFunc))
    }

    /**
     * 打开相机
     */
    private fun openCamera(luaFunc: Int, isCorp:Boolean) {
        Handler(Looper.getMainLooper()).post(OpenCameraTask(this,isCorp,luaFunc))
    }

    /**
     * 上传头像图片
     */
    private fun uploadHeaderPhoto(luaFunc: Int, map: Map<String, Any>) {
        val url = map["url"] as String
        Log.d(TAG, "uploadHeaderPhoto00--->> " + url)

        // Every value is copied straight into a String map, whereas uploadPhotos and uploadAudio
        // skip values that are not Strings.
        val params = map["params"] as LinkedTreeMap<String, String>
        val stringParams = HashMap<String,String>()
        for (tmp in params.entries) {
            stringParams[tmp.key] = tmp.value
        }
        // The lambda's url shadows the request url, so a success reply carries the address the
        // upload returned under "url". A failure replies {"em":"上传失败"}. Both use code 0, so Lua
        // tells them apart by key.
        Tools.UpLoad.uploadHeaderPhoto(url,stringParams) { success: Boolean, url: String ->
            if(success){
                Log.d(TAG, "上传成功--->> " + url)
                val ret = HashMap<String,Any>()
                ret["url"] = url
                val jsonStr = Gson().toJson(ret)
                LuaLink.onLuaResponse(luaFunc,0,jsonStr)

            } else {
                Log.d(TAG, "上传失败--->> ")
                val ret = HashMap<String,Any>()
                ret["em"] = "上传失败"
                val jsonStr = Gson().toJson(ret)
                LuaLink.onLuaResponse(luaFunc,0,jsonStr)
            }
        }
    }

    private fun uploadPhotos(luaFunc: Int, map: Map<String, Any>) {
        // photos must be a list; its entries go to the uploader unchanged.
        val urls = map.get("photos") as ArrayList<String>

        val params = map["params"] as LinkedTreeMap<String, Any>
        val stringParams = HashMap<String,String>()
        // Only String values are kept, e.g. {"a":"x","n":1.0} sends just a=x.
        for (tmp in params.entries){
            val value = tmp.value
            if (value is String){
                stringParams.put(tmp.key,value)
            }
        }
        // Replies with the list from the callback under "urls", or "em" on failure; the code is 0
        // either way.
        Tools.UpLoad.uploadPhotos(urls,stringParams,){
            success,urls->
            if(success){
                Log.d(TAG, "上传成功--->> " )
                val ret = HashMap<String,Any>()
                ret["urls"] = urls
                val jsonStr = Gson().toJson(ret)
                LuaLink.onLuaResponse(luaFunc,0,jsonStr)
            } else {
                Log.d(TAG, "上传失败--->> ")
                val ret = HashMap<String,Any>()
                ret["em"] = "上传失败"
                val jsonStr = Gson().toJson(ret)
                LuaLink.onLuaResponse(luaFunc,0,jsonStr)
            }
        }
    }


    /**
     * 上传音频文件 到阿里云上
     */
    private fun uploadAudio(luaFunc:Int,map: Map<String, Any>) {
        // file is the path handed to AliYunHelper; params are filtered to Strings as in
        // uploadPhotos.
        val file = map.get("file") as String

        val params = map["params"] as LinkedTreeMap<String, Any>
        val stringParams = HashMap<String,String>()
        for (tmp in params.entries){
            val value = tmp.value
            if (value is String){
                stringParams.put(tmp.key,value)
            }
        }

        // Only the callback given here answers Lua: the result under "url", or "em" when the
        // upload failed (an empty URL).
        AliYunHelper.uploadAudioFile(file,stringParams){
            param ->
            run {
                Log.d(TAG, "上传成功--->> " + param)
                val ret = HashMap<String,Any>()
                if (param.isEmpty()) ret["em"] = "上传失败" else ret["url"] = param
                val jsonStr = Gson().toJson(ret)
                LuaLink.onLuaResponse(luaFunc,0,jsonStr)
            }
        }

    }

    /**
     * Builds a new LocationManager for each request with the application context. It answers
     * through ReGetLocationCallback, exactly as reGetLocation does.
     */
    private fun getLocation(luaFunc: Int) {
        var locationManager = LocationManager()
        var context = MyApplication.appContext
        locationManager.getLocation(context,ReGetLocationCallback(luaFunc))
    }

    /**
     * 二次定位
     */
    private fun reGetLocation(luaFunc: Int) {
        var locationManager = LocationManager()
        var context = MyApplication.appContext
        locationManager.getLocation(context,ReGetLocationCallback(luaFunc))
    }

    private fun openWeChatToPay(luaFunc: Int, map: Map<String, Any>) {
        // The sign object goes to WXApi as the parsed map; no field is checked here.
        var sign = map["sign"] as LinkedTreeMap<String, String>
        WXApi.wxPay(sign,ParseFunIsSuccessCallback(luaFunc))
    }

    private fun openAliPayToPay(luaFunc: Int, map: Map<String, Any>) {
        // For Alipay, sign holds a single string rather than the map WeChat pay takes. It is
        // logged in full before OpenAliPayTask is queued.
        var orderInfo = map["sign"] as String
        Log.d(TAG,orderInfo)
        ThreadUtils.runOnUiThread(OpenAliPayTask(orderInfo,luaFunc))

    }

    /**
     * 设置状态栏 字体颜色
     */
    private fun setStatusFontBackgroundColor(map: Map<String, Any>) {

        // isLight is required; the change is applied on the UI thread.
        val isLight = map["isLight"] as Boolean

        ThreadUtils.runOnUiThread(StatusFontBackgroundColorTask(isLight))
    }

    private fun wxShareApp(luaFunc:Int,map: Map<String, Any>) {
        var url = map["url"] as String
        var thumb = map["thumb"] as String
        var title = map["title"] as String
        var desc = map["desc"] as String

        // type arrives as a Double and is truncated before WXApi gets it, e.g. 1.0 becomes 1 and
        // 1.9 also becomes 1.
        var type = map["type"] as Double

        WXApi.wxShareApp(url, thumb, title, desc, type.toInt(),WxShareAppCallback(luaFunc))

    }

    private fun wxSharePictrueContent(luaFunc:Int,map: Map<String, Any>) {
        var thumb = map["thumb"] as String
        var type = map["type"] as Double
        // Same conversion of type as in wxShareApp; WxSharePictureContentCallback answers Lua.
        WXApi.wxSharePictrueContent(thumb, type.toInt(),WxSharePictureContentCallback(luaFunc))
    }

    private fun keepScreenOn(map: Map<String, Any>) {
        // The value is read from the key isOn; the screen setting is changed on the UI thread.
        var isKeep = map["isOn"] as Boolean
        ThreadUtils.runOnUiThread(KeepScreenTask(isKeep))
    }

    private fun setCrashReportUserid(userid:String){
        // Passes the id straight to Bugly's CrashReport with no check for an empty string.
        CrashReport.setUserId(userid)
    }

    private fun exitApp() {
        // The directory at Constants.destDirPath is deleted before the dialog appears. The dialog
        // cannot be dismissed with back or an outside tap, so its single action, handled by
        // ExitAppListener, is the only way to close it.
        FileUtils.delete(Constants.destDirPath)
        QMUIDialog.MessageDialogBuilder(DeviceUtil.getTopActivity())
            .setSkinManager(QMUISkinManager.defaultInstance(Cocos2dxActivity.getContext()))
            .setTitle("提示")
            .setMessage("请重启应用!")
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .addAction(QMUIDialogAction("确定").onClick(ExitAppListener()))
            .show()
    }

    private fun setHostUrl(url:String){
        // Saved in the disk cache under "host.url", so it persists across process restarts until
        // overwritten.
        CacheDiskStaticUtils.put("host.url",url)
    }

    private fun setIsSplashPlayVideoPath(url:String){
        // Saved in the disk cache under "splashPlayVideoPath", overwriting any earlier value.
        CacheDiskStaticUtils.put("splashPlayVideoPath",url)
    }

    /**
     * 保存到本地相册
     */
    private fun saveToAlbum(luaFunc: Int, map: Map<String,Any>){
        val filePath = map["filePath"] as? String
        // A missing path is passed as an empty string; SaveToAlbumCallback answers Lua.
        Tools.Media.saveToAlbum(filePath ?: "",SaveToAlbumCallback(luaFunc))
    }

    /**
     * 开启 录音权限： 录音 播放
     */
    private fun openRecorderPermisson(luaFunc:Int) {
        Tools.Device.openRecorderPermisson(ParseFunIsSuccessCallback(luaFunc))
    }

    /**
     * 开启 定位权限
     */
    private fun openLocationPermisson(luaFunc:Int) {
        Tools.Device.openLocationPermisson(ParseFunIsSuccessCallback(luaFunc))
    }

    /**
     * 打开读取手机状态权限
     */
    private fun openReadPhoneStatePermisson(luaFunc:Int) {
        // Unlike the other permission calls, this one is posted to the UI thread as a task instead
        // of going through Tools.Device.
        ThreadUtils.runOnUiThread(OpenReadPhoneStatePermissonTask(luaFunc))
    }

    /**
     * 打开相册权限
     */
    private fun openAlbumPermission(luaFunc:Int) {
        Tools.Device.openAlbumPermission(ParseFunIsSuccessCallback(luaFunc))
    }

    /**
     * 打开相机权限
     */
    private fun openCameaPermission(luaFunc:Int) {
        Tools.Device.openCameaPermission(ParseFunIsSuccessCallback(luaFunc))
    }

    /**
     * 停止前台服务
     */
    private fun stopServiceFor() {
        // Acts only when the current top activity is an AppActivity; otherwise the call does
        // nothing.
        val topActivity = DeviceUtil.getTopActivity()
        if (topActivity is AppActivity) {
            topActivity.stopServiceFor()
        }
    }

    /**
     * 运行前台服务
     */
    private fun startForegroundServiceFor (roomName:String?) {
        // The room name is stored first, with null becoming an empty string. The activity comes
        // from Constants.serviceTopActivity, not from getTopActivity as in stopServiceFor, and
        // nothing starts unless it is an AppActivity.
        Constants.serviceRoomName = roomName ?: ""
        Log.d("ToolsBridge","RoomName: " +roomName)
        val topActivity = Constants.serviceTopActivity
        if (topActivity is AppActivity) {
            topActivity.startForegroundServiceFor()
        }
    }

    /**
     * Logs parsInfo three times under "ToolsBridge" and returns without invoking function.
     */
    fun ToolsBridgeaisHELP(
        parsInfo: String,
        function: (Boolean) -> Unit,
    ) {


        Log.d("ToolsBridge",parsInfo)
        Log.d("ToolsBridge",parsInfo)
        Log.d("ToolsBridge",parsInfo)
    }
}
