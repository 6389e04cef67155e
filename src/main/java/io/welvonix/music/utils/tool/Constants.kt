/*
 * A single object of app-wide constants and mutable globals. The @JvmField vars are read and
 * written from Java as plain static fields, and nothing here guards them across threads.
 */
package io.welvonix.music.utils.tool

import android.app.Activity
import com.blankj.utilcode.util.PathUtils

/**
 * App-wide keys and values. The backend address starts at ServerURL.ONLINE; the address in use is
 * kept by SplashActivity under the "host.url" setting.
 */
object Constants {
    /** Intent extras of a notification: its type and its id. */
    const val TYPE = "type"
    const val ID = "id"

    /** SharedPreferences key of the user's consent to the privacy terms. */
    const val ISAGREEVERIFY = "isAgreeVerify"

    /** The game's version file under assets/. */
    const val versionJson = "version.json"

    /** Where a hot update zip is unpacked: SplashActivity reads the updated [versionJson] from it. */
    val destDirPath: String
        get() = PathUtils.getExternalAppFilesPath() + "/assets"

    /**
     * Mutable. Whatever is assigned later replaces the ServerURL start value for every reader.
     */
    @JvmField
    var updataVersionURL = ServerURL.ONLINE.value

    /** The game version read from [versionJson]. */
    @JvmField
    var small_version = "0.0.0"

    /**
     * The two state values travel with a WeChat auth request and come back in its reply. As
     * LoginPayTest shows, a reply carrying the Auth state answers a pending sign-in, one carrying
     * the Bind state answers a binding, and any other state answers nothing.
     */
    const val WX_App_ID = "YOUR_WX_APP_ID"
    const val WX_REQ_SCOPE = "snsapi_userinfo"
    const val WX_REQ_STATE_Auth = "wx_login_auth"
    const val WX_REQ_STATE_Bind = "wx_login_bind"

    const val buglyAppID = "YOUR_BUGLY_APP_ID"

    /**
     * Starts empty and is a var, unlike the const agora_App_ID_Value below, so it reads empty
     * until something assigns it.
     */
    @JvmField
    var agora_App_ID = ""
    const val agora_App_ID_Value = "YOUR_AGORA_APP_ID"

    /**
     * oaid and authoSupportOaid start empty and false. They match the two values
     * DeviceUtil.getDeviceId hands its listener.
     */
    @JvmField
    var oaid = ""
    @JvmField
    var authoSupportOaid = false

    /**
     * A static field holding an Activity keeps that activity reachable until the field is set back
     * to null.
     */
    @JvmField
    var serviceTopActivity: Activity? = null
    @JvmField
    var serviceRoomName = ""
}
