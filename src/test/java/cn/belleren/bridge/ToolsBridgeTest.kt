/*
 * Drives the game-facing tools bridge under Robolectric by sending JSON commands with a function
 * handle through LuaLink.parseFun. It then checks the "handle json" strings collected by
 * luaReplies. setUp builds a fresh AppActivity and resets the log, so each test asserts on its own
 * replies in call order. The dialog, picker and activity-result helpers first idle the main
 * looper, so queued main-thread work has run before dialogs or started activities are read. Upload
 * tests talk to the HttpServer in the companion, which records every request in requests. Replies
 * sent from background threads are polled with awaitReplies and sorted, because they may arrive in
 * any order.
 */
package cn.belleren.bridge

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.VideoView
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.UtilsTransActivity
import cn.belleren.tools.LuaLink
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import io.welvonix.music.AppActivity
import io.welvonix.music.luaReplies
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.utils.aliyun.AliYunHelper
import io.welvonix.music.utils.tool.Constants
import io.welvonix.music.utils.tool.SpUtiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import javax.imageio.ImageIO

/**
 * Native graphics makes bitmap work produce real pixels, which the crop check relies on when it
 * reads back a 20 by 20 image.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToolsBridgeTest {
    /**
     * The Robolectric application: its cacheDir holds the generated images, and shadowOf(app)
     * supplies started activities and permission control.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Rebuilt before every test; giftEffects and screenAndApp inspect its window directly.
     */
    private lateinit var activity: AppActivity

    @Before
    fun setUp() {
        // Log output goes to stdout while the activity starts up, then is cleared, so
        // getLogsForTag checks see only entries written by the test itself.
        ShadowLog.stream = System.out
        activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        replies()
        ShadowLog.reset()
    }

    /** The game's call through LuaLink's entry; no function handle is given as 0. */
    private fun lua(json: String, luaFunc: Int = 0) = LuaLink.parseFun("ToolsBridge", json, luaFunc)

    /**
     * Each entry reads as the handle, a space and the JSON sent back, for example "1
     * {\"date\":\"2024-03-10\"}", so substringAfter(" ") yields the JSON.
     */
    private fun replies() = luaReplies()

    /** Waits for replies sent from other threads (HTTP, OSS). */
    private fun awaitReplies(n: Int): List<String> {
        // Gives background replies 60 seconds and polls every 50 ms; on timeout check throws
        // IllegalStateException showing what did arrive, and on success the whole list is
        // returned, which may hold more than n entries.
        val end = System.currentTimeMillis() + 60_000
        while (replies().size < n) {
            check(System.currentTimeMillis() < end) { "no $n replies: ${replies()}" }
            Thread.sleep(50)
        }
        return replies()
    }

    /**
     * Depth-first in child order; a matching view is returned alone without searching its
     * children, and a non-matching leaf yields an empty list.
     */
    private fun <T : View> views(root: View, type: Class<T>): List<T> =
        if (type.isInstance(root)) listOf(type.cast(root))
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), type) } } ?: emptyList()

    /**
     * Tests index the result as year, month, day, so wheels()[2] is the day wheel.
     */
    private fun wheels(): List<NumberPicker> {
        shadowOf(Looper.getMainLooper()).idle()
        return views(ShadowDialog.getLatestDialog().window!!.decorView, NumberPicker::class.java)
    }

    /**
     * The cast fails if the latest dialog is not an AlertDialog, so call this only right after a
     * picker call.
     */
    private fun confirm() {
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * Counts 86,400,000 ms per day back from now and formats in the default locale; day(18 * 365)
     * is 6570 days ago, and day(0, "yyyy-MM") is the current month.
     */
    private fun day(daysAgo: Long, pattern: String = "yyyy-MM-dd") =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(System.currentTimeMillis() - daysAgo * 86400000L))

    /**
     * Writes a black RGB PNG of w by h into cacheDir, replacing any file of that name, and returns
     * the file.
     */
    private fun png(name: String, w: Int, h: Int) =
        File(app.cacheDir, name).also { ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", it) }

    /** The transparent activity utilcodex started, and what it started for a result. */
    private fun transActivity(): Pair<Activity, Intent> {
        shadowOf(Looper.getMainLooper()).idle()
        val trans = Robolectric.buildActivity(UtilsTransActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        return trans to shadowOf(trans).nextStartedActivityForResult.intent
    }

    /**
     * Each picker is confirmed untouched, so the replies show the defaults: today, endDate,
     * currentDate, and 18 * 365 days back for minYear 18.
     */
    @Test
    fun datePickers() {
        lua("""{"funName":"showDatePick","showType":1}""", 1); confirm()
        lua("""{"funName":"openDatePicker","endDate":"2024-03-10","timeSpan":30}""", 2); confirm()
        lua("""{"funName":"openDatePicker1","startDate":"2020-01-01","endDate":"2020-12-31","currentDate":"2020-06-15"}""", 3); confirm()
        lua("""{"funName":"openDatePicker2","minYear":18}""", 4); confirm()
        assertEquals(listOf("1 {\"date\":\"${day(0)}\"}", "2 {\"date\":\"2024-03-10\"}", "3 {\"date\":\"2020-06-15\"}",
            "4 {\"date\":\"${day(18 * 365)}\"}"), replies())
    }

    @Test
    fun datePickerRangesAndFormats() {
        lua("""{"funName":"showDatePick","showType":2}""", 1)
        // With the day wheel hidden, reply 1 carries only year and month, matched against day(0,
        // "yyyy-MM").
        assertEquals(View.GONE, wheels()[2].visibility) // year and month only
        confirm()
        // timeSpan days back from endDate: 2024-02-09 .. 2024-03-10; an earlier day is held at the start
        lua("""{"funName":"openDatePicker","endDate":"2024-03-10","timeSpan":30}""", 2)
        var w = wheels()
        // The range 2024-02-09 to 2024-03-10 gives one year wheel value, 2024, and months 2 to 3.
        assertEquals(listOf(2024, 2024, 2, 3), listOf(w[0].minValue, w[0].maxValue, w[1].minValue, w[1].maxValue))
        // February 1 lies before the range start, so the reply is 2024-02-09 rather than
        // 2024-02-01.
        w[1].value = 2; w[2].value = 1; confirm()
        // an empty currentDate opens on today, kept inside the range
        lua("""{"funName":"openDatePicker1","startDate":"2020-01-01","endDate":"2020-12-31","currentDate":""}""", 3); confirm()
        // (50 + minYear) * 365 days ago .. minYear * 365 days ago
        lua("""{"funName":"openDatePicker2","minYear":18}""", 4)
        w = wheels()
        // With minYear 18 the lower bound is (50 + 18) * 365 = 24820 days ago and the upper bound
        // is 6570 days ago; only their years are compared here.
        assertEquals(listOf(day(68 * 365, "yyyy").toInt(), day(18 * 365, "yyyy").toInt()), listOf(w[0].minValue, w[0].maxValue))
        // January 1 of the lowest year falls before the lower bound, so the picked date is held at
        // day(68 * 365).
        w[0].value = w[0].minValue; w[1].value = 1; w[2].value = 1; confirm()
        // Reply 3 is 2020-12-31 because today lies after the 2020 range and is held at its end.
        assertEquals(listOf("1 {\"date\":\"${day(0, "yyyy-MM")}\"}", "2 {\"date\":\"2024-02-09\"}", "3 {\"date\":\"2020-12-31\"}",
            "4 {\"date\":\"${day(68 * 365)}\"}"), replies())
    }

    @Test
    fun photoAlbumCameraAndSaveToAlbum() {
        // a is 40 by 20, so a square crop must come out 20 by 20; b and c only fill out the
        // multi-select.
        val a = png("a.png", 40, 20); val b = png("b.png", 8, 8); val c = png("c.png", 8, 8)
        // Three items are returned for a limit of 2, and reply 1 lists only a and b.
        lua("""{"funName":"openPhotoAlbum","selectedNum":2,"isCorp":false}""", 1)
        var (trans, pick) = transActivity()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val three = ClipData.newRawUri("", Uri.fromFile(a)).apply { addItem(ClipData.Item(Uri.fromFile(b))); addItem(ClipData.Item(Uri.fromFile(c))) }
        shadowOf(trans).receiveResult(pick, Activity.RESULT_OK, Intent().apply { clipData = three })
        // Cropping is asked for here, and reply 2's file is read back and expected to be 20 by 20,
        // the short side of a.
        lua("""{"funName":"openPhotoAlbum","selectedNum":1,"isCorp":true}""", 2)
        transActivity().let { (t, p) -> shadowOf(t).receiveResult(p, Activity.RESULT_OK, Intent().setData(Uri.fromFile(a))) }
        lua("""{"funName":"openPhotoAlbum","selectedNum":1}""", 3) // no isCorp: the album stays shut
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(app).nextStartedActivity.action) // the last one opened

        // Without cropping, the reply is the captured file; its path must end in camera_, digits
        // and .jpg.
        lua("""{"funName":"openCamera","isCorp":false}""", 4)
        transActivity().let { (t, capture) ->
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
            val out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
            // Creates an image under the file name the capture intent asked for, so the result
            // handler has a picture to report.
            png(out.lastPathSegment!!, 8, 8)
            shadowOf(t).receiveResult(capture, Activity.RESULT_OK, null)
        }
        lua("""{"funName":"openCamera","isCorp":true}""", 5)
        // A cancelled capture still answers, with an empty photos list as reply 5.
        transActivity().let { (t, capture) -> shadowOf(t).receiveResult(capture, Activity.RESULT_CANCELED, null) }

        lua("""{"funName":"saveToAlbum","filePath":"${a.path}"}""", 6)
        // A path with no file behind it makes reply 7 report isSuccess false.
        lua("""{"funName":"saveToAlbum","filePath":"${app.cacheDir}/none.png"}""", 7)
        val r = replies()
        assertEquals("1 {\"photos\":[\"${a.path}\",\"${b.path}\"]}", r[0])
        // Parses reply 2's JSON into Photos to find the cropped file.
        val crop = File(Gson().fromJson(r[1].substringAfter(" "), Photos::class.java).photos[0])
        assertEquals(listOf(20, 20), ImageIO.read(crop).let { listOf(it.width, it.height) })
        assertTrue(r[2].matches(Regex("4 \\{\"photos\":\\[\".*/camera_\\d+\\.jpg\"]}")))
        assertEquals(listOf("5 {\"photos\":[]}", "6 {\"isSuccess\":true}", "7 {\"isSuccess\":false}"), r.drop(3))
    }

    /**
     * Gson target for a photos reply; only its photos list is read.
     */
    class Photos(val photos: List<String>)

    /** The local server, also made the OSS endpoint (kept by AliYunHelper from its first upload on). */
    private fun backend() = host.also { CacheDiskStaticUtils.put("oss.endpoint", it) }

    @Test
    fun uploads() {
        // backend() starts the shared server on first use and stores its address as the OSS
        // endpoint.
        val host = backend()
        val avatar = png("avatar.png", 8, 8)
        // The multipart POST is logged as "POST /upload file=avatar.png uid=7": file parts log
        // their file name, other parts their value.
        lua("""{"funName":"uploadAvatar","url":"$host/upload","params":{"file":"${avatar.path}","uid":"7"}}""", 1)
        // Port 9 on loopback refuses the connection, so reply 2 is the upload failure message.
        lua("""{"funName":"uploadAvatar","url":"http://127.0.0.1:9/upload","params":{"uid":"7"}}""", 2) // nobody there
        lua("""{"funName":"uploadPhotos","photos":["${png("p1.png", 8, 8).path}","${png("p2.png", 8, 8).path}"],"params":$sts}""", 3)
        // One missing file fails the whole call, so reply 4 is the failure message and no URL list
        // is returned.
        lua("""{"funName":"uploadPhotos","photos":["${png("p3.png", 8, 8).path}","/sdcard/missing.png"],"params":$sts}""", 4)
        lua("""{"funName":"uploadAudio","file":"/sdcard/missing.mp3","params":$sts}""", 5)
        // Sorting by string puts handles 1 to 5 in order because each handle is a single digit.
        val r = awaitReplies(5).sorted()
        assertEquals(listOf("1 {\"url\":\"$host/files/avatar.png\"}", "2 {\"em\":\"上传失败\"}"), r.take(2))
        assertEquals(listOf("4 {\"em\":\"上传失败\"}", "5 {\"em\":\"上传失败\"}"), r.drop(3)) // a file missing
        assertTrue(requests.contains("POST /upload file=avatar.png uid=7"))
        // Reply 3, the two-photo upload, carries the urls list.
        val urls = Gson().fromJson(r[2].substringAfter(" "), Map::class.java)["urls"] as List<*>
        assertEquals(2, urls.size)
        for (u in urls) {
            // Stripping the callback URL prefix leaves the object key: victory/img/, eight digits,
            // a slash, twenty-two digits and .jpg.
            val key = (u as String).removePrefix(AliYunHelper.OSS_Config.OSS_CALLBACK_URL)
            // The key must also end a logged PUT, showing each photo really went to the server.
            assertTrue(key, key.matches(Regex("victory/img/\\d{8}/\\d{22}\\.jpg")) && requests.any { it.startsWith("PUT ") && it.endsWith(key) })
        }
    }

    @Test
    fun ossUploadsSendOnlyStringParams() {
        backend()
        val mp3 = File(app.cacheDir, "song.mp3").apply { writeBytes(ByteArray(64)) }
        // dropLast(1) removes the closing brace of sts, so size, ok and o are added inside the
        // params object, which the extra brace closes.
        lua("""{"funName":"uploadAudio","file":"${mp3.path}","params":${sts.dropLast(1)},"size":64,"ok":true,"o":{"a":"b"}}}""", 1)
        val r = awaitReplies(1)
        assertTrue(r[0], r[0].matches(Regex("1 \\{\"url\":\".*victory/audio/\\d{8}/\\d{22}\\.mp3\"}")))
        // The number, Boolean and object values are left out, leaving only the four string keys of
        // sts.
        assertEquals(setOf("AccessKeyId", "AccessKeySecret", "SecurityToken", "Expiration"), AliYunHelper.OSS_Config.parame.keys)
    }

    @Test
    fun location() {
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        lua("""{"funName":"getLocation"}""", 1)
        // A refusal still carries coordinates, as 0.0 each.
        assertEquals(listOf("1 {\"code\":-1,\"msg\":\"没有定位权限\",\"latitude\":0.0,\"longitude\":0.0}"), replies())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        lua("""{"funName":"reGetLocation"}""", 2) // nothing known yet: waits for a fix
        // Delivering a fix answers the pending reGetLocation call as reply 2.
        shadowOf(manager).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 31.23; longitude = 121.47 })
        assertEquals("2 {\"code\":0,\"msg\":\"\",\"latitude\":31.23,\"longitude\":121.47}", replies()[1])
        lua("""{"funName":"getLocation"}""", 3) // the last known position
        assertEquals("3 {\"code\":0,\"msg\":\"\",\"latitude\":31.23,\"longitude\":121.47}", replies()[2])
    }

    @Test
    fun giftEffects() {
        val effect = """"x":10,"y":20,"width":300,"height":400,"volume":0.5"""
        // The FrameLayout two levels above the first VideoView, where the head ImageViews are
        // counted; null when no video is showing.
        val layer = { (views(activity.window.decorView, VideoView::class.java).firstOrNull()?.parent?.parent as? FrameLayout) }
        lua("""{"funName":"playEffectVideoMP4","filePath":"/gift/a.mp4",$effect}""", 1)
        val video = views(activity.window.decorView, VideoView::class.java).single()
        assertEquals("/gift/a.mp4", shadowOf(video).videoPath)
        // x and y are applied to the video's parent, and width and height to the VideoView's own
        // layout params.
        assertEquals(listOf(10f, 20f, 300, 400), (video.parent as View).let { listOf(it.x, it.y, video.layoutParams.width, video.layoutParams.height) })
        val player = MediaPlayer()
        // Preparing hands over the player, which the later volume call is expected to change once
        // the main looper has run.
        shadowOf(video).onPreparedListener.onPrepared(player)
        lua("""{"funName":"setGiftEffectVolume","volume":0.2}""", 9)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0.2f, shadowOf(player).leftVolume, 0f)
        // Completion ends video a and gives reply 1 with result 0.
        shadowOf(video).onCompletionListener.onCompletion(player)
        val users = """"userInfos":[{"uid":"1","isTwo":1},{"uid":"2"}]"""
        lua("""{"funName":"playEffectVideoMP4WithUserHead","filePath":"/gift/b.mp4",$effect,$users}""", 2) // isTwo 1: two heads
        assertEquals(2, views(layer()!!, ImageView::class.java).size)
        val b = views(activity.window.decorView, VideoView::class.java).single()
        // A playback error ends video b and gives reply 2 with result -1.
        shadowOf(b).onErrorListener.onError(null, 1, 0)
        // Without isTwo, only one head ImageView is expected.
        lua("""{"funName":"playEffectVideoMP4WithUserHead","filePath":"/gift/c.mp4",$effect,"userInfos":[{"uid":"1"},{"uid":"2"}]}""", 3)
        assertEquals(1, views(layer()!!, ImageView::class.java).size)
        lua("""{"funName":"playVideoEffctWithDoubleUserHeads","filePath":"/gift/d.mp4",$effect,$users}""", 4)
        assertEquals(3, views(layer()!!, ImageView::class.java).size)
        // Stopping by path removes only video c, leaving d, and answers as reply 5.
        lua("""{"funName":"stopEffectVideoMP4","filePath":"/gift/c.mp4"}""", 5)
        assertEquals(listOf("/gift/d.mp4"), views(activity.window.decorView, VideoView::class.java).map { shadowOf(it).videoPath })
        // Called with no handle; the stop-all call must remove every VideoView once the looper
        // runs.
        lua("""{"funName":"stopAllEffectVideoMP4"}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(views(activity.window.decorView, VideoView::class.java).isEmpty())
        // There is no entry for handles 3, 4 or 9, nor for the stop-all call.
        assertEquals(listOf("1 {\"result\":\"0\"}", "2 {\"result\":\"-1\"}", "5 {\"result\":\"0\"}"), replies())
    }

    @Test
    fun mp3Duration() {
        // The duration metadata is a string in milliseconds, and it is passed back unchanged.
        ShadowMediaMetadataRetriever.addMetadata("/music/a.mp3", MediaMetadataRetriever.METADATA_KEY_DURATION, "183000")
        // Opening this path throws, so reply 2 is an empty JSON object.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/music/bad.mp3"), IllegalArgumentException("unreadable"))
        lua("""{"funName":"getMp3FileDuration","filePath":"/music/a.mp3"}""", 1)
        lua("""{"funName":"getMp3FileDuration","filePath":"/music/bad.mp3"}""", 2) // unreadable: no duration
        assertEquals(listOf("1 {\"duration\":\"183000\"}", "2 {}"), replies())
    }

    @Test
    fun permissions() {
        val perms = shadowOf(app)
        perms.grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        // Only CAMERA is denied, so calls 1 to 5 succeed outright.
        perms.denyPermissions(Manifest.permission.CAMERA)
        lua("""{"funName":"openRecorderPermisson"}""", 1)
        lua("""{"funName":"openLocationPermisson"}""", 2)
        lua("""{"funName":"openAlbumPermission"}""", 3)
        lua("""{"funName":"openReadPhoneStatePermisson"}""", 4)
        lua("""{"funName":"openNeedPermission"}""", 5)
        lua("""{"funName":"openCameaPermission"}""", 6) // asked in utilcodex's activity, then refused
        refuse()
        // This call also opens a request in the utilcodex activity, which refuse() answers with a
        // refusal.
        lua("""{"funName":"openVideoRecordPermisson"}""", 7)
        refuse()
        assertEquals((1..5).map { "$it {\"isSuccess\":true}" } + listOf("6 {\"isSuccess\":false}", "7 {\"isSuccess\":false}"), replies())
    }

    /**
     * Loads the main-process transparent activity by name, builds it from the next started intent,
     * and answers its last permission request with -1 for every permission asked, meaning denied.
     */
    private fun refuse() {
        shadowOf(Looper.getMainLooper()).idle()
        val controller = Robolectric.buildActivity(Class.forName("com.blankj.utilcode.util.UtilsTransActivity4MainProcess")
            .asSubclass(Activity::class.java), shadowOf(app).nextStartedActivity).setup()
        val asked = shadowOf(controller.get()).lastRequestedPermission
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
    }

    @Test
    fun sdkStartAfterConsent() {
        lua("""{"funName":"SetagreeVerify","verify":false}""", 0)
        lua("""{"funName":"iSSetagreeVerify"}""", 1)
        // initSDK's reply comes last, after replies 3 and 4 in the expected list, while its effect
        // on the flag is already seen in reply 3.
        lua("""{"funName":"initSDK"}""", 2)
        lua("""{"funName":"iSSetagreeVerify"}""", 3)
        // A verify value that is not a Boolean leaves the flag true, as reply 4 shows.
        lua("""{"funName":"SetagreeVerify","verify":"yes"}""", 0) // not a Boolean: kept
        lua("""{"funName":"iSSetagreeVerify"}""", 4)
        // No reply is expected for initWXSDK.
        lua("""{"funName":"initWXSDK","app_ID":"wx0123"}""", 5)
        assertEquals(listOf("1 {\"isVerify\":false}", "3 {\"isVerify\":true}", "4 {\"isVerify\":true}", "2 {\"isSuccess\":true}"), replies())
        // The flag must be true both in memory and in stored preferences.
        assertTrue(MyApplication.ISagreeVerify && SpUtiles.getSpBoolvalue(Constants.ISAGREEVERIFY, false))
    }

    @Test
    fun launchDataToLua() {
        MyApplication.uri_actionData = "room/12"
        MyApplication.uri_RonactionData = "chat/3"
        MyApplication.uri_RonactionExtra = "notice/9"
        lua("""{"funName":"registJpushKeyListener"}""", 1)
        lua("""{"funName":"reqRongImLaunchingParam"}""", 2)
        lua("""{"funName":"reqRongImBackgroudParam"}""", 3)
        // A later push reaches handle 1 again, the handle that registered the listener.
        AppActivity.onReceiveJpushKeyListener!!.invoke("room/13")
        lua("""{"funName":"reqRongImBackgroudParam"}""", 4) // the extra went out once and was cleared
        // With nothing stored, call 4 waits; this value is sent to handle 4, and
        // uri_RonactionExtra stays empty.
        AppActivity.onReceiveRongImsgListener!!.invoke("notice/10")
        assertEquals("", MyApplication.uri_RonactionExtra)
        val reply = { f: Int, name: String, result: String -> "$f {\"result\":\"$result\",\"FunName\":\"$name\"}" }
        assertEquals(listOf(reply(1, "registJpushKeyListener", "room/12"), reply(2, "reqRongImLaunchingParam", "chat/3"),
            reply(3, "reqRongImBackgroudParam", "notice/9"), reply(1, "registJpushKeyListener", "room/13"),
            reply(4, "reqRongImBackgroudParam", "notice/10")), replies())
    }

    @Test
    fun screenAndApp() {
        // isLight is inverted relative to the light-status-bar flag: isLight true is expected to
        // clear the flag, and false to set it.
        val light = { activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0 }
        val keepOn = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 }
        lua("""{"funName":"setStatusFontBackgroundColor","isLight":true}""")
        lua("""{"funName":"setKeepScreenOn","isOn":true}""")
        assertEquals(listOf(false, true), listOf(light(), keepOn()))
        lua("""{"funName":"setStatusFontBackgroundColor","isLight":false}""")
        lua("""{"funName":"setKeepScreenOn","isOn":false}""")
        assertEquals(listOf(true, false), listOf(light(), keepOn()))

        lua("""{"funName":"copyTextToClipboard","text":"邀请码 42"}""")
        assertEquals("邀请码 42", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        // Copying also shows a toast with the expected text.
        assertEquals("已复制到剪切板!", ShadowToast.getTextOfLatestToast())

        lua("""{"funName":"startForegroundServiceFor","roomName":"KTV 1"}""")
        lua("""{"funName":"stopServiceFor"}""")
        // The room name passed to the service call is kept in Constants.serviceRoomName.
        assertEquals("KTV 1", Constants.serviceRoomName)
        // Both service calls are expected to log their own name under the KeepService tag.
        assertEquals(listOf("startForegroundServiceFor", "stopServiceFor"), ShadowLog.getLogsForTag("KeepService").map { it.msg })

        // With is_url 1, force_file_path is the address opened.
        lua("""{"funName":"JumpAppMarkS","apk_download_url":"http://127.0.0.1/a.apk","force_file_path":"http://127.0.0.1/b.apk","is_url":1}""")
        // With is_url 0, the expected start opens apk_download_url instead.
        lua("""{"funName":"JumpAppMarkS","apk_download_url":"http://127.0.0.1/a.apk","force_file_path":"com.no.market","is_url":0}""")
        // Both started intents are taken, then reversed so the list reads in call order.
        assertEquals(listOf("http://127.0.0.1/b.apk", "http://127.0.0.1/a.apk"), List(2) { shadowOf(app).nextStartedActivity.dataString }.reversed())

        // A game directory with a file in it, so deletion can be checked.
        val game = File(Constants.destDirPath).apply { mkdirs(); File(this, "main.lua").writeText("--") }
        lua("""{"funName":"exitApp"}""")
        shadowOf(Looper.getMainLooper()).idle()
        // The directory is already gone before the exit dialog is confirmed.
        assertFalse(game.exists())
        views(ShadowDialog.getLatestDialog().window!!.decorView, Button::class.java).single { it.text == "确定" }.performClick()
        // Confirming finishes the activity and kills the current process, as recorded by
        // ShadowProcess.
        assertTrue(activity.isFinishing && ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    @Test
    fun settingsAndReports() {
        lua("""{"funName":"setHostUrl","hostUrl":"http://127.0.0.1:8123"}""")
        lua("""{"funName":"splashPlayVideoPath","splashPlayVideoPath":"/sdcard/splash.mp4"}""")
        lua("""{"funName":"setCrashReportUserid","userid":"u42"}""")
        // Host URL and splash path go to the disk cache under the keys host.url and
        // splashPlayVideoPath.
        assertEquals("http://127.0.0.1:8123", CacheDiskStaticUtils.getString("host.url"))
        assertEquals("/sdcard/splash.mp4", CacheDiskStaticUtils.getString("splashPlayVideoPath"))
        // The id is handed to the crash report library and read back from it.
        assertEquals("u42", com.tencent.bugly.crashreport.CrashReport.getUserId())
    }

    companion object {
        /** A stand-in for the backend and OSS on 127.0.0.1: PUTs and multipart POSTs, logged in requests. */
        val requests: MutableList<String> = Collections.synchronizedList(ArrayList())
        /**
         * Created once per JVM on first access; port 0 takes a free loopback port, and the server
         * runs for all later tests.
         */
        val host: String by lazy {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.createContext("/") { ex ->
                val body = ex.requestBody.readBytes().toString(Charsets.ISO_8859_1)
                // Captures each part's name, optional filename and the value after the blank line;
                // a file part logs as name=filename, and any other part as name=value, for example
                // uid=7.
                val fields = Regex("name=\"([^\"]+)\"(?:; filename=\"([^\"]+)\")?\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r]*)").findAll(body)
                    .map { m -> m.groupValues[1] + "=" + m.groupValues[2].ifEmpty { m.groupValues[3] } }
                // One line per request: method and path, then the fields in sorted order, each
                // separated by a space.
                requests.add((listOf(ex.requestMethod + " " + ex.requestURI.path) + fields.sorted()).joinToString(" "))
                // PUTs get an empty body; every POST gets the same code 200 answer with a
                // files/avatar.png URL on this server.
                val answer = if (ex.requestMethod == "PUT") "" else "{\"code\":200,\"data\":{\"url\":\"http://127.0.0.1:${server.address.port}/files/avatar.png\"}}"
                ex.responseHeaders.add("ETag", "\"0\"")
                // The answer is ASCII, so its char count equals the byte count sent as the length.
                ex.sendResponseHeaders(200, answer.length.toLong())
                ex.responseBody.use { it.write(answer.toByteArray()) }
            }
            server.start()
            "http://127.0.0.1:${server.address.port}"
        }
        /**
         * Four string credential fields used as upload params; ossUploadsSendOnlyStringParams
         * trims its last brace to add extra fields.
         */
        const val sts = """{"AccessKeyId":"id","AccessKeySecret":"secret","SecurityToken":"token","Expiration":"2099-01-01T00:00:00Z"}"""
    }
}
