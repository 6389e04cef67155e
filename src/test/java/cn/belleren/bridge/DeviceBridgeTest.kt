/*
 * Robolectric tests for DeviceBridge, the Lua-facing object behind the engine's device commands.
 * Commands go in through LuaLink.parseFun as JSON with a funName and a Lua function handle.
 * Getters are invoked reflectively as static methods. What Lua was handed is read back from the
 * log lines under the Cocos2dxLuaJavaBridge tag, once the main looper and the GL thread have
 * drained. The assertions compare exact strings in order.
 */
package cn.belleren.bridge

import android.Manifest
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.Build
import android.provider.Settings
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.blankj.utilcode.util.CacheDiskStaticUtils
import cn.belleren.tools.LuaLink
import com.google.gson.Gson
import io.welvonix.music.AppActivity
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.bridge.Tools.Tools
import io.welvonix.music.bridge.Tools.getChannelInfo
import io.welvonix.music.bridge.Tools.getDeviceInfo
import org.cocos2dx.lib.Cocos2dxGLSurfaceView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DeviceBridgeTest {
    /**
     * Robolectric's application for the test, whose package, clipboard, permissions and settings
     * the tests set and read.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowLog.stream = System.out
        // The registered handle survives between tests. Removing it and draining with lua() first
        // keeps an earlier test's release out of this test's logs, and ShadowLog.reset then clears
        // what that produced.
        DeviceBridge.parseFun(mapOf("funName" to "removeListener"), 0) // the bridge is a process-wide object
        lua()
        ShadowLog.reset()
    }

    /** What the engine's Lua bridge was handed, once the GL thread is idle. */
    private fun lua(): List<String> {
        // Idling the main looper first lets work posted there reach the GL queue before the marker
        // event below is queued.
        shadowOf(Looper.getMainLooper()).idle()
        val latch = CountDownLatch(1)
        // The GL thread runs its queue in order. When this marker runs, every bridge call to Lua
        // queued before it has run too.
        Cocos2dxGLSurfaceView.queueEvent { latch.countDown() }
        // Sixty seconds bounds a hung GL thread. The check then fails the test instead of blocking
        // it.
        check(latch.await(60, TimeUnit.SECONDS)) { "GL thread stuck" }
        return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").map { it.msg }
    }

    /**
     * The JSON is built by string templating, so funName must contain no quote or backslash.
     */
    private fun call(funName: String, luaFunc: Int) = LuaLink.parseFun("DeviceBridge", "{\"funName\":\"$funName\"}", luaFunc)
    /** A getter as the engine calls it: a static method, no receiver. */
    private fun engine(name: String) = DeviceBridge::class.java.getMethod(name).invoke(null)

    @Test
    fun registAndRemoveListener() {
        call("registListener", 7)
        call("removeListener", 0)
        // Registering answers the handle at once with a success state. Removing it releases that
        // same handle, and both appear in that order.
        assertEquals(listOf("callLuaFunctionWithString 7 {\"state\":\"success\"}", "releaseLuaFunction 7"), lua())
    }

    @Test
    fun removeListenerReleasesOnlyTheRegisteredHandle() {
        call("removeListener", 3) // nothing registered
        call("registListener", 8)
        call("registListener", 9) // replaces 8, which is released
        call("removeListener", 9)
        call("removeListener", 9) // already released
        call("getDeviceInfo", 10) // not a listener command
        // Only handles 8 and 9 appear. Removing an unregistered or already released handle, and an
        // unrelated command, cause no bridge traffic. Replacing 8 releases it before 9 is
        // answered.
        assertEquals(listOf("callLuaFunctionWithString 8 {\"state\":\"success\"}", "releaseLuaFunction 8",
            "callLuaFunctionWithString 9 {\"state\":\"success\"}", "releaseLuaFunction 9"), lua())
    }

    @Test
    fun deviceFacts() {
        // setup runs create, start and resume, so the game activity is current and on top for the
        // getters that need one. The destroy at the end takes it down again.
        val game = Robolectric.buildActivity(AppActivity::class.java).setup() // the game runs in it
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        assertEquals(info.versionName, engine("getVersionName"))
        // Compared as text with longVersionCode, so the getter may return either an int or a long.
        assertEquals(info.longVersionCode.toString(), engine("getVersionCode").toString())
        assertEquals(app.packageName, engine("getPackage"))
        assertEquals(app.packageName, engine("getRealPackageName"))
        assertEquals(Build.SUPPORTED_64_BIT_ABIS.contains("arm64-v8a"), engine("getCpuArm"))
        // Only the sign is checked, since the height depends on the emulated display.
        assertTrue(engine("getStatusBarHeight") as Int > 0)
        assertEquals(Gson().toJson(Tools.Device.getChannelInfo()), engine("getChannelInfo"))
        // Only the end of the cache path is fixed.
        assertTrue((engine("getGameCacher") as String).endsWith("/game"))
        // Puts a known clip on the system clipboard so the paste getter has text to return.
        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("t", "邀请码 42"))
        assertEquals("邀请码 42", engine("formClipboardPasteText"))
        // The device info must be a JSON object with at least one key; its fields are not checked.
        val device = Gson().fromJson(engine("getDeviceInfo") as String, Map::class.java)
        assertTrue(device.isNotEmpty())
        assertTrue(engine("getCombinationDeviceId").toString().isNotEmpty())
        game.pause().stop().destroy()
    }

    @Test
    fun deviceInfoCache() {
        // A non-empty cached string is returned as it is, without being rebuilt.
        CacheDiskStaticUtils.put("deviceInfoJson", "{\"cached\":1}")
        assertEquals("{\"cached\":1}", DeviceBridge.getDeviceInfo())
        CacheDiskStaticUtils.put("deviceInfoJson", "") // an empty entry is a miss
        val fresh = DeviceBridge.getDeviceInfo()
        // On a miss, the result equals Tools.Device.getDeviceInfo serialized by a default Gson.
        assertEquals(Gson().toJson(Tools.Device.getDeviceInfo()), fresh)
        assertEquals("", CacheDiskStaticUtils.getString("deviceInfoJson")) // built, not stored here
    }

    @Test
    fun permissionChecksAndSettings() {
        val perms = shadowOf(app)
        // With both permissions denied, both checks must read false. The grants then flip them,
        // this time through direct Kotlin calls.
        perms.denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        assertFalse(engine("isRecorderPermisson") as Boolean)
        assertFalse(engine("isCAMERAPermisson") as Boolean)
        perms.grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        assertTrue(DeviceBridge.isRecorderPermisson())
        assertTrue(DeviceBridge.isCAMERAPermisson())

        // The expected intent opens this app's details page through a package: URI. Registering a
        // resolver for it gives the launch an activity to find.
        val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.packageName))
        shadowOf(app.packageManager).addResolveInfoForIntent(settings, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "AppDetails" }
        })
        engine("launchAppDetailsSettings")
        // The intent handed to startActivity is compared on action and data only.
        val started = perms.nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        assertEquals(settings.data, started.data)
    }

    @Test
    fun locationPermissionWithGpsOffToastsOnce() {
        // GPS is off but both location permissions are granted. The check still returns true, and
        // because ISToast is set a warning toast is shown.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        MyApplication.ISToast = true
        assertTrue(DeviceBridge.isPermissonLocation())
        shadowOf(Looper.getMainLooper()).idle()
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
        assertEquals("您的设备未开启GPS定位，请到设置里开启!", toast.text)
        // The flag is cleared after the toast, which is what keeps the later call silent.
        assertFalse(MyApplication.ISToast)
        ShadowToast.reset()
        // With the permissions denied the check returns false. Because ShadowToast.reset ran just
        // before, any toast shown here would be counted.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        assertFalse(DeviceBridge.isPermissonLocation())
        assertEquals(0, ShadowToast.shownToastCount()) // shown once only
    }
}
