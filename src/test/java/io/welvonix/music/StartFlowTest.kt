/*
 * Checks the app's start sequence against a shared LocalBackend that is started once per class and
 * closed after the last test. setUp clears the disk cache and the backend's folder, so each test
 * serves only the files it writes itself. launch stores host.url and then builds SplashActivity.
 * awaitStart polls the next started intent without taking it, so a test can still read that intent
 * afterwards. Most tests then wait on backend log lines or on the start of AppActivity.
 */
package io.welvonix.music

import android.app.Activity
import android.os.Environment
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.PathUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import io.rong.push.RongPushClient
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.manager.MyActivityManager
import io.welvonix.music.utils.giftEffectView.MxSplashVideoView
import io.welvonix.music.utils.tool.ActivityCollector
import io.welvonix.music.utils.tool.ApkUtil
import io.welvonix.music.utils.tool.Constants
import io.welvonix.music.utils.tool.CrashCollectHandler
import io.welvonix.music.utils.tool.SpUtiles
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog

/** The start: host check, version check, hot update, splash video and reports against the stubs/ backend. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    companion object {
        /**
         * Set in startBackend before any test runs.
         */
        lateinit var backend: LocalBackend

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend = LocalBackend()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.close()
    }

    @Before
    fun setUp() {
        // Mounted so that the external app paths used below resolve.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        CacheDiskStaticUtils.clear()
        // Removes files written by earlier tests; res_105.zip, for example, must only be served in
        // the hot-update test.
        backend.dir.listFiles()!!.forEach { it.deleteRecursively() }
    }

    private fun launch(hostUrl: String): SplashActivity {
        // Empties the queue of started-activity intents, so a leftover from an earlier test cannot
        // satisfy awaitStart.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) continue
        // Stored before the build so the activity's start sees this host.
        CacheDiskStaticUtils.put("host.url", hostUrl)
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    private fun awaitStart(from: Activity, target: Class<*>, what: String) =
        waitUntil(what) { shadowOf(from).peekNextStartedActivity()?.component?.className == target.name }

    @Test
    fun appStartTracksActivitiesAndShowsSplash() {
        val app = RuntimeEnvironment.getApplication() as MyApplication
        assertSame(app, MyApplication.appContext)
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashCollectHandler)
        assertNotNull(RongPushClient.getPushEventListener())
        // Cleared so the next assertion proves that onCreate set it again once consent was stored.
        RongPushClient.setPushConfig(null)
        SpUtiles.setSpBoolvalue(Constants.ISAGREEVERIFY, true)
        app.onCreate()
        assertNotNull("push config once consent is stored", RongPushClient.getPushConfig())

        val splash = launch("http://127.0.0.1:9")
        assertSame(splash, MyActivityManager.getInstance().currentActivity)
        assertTrue(splash in ActivityCollector.activities)
        assertNotNull(splash.findViewById<MxSplashVideoView>(R.id.mxVideoView))
    }

    @Test
    fun failedHostSwitchesToNextAddressAndKeepsIt() {
        // A real listener that is dropped after one connection, so the first host fails partway
        // through.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { dead ->
            val deadUrl = "http://127.0.0.1:${dead.localPort}"
            val splash = launch(deadUrl)
            // The second entry lacks a scheme and must be stored exactly as written once the
            // switch happens.
            splash.Urls = listOf(deadUrl, "127.0.0.1:${backend.port}") // a fallback host without a scheme
            // Accepts the splash's connection and closes it and the listener, so the request to
            // the first host fails.
            dead.accept().close()
            dead.close()
            awaitStart(splash, AppActivity::class.java, "AppActivity after the switch")
            assertEquals("127.0.0.1:${backend.port}", CacheDiskStaticUtils.getString("host.url"))
            waitUntil("click and check") {
                // Both the click report with event=0 and the version check with
                // small_version=1.0.0 must reach the fallback backend.
                backend.logged("GET /click", "event=0") && backend.logged("POST /version/check", "small_version=1.0.0")
            }
        }
    }

    @Test
    fun hotUpdateDownloadsChecksAndUnzips() {
        // The served zip holds only version.json with version 1.0.5, which must end up unpacked in
        // Constants.destDirPath.
        ZipOutputStream(File(backend.dir, "res_105.zip").outputStream()).use {
            it.putNextEntry(ZipEntry("version.json"))
            it.write("""{"gameid":"10000","version":"1.0.5"}""".toByteArray())
        }
        val splash = launch(backend.url)
        awaitStart(splash, AppActivity::class.java, "AppActivity after the hot update")
        // The progress text and bar were updated during the download.
        assertTrue(splash.findViewById<TextView>(R.id.percentageText).text.startsWith("精彩即将开启..."))
        assertTrue(splash.findViewById<ProgressBar>(R.id.pr_upload_value).progress > 0)
        assertTrue(Constants.destDirPath.startsWith(RuntimeEnvironment.getApplication().getExternalFilesDir(null)!!.path))
        assertTrue(File(Constants.destDirPath, "version.json").readText().contains("1.0.5"))
        assertTrue(backend.logged("GET /files/res_105.zip"))
    }

    @Test
    fun forcedUpdateOpensUpdateActivity() {
        // A second backend started with the argument 9.0.0; its version check must demand update
        // mode 2.
        LocalBackend("9.0.0").use { strict ->
            val splash = launch(strict.url)
            awaitStart(splash, UpdateActivity::class.java, "UpdateActivity")
            val intent = shadowOf(splash).nextStartedActivity
            assertEquals(2, intent.getIntExtra("is_force_update", 0))
            assertTrue(intent.getStringExtra("updateContent")!!.contains("9.0.0"))
            // Calls what the update screen's next button calls, which continues the start toward
            // AppActivity.
            UpdateActivity.onClickNext!!.invoke()
            awaitStart(splash, AppActivity::class.java, "AppActivity after next")
        }
    }

    @Test
    fun retryDialogAfterMaxFailures() {
        val splash = launch("http://127.0.0.1:9")
        // With maxTimes 1 the failures soon pass the limit and the retry dialog appears;
        // totalTimes then reads 2.
        splash.maxTimes = 1
        splash.checkVersionIsUpdate()
        waitUntil("retry dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog() is QMUIDialog)
        assertEquals(2, splash.totalTimes)
    }

    @Test
    fun md5MismatchAndBadZipDeleteTheZipAndCheckAgain() {
        val splash = launch("http://127.0.0.1:9")
        // Switched after launch, so the reports and the new check below go to the backend.
        CacheDiskStaticUtils.put("host.url", backend.url)
        val zip = File(PathUtils.getExternalAppFilesPath(), "appZip/res.zip")
        zip.parentFile!!.mkdirs()
        zip.writeText("not a zip")
        // A 32-digit hash that differs from the file's MD5, so the zip is deleted before any
        // unzip.
        splash.unLuaZipFile(zip.path, "0123456789abcdef0123456789abcdef")
        assertFalse("mismatched zip deleted", zip.exists())
        zip.writeText("not a zip")
        // The hash now matches, lowercased, but the content is not a zip, so unzipping fails and
        // the file is deleted anyway.
        splash.unLuaZipFile(zip.path, EncryptUtils.encryptMD5File2String(zip).lowercase())
        assertFalse("bad zip deleted", zip.exists())
        waitUntil("reports and a new check") {
            // Both reports and a fresh version check must reach the backend.
            backend.logged("event=61") && backend.logged("event=58") && backend.logged("POST /version/check")
        }
        awaitStart(splash, AppActivity::class.java, "AppActivity after the new check")
    }

    @Test
    fun splashVideoPlaysCacheAndRecordsDownload() {
        // The served copy is expected to be 1888 bytes long, and the assertion below checks that.
        File("src/main/assets/splashVideo.mp4").copyTo(File(backend.dir, "splashVideo.mp4"))
        val cached = File(RuntimeEnvironment.getApplication().filesDir, "cached.mp4").apply { writeText("v") }
        // The cached video must play first; once the download finishes, the cache entry points to
        // the downloaded file.
        CacheDiskStaticUtils.put("splashPlayVideoPath", cached.path)
        ShadowLog.clear()
        val splash = launch(backend.url)
        val downloaded = PathUtils.getExternalAppFilesPath() + "/splashVideo.mp4"
        waitUntil("video download") { CacheDiskStaticUtils.getString("splashPlayVideoPath") == downloaded }
        assertEquals(backend.url + "/files/splashVideo.mp4", CacheDiskStaticUtils.getString("downloadSplashVideoPath"))
        assertEquals(1888L, File(downloaded).length())
        assertTrue(ShadowLog.getLogsForTag("SplashActivity").any { it.msg.startsWith("读缓存") })
        assertTrue(ShadowLog.getLogsForTag("MxSplashVideoView").any { it.msg == "播放 ${cached.path}" })
        awaitStart(splash, AppActivity::class.java, "AppActivity after the video")
    }

    @Test
    fun eventAndErrorReportsReachBackend() {
        // The report host is set directly; no activity is needed for these calls.
        CacheDiskStaticUtils.put("host.url", backend.url)
        ApkUtil.dotRequest(7)
        ApkUtil.updateError("坏了")
        waitUntil("reports") {
            backend.logged("GET /click", "event=7", "gameversion=1.0.0") &&
                backend.logged("POST /error/record", "坏了收集日志", "platform=android")
        }
    }
}
