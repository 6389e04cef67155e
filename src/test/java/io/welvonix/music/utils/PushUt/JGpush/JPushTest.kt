/*
 * Tests PushBridge over JPush. The game calls in through LuaLink, and AyJPushMessageReceiver
 * callbacks come back as replies on the handle registListener gave. Failed results are uploaded to
 * the app's /error/record endpoint, under a filter the game sets with isUpErrorCrashLog.
 * recordUploads points host.url at a local HttpServer, and uploadedErrors waits until
 * OkHttpHelper's client has nothing left running. tearDown puts the receiver's statics,
 * MyApplication's flags and the filter back, so no test sees another's state.
 */
package io.welvonix.music.utils.PushUt.JGpush

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import cn.belleren.tools.LuaLink
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.sun.net.httpserver.HttpServer
import io.welvonix.music.AppActivity
import io.welvonix.music.luaReplies
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.utils.network.OkHttpHelper
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.LinkedBlockingQueue

@RunWith(RobolectricTestRunner::class)
class JPushTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val receiver = AyJPushMessageReceiver()
    /**
     * Only built here; setUp runs its lifecycle so each test starts with the activity created.
     */
    private val activity = Robolectric.buildActivity(AppActivity::class.java)
    private var server: HttpServer? = null
    /**
     * A blocking queue because the server's handler thread adds uploads while the test thread
     * reads them.
     */
    private val uploads = LinkedBlockingQueue<String>()

    @Before
    fun setUp() {
        activity.setup()
        replies()
        // Starts each test with an empty log.
        ShadowLog.reset()
    }

    @After
    fun tearDown() {
        activity.pause().stop().destroy()
        server?.stop(0)
        // Clears every static field the receiver class declares so nothing registered in one test
        // is seen by the next.
        AyJPushMessageReceiver::class.java.declaredFields.forEach { it.set(null, null) }
        MyApplication.isPushConn = false
        MyApplication.iSdebugVersion = false
        // Puts the upload filter back to one fixed setting so the filter a test chose does not
        // carry over.
        lua("""{"funName":"isUpErrorCrashLog","upTotalSwitch":true,"upDoun":0,"upIstrue":false,
            "funcNames":"onAliasOperatorResult&onTagOperatorResult&onCommandResult "}""")
    }

    /** The game's call through LuaLink's entry. */
    private fun lua(json: String, luaFunc: Int = 0) = LuaLink.parseFun("PushBridge", json, luaFunc)

    private fun replies() = luaReplies()

    /** Points host.url at a local server that records the "error" of each /error/record upload. */
    private fun recordUploads() {
        // Port 0 lets the system choose a free port, read back for host.url.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/error/record") { exchange ->
                val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                // Takes the form's "error" field and URL-decodes it; substring(6) skips "error=".
                uploads += URLDecoder.decode(form.split("&").first { it.startsWith("error=") }.substring(6), "UTF-8")
                // The length 2 matches the two-byte "{}" body written next.
                exchange.sendResponseHeaders(200, 2)
                exchange.responseBody.use { it.write("{}".toByteArray()) }
            }
            start()
        }
        CacheDiskStaticUtils.put("host.url", "http://127.0.0.1:${server!!.address.port}")
        // Uploads are made only when this flag is off; with it on, failures are only logged.
        MyApplication.iSdebugVersion = false
    }

    /** The errors uploaded, once the app's HTTP client has no call left running or queued. */
    private fun uploadedErrors(): List<String> {
        // Runs pending main-thread work first so any upload it starts is already in the client's
        // dispatcher.
        shadowOf(Looper.getMainLooper()).idle()
        // The app's client is a private static field, read by reflection to see its dispatcher's
        // call counts.
        val client = OkHttpHelper::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as OkHttpClient
        // Polls every 10 ms for up to 60 s, then fails.
        val end = System.currentTimeMillis() + 60_000
        while (client.dispatcher.runningCallsCount() + client.dispatcher.queuedCallsCount() > 0) {
            check(System.currentTimeMillis() < end) { "uploads still running" }
            Thread.sleep(10)
        }
        // Sorted because uploads can finish in any order; the queue is emptied for the next round.
        return uploads.toList().also { uploads.clear() }.sorted()
    }

    /** The function names of uploadedErrors(). */
    private fun uploadedNames() = uploadedErrors().map { it.substringAfter("极光日志 ").substringBefore(" ") }

    @Test
    fun gameStartsPushAndHearsItsResults() {
        // Handle 5 receives every later result and callback as {"FunName":..., "result":...}.
        lua("""{"funName":"registListener"}""", 5)
        lua("""{"funName":"init"}""")
        // Each sequence number comes back in its result, tying every result to its call.
        lua("""{"funName":"setAlias","sequence":7,"alias":"u100"}""")
        lua("""{"funName":"setTags","sequence":8,"tags":["vip","cn"]}""")
        lua("""{"funName":"checkTagBindState","sequence":9,"tag":"vip"}""")
        lua("""{"funName":"deleteTags","sequence":10,"tags":["vip"]}""")
        lua("""{"funName":"setAlias","sequence":11,"alias":"u-1"}""")
        for (f in listOf("stopPush", "isPushStopped", "resumePush", "isPushStopped")) lua("""{"funName":"$f"}""")
        receiver.onNotifyMessageOpened(app, NotificationMessage())
        receiver.onMessage(app, CustomMessage())
        val got = replies()
        assertTrue(MyApplication.isPushConn)
        // Reply 4 is onRegister with an id chosen at run time, so it is matched by pattern and
        // left out of the exact list.
        assertTrue(got[4], got[4].matches(Regex("""5 \{"FunName":"onRegister","result":"\w+"}""")))
        // The fields shared by a successful alias or tag result.
        val ok = """"checkTag":"","errorCode":0,"tagCheckStateResult":false,"isTagCheckOperator":false"""
        // The direct answers and the two receiver callbacks come first; onConnected and the
        // operation results follow in call order, tags sorted, and the "u-1" alias fails with
        // 6001.
        assertEquals(listOf("""isPushStopped","result":true}""", """isPushStopped","result":false}""",
            """onNotifyMessageOpened","result":{}}""", """onMessage","result":{}}""", """onConnected","result":true}""",
            """onAliasOperatorResult","result":{"alias":"u100",$ok,"sequence":7}}""",
            """onTagOperatorResult","result":{"alias":"","tags":["cn","vip"],$ok,"sequence":8}}""",
            """onCheckTagOperatorResult","result":{"alias":"","checkTag":"vip","errorCode":0,"tagCheckStateResult":true,"isTagCheckOperator":true,"sequence":9}}""",
            """onTagOperatorResult","result":{"alias":"","tags":["vip"],$ok,"sequence":10}}""",
            """onAliasOperatorResult","result":{"alias":"u-1",${ok.replace(":0", ":6001")},"sequence":11}}"""),
            got.filterIndexed { i, _ -> i != 4 }.map { it.removePrefix("5 {\"FunName\":\"") })
    }

    @Test
    fun uploadFilterSetFromTheGame() {
        recordUploads()
        // Sets a filter, then makes two failures and one success; the success never produces an
        // upload.
        fun failWith(upTotalSwitch: Boolean, upDoun: Int, upIstrue: Boolean, funcNames: String): List<String> {
            lua("""{"funName":"isUpErrorCrashLog","upTotalSwitch":$upTotalSwitch,"upDoun":$upDoun,"upIstrue":$upIstrue,"funcNames":"$funcNames"}""")
            // An empty alias fails, and so does the tag "a b" next.
            lua("""{"funName":"setAlias","sequence":3,"alias":""}""")
            lua("""{"funName":"addTags","sequence":3,"tags":["a b"]}""")
            lua("""{"funName":"setAlias","sequence":3,"alias":"ok"}""") // success: nothing to upload
            return uploadedNames()
        }
        // In these rows upDoun 1 lets only the alias failure through and 2 only the tag failure, 0
        // lets both through, and upIstrue false or a false master switch uploads nothing.
        assertEquals(listOf("onAliasOperatorResult"), failWith(true, 1, true, "onAliasOperatorResult&&x"))
        assertEquals(listOf("onTagOperatorResult"), failWith(true, 2, true, ""))
        assertEquals(listOf<String>(), failWith(true, 1, false, "onAliasOperatorResult"))
        assertEquals(listOf("onAliasOperatorResult", "onTagOperatorResult"), failWith(true, 0, true, "onTagOperatorResult"))
        assertEquals(listOf<String>(), failWith(false, 0, true, ""))
        MyApplication.iSdebugVersion = true // debug builds only log
        assertEquals(listOf<String>(), failWith(true, 0, true, ""))
    }

    @Test
    fun commandResultBranches() {
        recordUploads()
        lua("""{"funName":"registListener"}""", 5)
        // Command 2005 results with codes 0, 2008 and -1 all reach Lua as onRegister carrying
        // their message.
        for (code in listOf(0, 2008, -1)) receiver.onCommandResult(app, CmdMessage(2005, code, "reg$code"))
        // A 2005 result with an empty message sends no reply.
        receiver.onCommandResult(app, CmdMessage(2005, 0, ""))
        receiver.onCommandResult(app, CmdMessage(2006, 0, "x"))
        // Commands 2003 and 2004 send no reply; only 2006 with code 0 becomes onCommandResult.
        receiver.onCommandResult(app, CmdMessage(2003, 1, "a"))
        receiver.onCommandResult(app, CmdMessage(2004, 1, "b"))
        receiver.onCommandResult(app, CmdMessage(2006, 6001, "x"))
        assertEquals(listOf("onRegister\",\"result\":\"reg0\"}", "onRegister\",\"result\":\"reg2008\"}",
            "onRegister\",\"result\":\"reg-1\"}", "onCommandResult\",\"result\":{\"cmd\":2006,\"errorCode\":0,\"msg\":\"x\"}}"),
            replies().map { it.removePrefix("5 {\"FunName\":\"") })
        val errors = uploadedErrors()
        assertEquals(1, errors.size)
        // The single upload, from the 2006 result with code 6001, ends with the function name,
        // code, message and command.
        assertTrue(errors[0], errors[0].endsWith("极光日志 onCommandResult  6001 x2006收集日志"))
    }
}
