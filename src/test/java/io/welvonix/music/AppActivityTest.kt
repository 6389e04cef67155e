/*
 * Drives AppActivity under Robolectric and checks what it passes on. Network changes become Lua
 * events. Launch and new intents reach the push, Rong and identity-check listeners. Activity
 * results reach the WebView page or its file-chooser callbacks, and the identity and GPS checks
 * show toasts. Every test starts the activity through launch, which keeps the controller so
 * tearDown can destroy it; setUp first unregisters listeners left behind by earlier tests. Lua
 * traffic is read back from the Cocos2dxLuaJavaBridge log tag only after luaEvents has drained
 * both the main looper and the GL thread, so an assertion never sees a half-dispatched event.
 */
package io.welvonix.music

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.webkit.ValueCallback
import org.robolectric.RuntimeEnvironment
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.NetworkUtils.NetworkType
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.utils.tool.Constants
import org.cocos2dx.lib.AndroidtoJs
import org.cocos2dx.lib.Cocos2dxGLSurfaceView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppActivityTest {
    /**
     * The Robolectric application, used for every system-service lookup, broadcast and explicit
     * intent in these tests.
     */
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Null until launch runs; tearDown uses it to take the activity through the rest of its
     * lifecycle.
     */
    private var controller: ActivityController<AppActivity>? = null

    @Before
    fun setUp() {
        // Echoes log lines to stdout; the assertions read ShadowLog's recorded entries, not this
        // stream.
        ShadowLog.stream = System.out
        // Activities other tests left open still hold utilcodex's one network receiver
        MyApplication.activityList.filterIsInstance<NetworkUtils.OnNetworkStatusChangedListener>()
            .forEach { runCatching { NetworkUtils.unregisterNetworkStatusChangedListener(it) } }
    }

    @After
    fun tearDown() {
        // The null-safe chain does nothing when no activity was launched; pause, stop and destroy
        // run in lifecycle order.
        controller?.pause()?.stop()?.destroy() // unregisters the network listener
    }

    /**
     * The default intent is a plain explicit start; setup() takes the activity through create,
     * start and resume, so it is live when returned.
     */
    private fun launch(intent: Intent = Intent(app, AppActivity::class.java)): AppActivity {
        controller = Robolectric.buildActivity(AppActivity::class.java, intent).setup()
        return controller!!.get()
    }

    /** What the engine's Lua bridge was handed, once the main looper and the GL thread are idle. */
    private fun luaEvents(): List<String> {
        // Runs pending main-looper work first, since that work may queue more events for the GL
        // thread.
        shadowOf(Looper.getMainLooper()).idle()
        val latch = CountDownLatch(1)
        // The GL thread runs queued events in order, so once this one counts down, every event
        // queued before it has finished.
        Cocos2dxGLSurfaceView.queueEvent { latch.countDown() }
        // Fails the test after 60 s instead of hanging it.
        check(latch.await(60, TimeUnit.SECONDS)) { "GL thread stuck" }
        // Keeps only dispatchEventToLua calls and cuts each message after its "data": key,
        // dropping the final character; a message ending in "data":{"networkStatus":"1"}} yields
        // {"networkStatus":"1"}.
        return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").map { it.msg }
            .filter { it.startsWith("callLuaGlobalFunctionWithString dispatchEventToLua") }
            .map { it.substringAfter("\"data\":").dropLast(1) }
    }

    /**
     * A null type means no active network at all.
     */
    private fun setNetwork(type: Int?) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // newInstance takes the detailed state, the network type, subtype 0, available = true and
        // the plain state.
        shadowOf(cm).setActiveNetworkInfo(type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
        })
        // The activity only learns of the change through this broadcast; the shadow's new network
        // info alone goes unseen.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Moves the looper clock on two seconds so that both posted and delayed handling of the
        // change runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /**
     * Wi-Fi must map to status "1" and no network to "0", in that order; the second assertion
     * checks that the envelope carries event 1.
     */
    @Test
    fun networkChangesReachLuaAsEventOne() {
        launch()
        setNetwork(ConnectivityManager.TYPE_WIFI)
        setNetwork(null)
        assertEquals(listOf("{\"networkStatus\":\"1\"}", "{\"networkStatus\":\"0\"}"), luaEvents())
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").any { it.msg.contains("{\"event\":1,") })
    }

    @Test
    fun networkTypeMapsToStatus() {
        val activity = launch()
        // wifi and none are seen in the test above
        activity.onConnected(NetworkType.NETWORK_4G)
        // 4G must map to "2" and an unknown type to "-1".
        activity.onConnected(NetworkType.NETWORK_UNKNOWN)
        assertEquals(listOf("2", "-1").map { "{\"networkStatus\":\"$it\"}" }, luaEvents())
    }

    /**
     * Notifications 5 and 6 are posted; an intent with TYPE "private" and ID 5 must reach the Rong
     * listener and MyApplication, and cancel only notification 5.
     */
    @Test
    fun pushIntentCancelsNotificationAndReachesRongListener() {
        val nm = app.getSystemService(NotificationManager::class.java)
        nm.notify(5, Notification.Builder(app, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build())
        nm.notify(6, Notification.Builder(app, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build())
        val got = mutableListOf<String>()
        // The intent is handled during launch, so the listener is registered before it.
        AppActivity.OnReceiveRongImsgListener { got.add(it) }
        launch(Intent(app, AppActivity::class.java).putExtra(Constants.TYPE, "private").putExtra(Constants.ID, 5))
        assertEquals(listOf("private"), got)
        assertEquals("private", MyApplication.uri_RonactionExtra)
        assertNull(shadowOf(nm).getNotification(5))
        // Notification 6 is the one left.
        assertEquals(1, shadowOf(nm).size())
    }

    @Test
    fun intentBranches() {
        val pushes = mutableListOf<String>()
        val certify = mutableListOf<String>()
        val rong = mutableListOf<String>()
        AppActivity.onReceiveJpushKeyListener { pushes.add(it) }
        AppActivity.OnReceiveRongImsgListener { rong.add(it) }
        AppActivity.certifyCallback = { certify.add(it) }
        // The uri_action query value is URL-decoded, so room%3D12 reaches the push listener as
        // room=12.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("welvonix://open?uri_action=room%3D12")))
        assertEquals(listOf("room=12"), pushes)
        assertEquals("room=12", MyApplication.uri_actionData)
        // the identity check's page comes back with queryResult=true: the result is asked for
        controller!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("welvonix://certify?queryResult=true")))
        // The certify callback gets a fixed message text, not the query value.
        assertEquals(listOf("去查询认证结果"), certify)
        // a type extra without an id cancels nothing; no data, no push listener call
        val nm = app.getSystemService(NotificationManager::class.java)
        // A notification under id -1 must survive an intent that has no ID extra.
        nm.notify(-1, Notification.Builder(app, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build())
        controller!!.newIntent(Intent().putExtra(Constants.TYPE, "group"))
        assertEquals(listOf("group"), rong)
        assertEquals(1, shadowOf(nm).size())
        assertEquals(listOf("room=12"), pushes)
        // an opaque URI is ignored
        controller!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("mailto:a@b")))
        // Still one entry: the opaque URI did not call the push listener.
        assertEquals(listOf("room=12"), pushes)
    }

    @Test
    fun cameraVideoAndGalleryResultsReachWebViewAsBase64() {
        val activity = launch()
        val photo = File(app.filesDir, "photo.jpg")
        photo.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The camera result comes back with null data, so the activity takes the photo's path from
        // AndroidtoJs.mCurrentPhotoPath.
        AndroidtoJs.mCurrentPhotoPath = photo.path
        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        activity.startActivityForResult(camera, 201)
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null)
        val web = shadowOf(activity.getWebView())
        // Strips the JavaScript prefix; what remains must be the base64 text followed by ").
        val jpeg = web.lastLoadedUrl.removePrefix("javascript:window.cameraPhotoCallBack(\"data:image/jpeg;base64,")
        // dropLast(2) removes the trailing "), and NO_WRAP decodes single-line base64.
        assertTrue(jpeg.endsWith("\")") && android.util.Base64.decode(jpeg.dropLast(2), android.util.Base64.NO_WRAP).isNotEmpty())
        // The photo file is also announced to the media scanner under its file URI.
        assertTrue(shadowOf(activity).broadcastIntents.any { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE && it.data == Uri.fromFile(photo) })

        // The three bytes "abc" encode to YWJj, which the expected URL below checks exactly.
        val video = File(app.filesDir, "v.mp4").apply { writeText("abc") }
        val recorder = Intent("record")
        activity.startActivityForResult(recorder, 202)
        // The recorder passes its file through the "videoPath" extra.
        shadowOf(activity).receiveResult(recorder, Activity.RESULT_OK, Intent().putExtra("videoPath", video.path))
        assertEquals("javascript:window.cameraRecordCallBack(\"data:video/mp4;base64,YWJj\")", web.lastLoadedUrl)

        val gallery = Intent(Intent.ACTION_PICK)
        activity.startActivityForResult(gallery, 203)
        // A gallery pick that carries the photo's file URI also ends in cameraPhotoCallBack.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(web.lastLoadedUrl.startsWith("javascript:window.cameraPhotoCallBack(\"data:image/jpeg;base64,"))
    }

    @Test
    fun galleryResultGoesToFileChooserCallbacks() {
        val activity = launch()
        val chrome = activity.getWebView().myWebChromeClient
        var picked: Array<Uri>? = null
        // Starts as Uri.EMPTY so that the later assertNull proves the callback really received
        // null.
        var single: Uri? = Uri.EMPTY
        chrome.setmUploadCallbackAboveL(ValueCallback { picked = it })
        val uri = Uri.parse("content://media/external/images/1")
        val gallery = Intent(Intent.ACTION_PICK)
        activity.startActivityForResult(gallery, 203)
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(uri))
        assertArrayEquals(arrayOf(uri), picked)
        assertNull(chrome.getmUploadCallbackAboveL())
        // No JavaScript was loaded for this pick.
        assertNull(shadowOf(activity.getWebView()).lastLoadedUrl)
        // cancelled: the waiting callbacks get null and are cleared
        chrome.setmUploadMessage(ValueCallback { single = it })
        chrome.setmUploadCallbackAboveL(ValueCallback { picked = it })
        activity.startActivityForResult(gallery, 203)
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null)
        assertNull(single)
        assertNull(picked)
        assertNull(chrome.getmUploadMessage())
        assertNull(chrome.getmUploadCallbackAboveL())
    }

    @Test
    fun identityCheckAnswersCallbackWithToasts() {
        launch()
        val results = mutableListOf<String>()
        for ((code, toast) in listOf("6001" to "用户取消!", "6002" to "认证异常! 6002", "9000" to null)) {
            // Reset so that each round reads only its own toast, and 9000 can read null.
            ShadowToast.reset()
            // Sets the code that the next identity check reports.
            ServiceFactory.setResult(code)
            AppActivity.startService("cid-1") { results.add(it) }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        assertEquals(listOf("6001", "6002", "9000"), results)
        assertEquals("FACE_SDK", AppActivity.bizCode)
    }

    @Test
    fun checkGpsIsOpenToastsOnlyWhenGpsIsOff() {
        launch()
        val location = shadowOf(app.getSystemService(android.location.LocationManager::class.java))
        for (on in listOf(true, false)) {
            location.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, on)
            AppActivity.checkGpsIsOpen()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertNull(ShadowToast.getTextOfLatestToast()) // checked after 2 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        // Across both rounds only one toast was shown, for GPS off.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("您的设备未开启GPS定位，请到设置里开启!", ShadowToast.getTextOfLatestToast())
    }
}
