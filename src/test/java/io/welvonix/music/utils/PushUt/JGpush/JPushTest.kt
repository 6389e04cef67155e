package io.welvonix.music.utils.PushUt.JGpush

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.JPushMessage
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.sun.net.httpserver.HttpServer
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.utils.network.OkHttpHelper
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.LinkedBlockingQueue

@RunWith(RobolectricTestRunner::class)
class JPushTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    private val push = CPush.getInstance()
    private val receiver = AyJPushMessageReceiver()
    private var server: HttpServer? = null
    private val uploads = LinkedBlockingQueue<String>()

    @After
    fun tearDown() {
        server?.stop(0)
        receiver.setOnReg(null); receiver.setOnConn(null); receiver.setOnAlias(null); receiver.setOnTags(null)
        receiver.setOnCheckTags(null); receiver.setOnisPushStop(null); receiver.setOnCommand(null)
        MyApplication.iSdebugVersion = false
        push.isUpErrorCrashLog(true, 0, false, "onAliasOperatorResult&onTagOperatorResult&onCommandResult ")
    }

    /** Points host.url at a local server that records the "error" of each /error/record upload. */
    private fun recordUploads() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/error/record") { exchange ->
                val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                uploads += URLDecoder.decode(form.split("&").first { it.startsWith("error=") }.substring(6), "UTF-8")
                exchange.sendResponseHeaders(200, 2)
                exchange.responseBody.use { it.write("{}".toByteArray()) }
            }
            start()
        }
        CacheDiskStaticUtils.put("host.url", "http://127.0.0.1:${server!!.address.port}")
        MyApplication.iSdebugVersion = false
    }

    /** The errors uploaded, once the app's HTTP client has no call left running or queued. */
    private fun uploadedErrors(): List<String> {
        val client = OkHttpHelper::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as OkHttpClient
        val end = System.currentTimeMillis() + 60_000
        while (client.dispatcher.runningCallsCount() + client.dispatcher.queuedCallsCount() > 0) {
            check(System.currentTimeMillis() < end) { "uploads still running" }
            Thread.sleep(10)
        }
        return uploads.toList().also { uploads.clear() }.sorted()
    }

    /** The function names of uploadedErrors(). */
    private fun uploadedNames() = uploadedErrors().map { it.substringAfter("极光日志 ").substringBefore(" ") }

    private fun failure(code: Int) = JPushMessage().apply { errorCode = code; sequence = 3 }

    @Test
    fun requestsAreAnsweredToTheListeners() {
        val got = mutableListOf<String>()
        receiver.setOnReg { got += "reg $it" }
        receiver.setOnConn { got += "conn $it ${MyApplication.isPushConn}" }
        receiver.setOnAlias { got += "alias ${it.sequence} ${it.alias} ${it.errorCode}" }
        receiver.setOnTags { got += "tags ${it.sequence} ${it.tags?.sorted()}" }
        receiver.setOnCheckTags { got += "check ${it.sequence} ${it.checkTag} ${it.tagCheckStateResult}" }
        receiver.setOnisPushStop { got += "stopped $it" }
        push.init(app)
        push.setAlias(app, 7, "u100")
        push.setTags(app, 8, setOf("vip", "cn"))
        push.checkTagBindState(app, 9, "vip")
        push.stopPush(app)
        push.isPushStopped(app)
        shadowOf(Looper.getMainLooper()).idle()
        val id = got.first { it.startsWith("reg ") }.removePrefix("reg ")
        assertTrue(id.isNotEmpty())
        assertEquals(listOf("reg $id", "stopped true", "conn true true", "alias 7 u100 0", "tags 8 [cn, vip]", "check 9 vip true"),
            got.sortedBy { listOf("reg", "stopped", "conn", "alias", "tags", "check").indexOf(it.substringBefore(" ")) })
    }

    @Test
    fun uploadFilterModes() {
        recordUploads()
        fun fail() {
            receiver.onAliasOperatorResult(app, failure(6002))
            receiver.onTagOperatorResult(app, failure(6005))
            receiver.onAliasOperatorResult(app, failure(0)) // success: nothing to upload
        }
        push.isUpErrorCrashLog(true, 1, true, "onAliasOperatorResult&&x")
        fail()
        assertEquals(listOf("onAliasOperatorResult"), uploadedNames())
        push.isUpErrorCrashLog(true, 2, true, "")
        fail()
        assertEquals(listOf("onTagOperatorResult"), uploadedNames())
        push.isUpErrorCrashLog(true, 1, false, "onAliasOperatorResult")
        fail()
        assertEquals(listOf<String>(), uploadedNames())
        push.isUpErrorCrashLog(true, 0, true, "onTagOperatorResult")
        fail()
        assertEquals(listOf("onAliasOperatorResult", "onTagOperatorResult"), uploadedNames())
        push.isUpErrorCrashLog(false, 0, true, "")
        fail()
        assertEquals(listOf<String>(), uploadedNames())
        MyApplication.iSdebugVersion = true // debug builds only log
        push.isUpErrorCrashLog(true, 0, true, "")
        fail()
        MyApplication.iSdebugVersion = false
        assertEquals(listOf<String>(), uploadedNames())
    }

    @Test
    fun commandResultBranches() {
        recordUploads()
        val regs = mutableListOf<String>()
        val commands = mutableListOf<Int>()
        receiver.setOnReg { regs += it }
        receiver.setOnCommand { commands += it.cmd }
        for (code in listOf(0, 2008, -1)) receiver.onCommandResult(app, CmdMessage(2005, code, "reg$code"))
        receiver.onCommandResult(app, CmdMessage(2005, 0, ""))
        receiver.onCommandResult(app, CmdMessage(2006, 0, "x"))
        assertEquals(listOf("reg0", "reg2008", "reg-1"), regs)
        assertEquals(listOf(2006), commands)

        receiver.onCommandResult(app, CmdMessage(2003, 1, "a"))
        receiver.onCommandResult(app, CmdMessage(2004, 1, "b"))
        receiver.onCommandResult(app, CmdMessage(2006, 6001, "x"))
        val errors = uploadedErrors()
        assertEquals(1, errors.size)
        assertTrue(errors[0], errors[0].endsWith("极光日志 onCommandResult  6001 x2006收集日志"))
        assertEquals(listOf(2006), commands)
    }
}
