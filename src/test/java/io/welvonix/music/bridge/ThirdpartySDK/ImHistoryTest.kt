/*
 * Robolectric tests drive MessageBridge the way the game does, through LuaLink.parseFun, against
 * the shared RongCoreClient. Messages are seeded with serverMessage, and the tests read back the
 * JSON replies each Lua handle received. setUp must build AppActivity before any call, and
 * tearDown destroys it. conversation gives server-only messages earlier sent times than local
 * ones, which makes the newest-first page order predictable. The tests cover history paging,
 * blocked-message events and the push switches.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import cn.belleren.tools.LuaLink
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.rong.imlib.RongCoreClient
import io.rong.imlib.model.Conversation
import io.welvonix.music.AppActivity
import io.welvonix.music.luaReplies
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ImHistoryTest {
    private val client = RongCoreClient.getInstance()
    private lateinit var activity: ActivityController<AppActivity>

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        activity.destroy() // disconnects the IM
    }

    /**
     * Returns the new message's UId, which the block test compares with the uid fields Lua is
     * handed; deliveredHere says whether a copy is also stored on this device.
     */
    private fun card(target: String, text: String, sentTime: Long, deliveredHere: Boolean) = client.serverMessage(
        Conversation.ConversationType.PRIVATE, target, "victory:shareUserCard", "{\"content\":\"$text\"}".toByteArray(), sentTime, deliveredHere)

    /** A conversation with [local] new messages on this device and [serverOnly] older ones only on the server. */
    private fun conversation(target: String, local: Int, serverOnly: Int) {
        // Server-only messages get sent times from 1000 upward and local ones from 5000, so every
        // local message is newer than every server-only one.
        repeat(serverOnly) { card(target, "old$it", 1000L + it, false) }
        repeat(local) { card(target, "new$it", 5000L + it, true) }
    }

    /** The game's call through LuaLink's entry; returns what Lua's [luaFunc] was handed. */
    private fun lua(luaFunc: Int, json: String): List<JsonObject> {
        LuaLink.parseFun("MessageBridge", json, luaFunc)
        return replies(luaFunc)
    }

    /** What Lua's [luaFunc] was handed, once the GL thread is idle. */
    private fun replies(luaFunc: Int) = luaReplies().filter { it.startsWith("$luaFunc ") }
        .map { JsonParser.parseString(it.substringAfter("$luaFunc ")).asJsonObject }

    /**
     * A timestamp of 0 asks for the newest page; the single reply's data array holds the messages,
     * newest first.
     */
    private fun history(luaFunc: Int, target: String) =
        lua(luaFunc, "{\"funName\":\"getHistoryMessages\",\"conversationType\":\"1\",\"targetId\":\"$target\",\"timestamp\":0}").single()["data"].asJsonArray

    /**
     * The text sits two levels deep: the message's content object holds its own "content" field.
     */
    private fun texts(messages: JsonArray) = messages.map { it.asJsonObject["content"].asJsonObject["content"].asString }

    @Test
    fun historyBlockedMessagesAndPushThroughTheBridge() {
        // 7 local and 30 server-only messages: a page of 20 holds new6..new0 at indexes 0 to 6,
        // then old29..old17 at indexes 7 to 19.
        conversation("g1", local = 7, serverOnly = 30)
        val page = history(11, "g1")
        assertEquals(listOf("new6", "new0", "old29", "old17"), texts(page).slice(listOf(0, 6, 7, 19)))
        val last = page[19].asJsonObject
        // The next page is keyed by the last message's id and sent time, which leaves old16 down
        // to old0, 17 messages.
        val next = lua(12, "{\"funName\":\"getHistoryMessagesById\",\"conversationType\":\"PRIVATE\",\"targetId\":\"g1\"," +
                "\"lastMessageId\":${last["messageId"]},\"timestamp\":${last["sentTime"]}}").single()["data"].asJsonArray
        assertEquals((16 downTo 0).map { "old$it" }, texts(next))

        val stored = card("b1", "bad", 10L, true)
        val unknown = card("b1", "bad2", 11L, false)
        lua(13, "{\"funName\":\"setMessageBlockListener\"}")
        // Each block reaches handle 13 as an event carrying blockMsgUId; for the stored message a
        // second reply carries that message by its uId.
        client.serverBlock(stored, 1, "x")
        client.serverBlock(unknown, 2, "")
        val heard = replies(13)
        assertEquals(stored, heard[0]["data"].asJsonObject["blockMsgUId"].asString)
        assertEquals(stored, heard[1]["data"].asJsonObject["uId"].asString)
        assertEquals(unknown, heard[2]["data"].asJsonObject["blockMsgUId"].asString)
        // The block that only the server held gets no local message, so its lookup by uid answers
        // code -1 with data false.
        assertEquals("{\"code\":-1,\"message\":\"Message=null,getMessageByUid\",\"data\":false}", heard[3].toString())
        assertEquals(0, history(14, "b1").size()) // deleted here, and the server holds neither

        lua(15, "{\"funName\":\"openReceivePush\"}")
        lua(15, "{\"funName\":\"openShowPush\"}")
        lua(16, "{\"funName\":\"sendReadReceipt\",\"conversationType\":\"1\",\"targetId\":\"b1\",\"timestamp\":11}")
        // Only the log lines ending in the success marker count, and they come in call order:
        // receive push, show push, then the read receipt.
        assertEquals(listOf("开启接收推送", "开启显示推送", "发送消息执回"),
            ShadowLog.getLogsForTag(SDKTAG).map { it.msg }.filter { it.endsWith(" 成功: ") }.map { it.removeSuffix(" 成功: ") })
    }

    @Test
    fun twentyLocalMessagesAreAFullPage() {
        // 20 local messages plus 5 older server-only ones, then one server-only message newer than
        // all of them.
        conversation("p20", local = 20, serverOnly = 5)
        card("p20", "missed", 9000L, false)
        // A full local page is returned as it stands: the newer server-only message is not mixed
        // in.
        assertEquals((19 downTo 0).map { "new$it" }, texts(history(21, "p20")))
    }
}
