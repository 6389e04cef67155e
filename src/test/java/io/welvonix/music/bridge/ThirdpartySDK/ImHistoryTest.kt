package io.welvonix.music.bridge.ThirdpartySDK

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.RongCoreClient
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.BlockedMessageInfo
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.welvonix.music.utils.rongCloud.ShareUserCardMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class ImHistoryTest {
    private val client = RongCoreClient.getInstance()
    private val type = Conversation.ConversationType.PRIVATE

    /** A conversation with [local] new messages on this device and [serverOnly] older ones only on the server. */
    private fun conversation(target: String, local: Int, serverOnly: Int) {
        repeat(serverOnly) { client.serverMessage(type, target, card("old$it"), 1000L + it, false) }
        repeat(local) { client.serverMessage(type, target, card("new$it"), 5000L + it, true) }
    }

    private fun card(text: String) = ShareUserCardMessage("{\"content\":\"$text\"}".toByteArray())

    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    /** The card texts of a ReturnData JSON's message list. */
    private fun texts(text: String) = json(text)["data"].asJsonArray.map { it.asJsonObject["content"].asJsonObject["content"].asString }

    private fun localCount(target: String): Int {
        var count = -1
        client.getHistoryMessages(type, target, -1, 1000, object : IRongCoreCallback.ResultCallback<List<Message>>() {
            override fun onSuccess(t: List<Message>?) { count = t!!.size }
            override fun onError(errorCode: IRongCoreEnum.CoreErrorCode?) {}
        })
        return count
    }

    private fun byTime(target: String, timestamp: Long = 0L, count: Int = 20): String {
        var out = ""
        client.getHistoryMessages(type, target, timestamp, count, 0,
            UserRemoteHistoryCallback(ThirdpartySDK.IM, true, timestamp, "1", target) { out = it })
        return out
    }

    @Test
    fun shortLocalHistoryIsFilledFromTheServer() {
        conversation("g1", local = 7, serverOnly = 30)
        val got = texts(byTime("g1"))
        assertEquals(20, got.size)
        assertEquals(listOf("new6", "new0", "old29", "old17"), listOf(got[0], got[6], got[7], got[19]))
        assertEquals(20, localCount("g1"))
    }

    @Test
    fun twentyIsAFullPage() {
        conversation("p20", local = 20, serverOnly = 5)
        client.serverMessage(type, "p20", card("missed"), 9000L, false)
        assertEquals((19 downTo 0).map { "new$it" }, texts(byTime("p20")))
        assertEquals(20, localCount("p20")) // nothing fetched from the server

        conversation("p19", local = 19, serverOnly = 5)
        assertEquals("old4", texts(byTime("p19")).last())
        assertEquals(20, localCount("p19"))

        // By message id; the server step reads the shared timestamp as it is when the local page
        // answers: nothing was sent before 1, so the local page stays.
        conversation("p3", local = 3, serverOnly = 5)
        val timestamp = Ref.LongRef()
        var out = ""
        val callback = HistoryMessagesCallback(ThirdpartySDK.IM, "1", "p3", timestamp, -1) { out = it }
        timestamp.element = 1
        client.getHistoryMessages(type, "p3", -1, 20, callback)
        assertEquals(listOf("new2", "new1", "new0"), texts(out))
        timestamp.element = 0
        client.getHistoryMessages(type, "p3", -1, 20, callback)
        assertEquals(8, texts(out).size)
    }

    @Test
    fun queryErrorsReachTheResult() {
        val failed = json(byTime("e1", count = -1))
        assertEquals(33003, failed["code"].asInt)
        assertEquals("parameter error", failed["message"].asString)
    }

    @Test
    fun blockedMessageIsReportedAndDeleted() {
        val blocked = mutableListOf<String>()
        val deleted = mutableListOf<String>()
        ThirdpartySDK.IM.onReceiveMessageBlockListener = { blocked += it }
        ThirdpartySDK.IM.onReceiveDeleteMessageBlockListener = { deleted += it }
        val listener = SetMessageBlockListener(ThirdpartySDK.IM)
        val message = client.serverMessage(type, "b1", card("bad"), 10L, true)
        client.serverMessage(type, "b1", card("ok"), 11L, true)

        listener.onMessageBlock(BlockedMessageInfo(type, "b1", message.uId, 1, "x"))
        assertEquals(message.uId, json(blocked[0])["data"].asJsonObject["blockMsgUId"].asString)
        assertEquals(message.uId, json(deleted[0])["data"].asJsonObject["uId"].asString)
        assertEquals(1, localCount("b1"))

        listener.onMessageBlock(BlockedMessageInfo(type, "b1", "UID-unknown", 1, ""))
        assertEquals(-1, json(deleted[1])["code"].asInt)
        assertEquals("Message=null,getMessageByUid", json(deleted[1])["message"].asString)

        // The named lookup callback deletes through MessageDeleteCallback, which reports the Boolean.
        val other = client.serverMessage(type, "b1", card("bad2"), 12L, true)
        RongIMClient.getInstance().getMessageByUid(other.uId, MessageBlockListenerCallback(listener))
        assertEquals(true, json(deleted[2])["data"].asBoolean)
        assertEquals(1, localCount("b1"))
    }
}
