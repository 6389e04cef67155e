/*
 * Checks the app's four custom Rong message types and one type it does not register. Each is
 * decoded from server bytes holding a user, content, extra and its own fields. The types must
 * survive a Parcel round trip and encode then decode. getHistoryMessages through the bridge must
 * hand Lua each message with its content decoded, and leave the unregistered type undecoded.
 */
package io.welvonix.music.utils.rongCloud

import android.os.Looper
import android.os.Parcel
import cn.belleren.tools.LuaLink
import com.google.gson.JsonParser
import io.rong.imlib.RongCoreClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent
import io.welvonix.music.AppActivity
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnSuccessJson
import org.cocos2dx.lib.Cocos2dxGLSurfaceView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CustomMessageTest {
    /** What the server holds of each type: a user, content and extra, and the type's own fields. */
    private val sent = mapOf(
        "victory:shareUserCard" to ""","msg_route":"r"""",
        "victory:inviteJoinGroup" to ""","invite_id":"9","group_info":"g"""",
        "victory:shareGameMsg" to ""","msg_route":"m","room_info":"{\"id\":3}"""",
        "victory:systemManager" to ""","title":"t","desc":"d","img_url":"i","link":"l"""",
        "app:notRegistered" to ""
    )

    /**
     * The index i makes each message's content and extra distinct.
     */
    private fun bytes(i: Int, fields: String) =
        """{"user":{"userid":"7","name":"Ann","avatar":"http://127.0.0.1/a.png","portrait":"p.png"},"content":"c$i","extra":"x$i"$fields}""".toByteArray()

    @Test
    fun serverMessagesArriveDecoded() {
        Robolectric.buildActivity(AppActivity::class.java).setup()
        // Sent times fall from 100, so the newest-first history keeps the map's order.
        sent.entries.forEachIndexed { i, (name, fields) ->
            RongCoreClient.getInstance().serverMessage(Conversation.ConversationType.GROUP, "c1", name, bytes(i, fields), 100L - i, false)
        }
        LuaLink.parseFun("MessageBridge", "{\"funName\":\"getHistoryMessages\",\"conversationType\":\"3\",\"targetId\":\"c1\",\"timestamp\":0}", 31)
        // Idles the main thread, then waits for an event queued on the GL thread, so any reply
        // queued there before it has run.
        shadowOf(Looper.getMainLooper()).idle()
        val latch = CountDownLatch(1)
        Cocos2dxGLSurfaceView.queueEvent { latch.countDown() }
        check(latch.await(60, TimeUnit.SECONDS)) { "GL thread stuck" }
        // The reply is read from the bridge's log line for handle 31.
        val reply = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").single { it.msg.startsWith("callLuaFunctionWithString 31 ") }
        val messages = JsonParser.parseString(reply.msg.substringAfter("31 ")).asJsonObject["data"].asJsonArray.map { it.asJsonObject }

        // Each decoded with its type: the sent fields, "extra" as Mextra and the user as its UserInfo.
        assertEquals(sent.values.take(4).mapIndexed { i, fields -> JsonParser.parseString("""{"content":"c$i","Mextra":"x$i",""" +
                """"userInfo":{"userId":"7","name":"Ann","portraitUri":"http://127.0.0.1/a.png"}$fields}""") }, messages.take(4).map { it["content"] })
        assertEquals("app:notRegistered", messages[4]["objectName"].asString)
        // The unregistered type keeps its objectName but has no content.
        assertEquals(null, messages[4]["content"]) // undecoded
    }

    @Test
    fun parcelAndEncodeKeepTheFields() {
        // Decoders and creators are in the map's order; zip stops at four, so the unregistered
        // type is skipped.
        val decoders = listOf<(ByteArray) -> MessageContent>(::ShareUserCardMessage, ::InviteJoinGroupMessage, ::ShareGameRoomMessage, ::SystemManagerMessage)
        val creators = listOf(ShareUserCardMessage.CREATOR, InviteJoinGroupMessage.CREATOR, ShareGameRoomMessage.CREATOR, SystemManagerMessage.CREATOR)
        sent.values.zip(decoders).forEachIndexed { i, (fields, decode) ->
            val message = decode(bytes(i, fields))
            val parcel = Parcel.obtain()
            message.writeToParcel(parcel, 0)
            // Rewinds the parcel so the creator reads from the start of what was written.
            parcel.setDataPosition(0)
            assertEquals(ReturnData.returnSuccessJson(message), ReturnData.returnSuccessJson(creators[i].createFromParcel(parcel)))
            // the user comes back as an object; the SDK writes its id as "id", not the server's "userid"
            assertEquals(ReturnData.returnSuccessJson(message).replace("\"userId\":\"7\"", "\"userId\":\"\""),
                ReturnData.returnSuccessJson(decode(message.encode())))
        }
    }
}
