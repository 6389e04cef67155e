/*
 * Answers the game's questions about the device, the app and its permissions, and asks for
 * permissions on the game's behalf. Queries return plain values or maps for the caller to
 * serialise. Every request goes through the private request helper, which reports a single
 * all-granted flag, and two requests wrap that flag as reply JSON themselves. The sign-in consent
 * flag lives in shared preferences under one key.
 */
package io.welvonix.music.bridge.Tools

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Build
import com.aoyou.base.common.utils.ChannelUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.PermissionUtils
import com.google.gson.Gson
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.utils.tool.Constants
import io.welvonix.music.utils.tool.SpUtiles

/**
 * Both fine and coarse must be granted for isPermissonLocation to be true, and both are asked for
 * together.
 */
private val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
/**
 * The pair shared by openAlbumPermission and the needed-permission request.
 */
private val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun Tools.Device.Companion.getVersionName(): String = AppUtils.getAppVersionName()

fun Tools.Device.Companion.getVersionCode(): Int = AppUtils.getAppVersionCode()

fun Tools.Device.Companion.getStatusBarHeight(): Int = BarUtils.getStatusBarHeight()

/**
 * Always a one-entry map keyed "channel", whatever ChannelUtils finds.
 */
fun Tools.Device.Companion.getChannelInfo(): Map<String, String> = mapOf("channel" to ChannelUtils.getMultipleChannelId())

/**
 * The maker's OAID when the phone gives one, else utilcodex's id of the device (kept once made).
 */
fun Tools.Device.Companion.getCombinationDeviceId(): String =
    if (Constants.oaid.isNotEmpty()) Constants.oaid else DeviceUtils.getUniqueDeviceId()

/**
 * deviceId comes from getCombinationDeviceId, which falls back to the library id when oaid is
 * empty, as supplierDeviceid stores a null oaid; sdkInt and versionCode keep their Int type, so
 * they serialise as numbers.
 */
fun Tools.Device.Companion.getDeviceInfo(): Map<String, Any> = mapOf(
    "brand" to Build.BRAND,
    "model" to Build.MODEL,
    "platform" to "android",
    "osVersion" to Build.VERSION.RELEASE,
    "sdkInt" to Build.VERSION.SDK_INT,
    "deviceId" to getCombinationDeviceId(),
    "oaid" to Constants.oaid,
    "version" to getVersionName(),
    "versionCode" to getVersionCode()
)

fun Tools.Device.Companion.checkGpsIsOpen(): Boolean {
    val manager = MyApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // Only the GPS provider counts, so network location alone still gives false.
    return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
}

fun Tools.Device.Companion.isPermissonLocation() = PermissionUtils.isGranted(*LOCATION)

fun Tools.Device.Companion.isRecorderPermisson() = PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)

fun Tools.Device.Companion.isOpenNotificationPermisson() = NotificationUtils.areNotificationsEnabled()

fun Tools.Device.Companion.isReadPhoneStatePermisson() = PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)

fun Tools.Device.Companion.isSTORAGEPermisson() = PermissionUtils.isGranted(*STORAGE)

fun Tools.Device.Companion.isCAMERAPermisson() = PermissionUtils.isGranted(Manifest.permission.CAMERA)

/**
 * Asks for the permissions not yet granted (at once answered when all are) and tells whether all are
 * granted now.
 */
private fun request(permissions: Array<String>, result: (Boolean) -> Unit) {
    // Of the callback's four values only the all-granted flag is passed on; the granted and denied
    // lists are dropped.
    PermissionUtils.permission(*permissions)
        .callback { isAllGranted, _, _, _ -> result(isAllGranted) }
        .request()
}

fun Tools.Device.Companion.openRecorderPermisson(result: (Boolean) -> Unit) =
    request(arrayOf(Manifest.permission.RECORD_AUDIO), result)

fun Tools.Device.Companion.openLocationPermisson(result: (Boolean) -> Unit) = request(LOCATION, result)

fun Tools.Device.Companion.openReadPhoneStatePermisson(result: (Boolean) -> Unit) =
    request(arrayOf(Manifest.permission.READ_PHONE_STATE), result)

fun Tools.Device.Companion.openAlbumPermission(result: (Boolean) -> Unit) = request(STORAGE, result)

fun Tools.Device.Companion.openCameaPermission(result: (Boolean) -> Unit) =
    request(arrayOf(Manifest.permission.CAMERA), result)

/**
 * What the game needs to run: storage and the phone state. The answer is the reply's JSON,
 * {"isSuccess": all granted}.
 */
fun Tools.Device.Companion.openNeedPermission(result: (String) -> Unit) =
    request(STORAGE + Manifest.permission.READ_PHONE_STATE) { result(Gson().toJson(mapOf("isSuccess" to it))) }

/**
 * Recording a video takes the camera and the microphone; answered like openNeedPermission.
 */
fun Tools.Device.Companion.openVideoRecordPermisson(result: (String) -> Unit) =
    request(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
        // Wrapped like openNeedPermission, so both replies read {"isSuccess":true} or
        // {"isSuccess":false}.
        result(Gson().toJson(mapOf("isSuccess" to it)))
    }

/**
 * Whether the user ticked the privacy terms on the one-key sign-in page.
 */
fun Tools.Device.Companion.setLoginAgreeKey(agree: Boolean) = SpUtiles.setSpBoolvalue("loginAgreeKey", agree)

/**
 * Reads the key setLoginAgreeKey writes, giving default until it has been written once.
 */
fun Tools.Device.Companion.getLoginAgreeKey(default: Boolean): Boolean = SpUtiles.getSpBoolvalue("loginAgreeKey", default)
