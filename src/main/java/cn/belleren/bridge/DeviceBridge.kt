/*
 * Exposes device, package, permission and clipboard queries to a Lua-driven caller, and holds at
 * most one Lua listener handle. parseFun reads the map's funName and either registers or releases
 * that listener. Registering releases any earlier handle first, so luaFunHandler holds one handle
 * or 0. The @JvmStatic getters mostly forward to Tools.Device, Tools.System, Tools.Cache,
 * SystemUtil or ClipboardUtils. getDeviceInfo and getChannelInfo return Gson JSON strings rather
 * than objects.
 */
package cn.belleren.bridge

import android.util.Log
import cn.belleren.tools.LuaLink
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.bridge.ThirdpartySDK.getSDKTAG
import io.welvonix.music.bridge.Tools.Tools
import io.welvonix.music.bridge.Tools.checkGpsIsOpen
import io.welvonix.music.bridge.Tools.getChannelInfo
import io.welvonix.music.bridge.Tools.getCombinationDeviceId
import io.welvonix.music.bridge.Tools.getDeviceInfo
import io.welvonix.music.bridge.Tools.getGameFinder
import io.welvonix.music.bridge.Tools.getStatusBarHeight
import io.welvonix.music.bridge.Tools.getVersionCode
import io.welvonix.music.bridge.Tools.getVersionName
import io.welvonix.music.bridge.Tools.isCAMERAPermisson
import io.welvonix.music.bridge.Tools.isOpenNotificationPermisson
import io.welvonix.music.bridge.Tools.isPermissonLocation
import io.welvonix.music.bridge.Tools.isReadPhoneStatePermisson
import io.welvonix.music.bridge.Tools.isRecorderPermisson
import io.welvonix.music.bridge.Tools.isSTORAGEPermisson
import io.welvonix.music.bridge.Tools.launchAppDetailsSettings
import io.welvonix.music.bridge.Tools.openSettingWithLocation
import io.welvonix.music.utils.tool.ClipboardUtils
import io.welvonix.music.utils.tool.SystemUtil

object DeviceBridge {


    private val TAG="DeviceBridge"
    /**
     * Handle of the registered Lua function, where 0 means none; removeListener releases only
     * positive values and then resets it to 0.
     */
    private var luaFunHandler = 0
    fun parseFun(map: Map<String,Any>, luaFunc:Int){
        // The non-null cast throws when funName is missing or not a String; an unknown name
        // matches neither branch and does nothing, and luaFunc is used only when registering.
        val funName=map["funName"] as String
        Log.d(TAG,"parseFun: $funName")

        if (funName == "registListener"){
            this.registListener(luaFunc)
        }
        if (funName == "removeListener"){
            this.removeListener()
        }

    }

    /**
     * Stores the handle for later pushes, releasing one registered before, and confirms at once
     * with {"state":"success"}.
     */
    private fun registListener(luaFunc:Int){
        // Releasing first keeps only one handle alive: registering 5 and then 7 releases 5 and
        // leaves luaFunHandler at 7.
        removeListener()
        luaFunHandler = luaFunc
        val msg: Map<String, Any> = mapOf("state" to "success")
        val json = Gson().toJson(msg)
        LuaLink.invokeLua(luaFunHandler, 0, json)
    }

    private fun removeListener() {
        // Skips the release when nothing is registered, so calling removeListener twice, or before
        // any registration, is harmless.
        if (luaFunHandler > 0){
            LuaLink.releaseLuaFunction(luaFunHandler)
            luaFunHandler = 0
        }
    }



    @JvmStatic
    fun getDeviceInfo() = run{
        // A non-empty cached "deviceInfoJson" entry is returned as it is; with the empty default,
        // fresh info from Tools.Device is serialized on each call instead.
        var deviceInfoJson: String = CacheDiskStaticUtils.getString("deviceInfoJson", "")!!
        Log.d(getSDKTAG(), "设备信息：" + deviceInfoJson)
        if (deviceInfoJson.isNotEmpty()){
            deviceInfoJson

        }else{
            var deviceInfo = Tools.Device.getDeviceInfo()
            deviceInfoJson = Gson().toJson(deviceInfo)
            Log.d(getSDKTAG(), "设备信息-：" + deviceInfoJson)

            deviceInfoJson
        }

    }

    @JvmStatic
    fun getVersionName() = run {
        Tools.Device.getVersionName()
    }

    @JvmStatic
    fun getPackage() = run {
        SystemUtil.getpackage()
    }
    @JvmStatic
    fun getRealPackageName() = run {
        SystemUtil.getPackageName()
    }

    @JvmStatic
    fun getCpuArm() = run {
        SystemUtil.getCpuIsArm64()
    }

    @JvmStatic
    fun getVersionCode() = run{
        Tools.Device.getVersionCode()
    }

    @JvmStatic
    fun getStatusBarHeight() = run{
        Tools.Device.getStatusBarHeight()
    }

    @JvmStatic
    fun getChannelInfo() = run {
        // Serialized with Gson so the caller receives a JSON string rather than the channel
        // object.
        Gson().toJson(Tools.Device.getChannelInfo())
    }

    @JvmStatic
    fun getGameCacher() = run {
        Tools.Cache.getGameFinder()
    }

    @JvmStatic
    fun isPermissonLocation() = run{
        // Any exception from the GPS check is swallowed, so the permission result below is
        // returned either way.
        try {
            //判断GPS是否检测到打开
            if (!Tools.Device.checkGpsIsOpen() && MyApplication.ISToast){
                ThreadUtils.runOnUiThread {
                    ToastUtils.showShort("您的设备未开启GPS定位，请到设置里开启!")
                    MyApplication.ISToast = false
                }
            }
        }catch (e:Exception){}

        // The result reflects only the location permission check; the GPS state above affects only
        // the toast.
        Tools.Device.isPermissonLocation()
    }

    @JvmStatic
    fun isRecorderPermisson() = run{
        Tools.Device.isRecorderPermisson()
    }

    @JvmStatic
    fun isOpenNotificationPermisson() = run{
        Tools.Device.isOpenNotificationPermisson()
    }

    @JvmStatic
    fun openSettingWithLocation() {
        Tools.System.openSettingWithLocation()
    }

    @JvmStatic
    fun launchAppDetailsSettings() {
        Tools.System.launchAppDetailsSettings()
    }

    @JvmStatic
    fun getCombinationDeviceId() = run {
        Tools.Device.getCombinationDeviceId()
    }

    @JvmStatic
    fun formClipboardPasteText() = run{
        // Converts the clipboard content to a plain String for the caller.
        ClipboardUtils.getText().toString()
    }
    @JvmStatic
    fun isReadPhoneStatePermisson() = run{
        Tools.Device.isReadPhoneStatePermisson()
    }
    @JvmStatic
    fun isSTORAGEPermisson() = run{
        Tools.Device.isSTORAGEPermisson()
    }
    @JvmStatic
    fun isCAMERAPermisson() = run{
        Tools.Device.isCAMERAPermisson()
    }

    /**
     * Only writes parsInfo to the log three times; the function parameter is not invoked here.
     */
    fun DeviceBridgeaisHELP(parsInfo: String, function: (Boolean) -> Unit) {
        Log.d("DeviceBridge", parsInfo)

        Log.d("DeviceBridge", parsInfo)

        Log.d("DeviceBridge", parsInfo)
    }

}
