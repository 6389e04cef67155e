package io.welvonix.music.utils.rongCloud

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomMessageTest {
    private fun <T> parcelled(message: Parcelable, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        message.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    private fun keys(bytes: ByteArray) = JsonParser.parseString(String(bytes)).asJsonObject.keySet()

    @Test
    fun messagesDecodeEncodeAndParcel() {
        val user = "\"user\":{\"userid\":\"7\",\"name\":\"Ann\",\"avatar\":\"http://127.0.0.1/a.png\",\"portrait\":\"p.png\"}"
        val card = ShareUserCardMessage("{$user,\"content\":\"hi\",\"msg_route\":\"r\",\"extra\":\"e\"}".toByteArray())
        assertEquals(listOf("7", "Ann", "http://127.0.0.1/a.png"),
            listOf(card.userInfo.userId, card.userInfo.name, card.userInfo.portraitUri.toString()))
        assertEquals(listOf("hi", "r", "e"), listOf(card.content, card.msg_route, card.Mextra))
        val cardBack = parcelled(card, ShareUserCardMessage.CREATOR)
        assertEquals(listOf("Ann", "hi", "r", "e"), listOf(cardBack.userInfo.name, cardBack.content, cardBack.msg_route, cardBack.Mextra))
        val cardAgain = ShareUserCardMessage(ShareUserCardMessage("{\"content\":\"hi\",\"msg_route\":\"r\"}".toByteArray()).encode())
        assertEquals(listOf("hi", "r"), listOf(cardAgain.content, cardAgain.msg_route))

        val invite = InviteJoinGroupMessage("{\"content\":\"c\",\"invite_id\":\"9\",\"group_info\":\"g\",\"extra\":\"x\"}".toByteArray())
        for (m in listOf(InviteJoinGroupMessage(invite.encode()), parcelled(invite, InviteJoinGroupMessage.CREATOR))) {
            assertEquals(listOf("c", "9", "g", "x"), listOf(m.content, m.invite_id, m.group_info, m.Mextra))
        }

        val room = ShareGameRoomMessage("{\"content\":\"c\",\"msg_route\":\"m\",\"room_info\":\"{\\\"id\\\":3}\",\"extra\":\"x\"}".toByteArray())
        for (m in listOf(ShareGameRoomMessage(room.encode()), parcelled(room, ShareGameRoomMessage.CREATOR))) {
            assertEquals(listOf("c", "m", "{\"id\":3}", "x"), listOf(m.content, m.msg_route, m.room_info, m.Mextra))
        }

        val system = SystemManagerMessage(("{$user,\"content\":\"c\",\"title\":\"t\",\"desc\":\"d\",\"img_url\":\"i\"," +
                "\"link\":\"l\",\"extra\":\"x\"}").toByteArray())
        assertEquals("7", system.userInfo.userId)
        for (m in listOf(SystemManagerMessage(system.apply { userInfo = null }.encode()), parcelled(system, SystemManagerMessage.CREATOR))) {
            assertEquals(listOf("c", "t", "d", "i", "l", "x"), listOf(m.content, m.title, m.desc, m.img_url, m.link, m.Mextra))
        }
    }

    @Test
    fun emptyFieldsAreLeftOutOfTheJson() {
        val system = SystemManagerMessage("{\"title\":\"t\",\"link\":\"\"}".toByteArray())
        assertEquals(setOf("title"), keys(system.encode()))
        val back = SystemManagerMessage(system.encode())
        assertEquals(listOf("", "t", "", "", "", ""), listOf(back.content, back.title, back.desc, back.img_url, back.link, back.Mextra))

        assertEquals(setOf("content"), keys(ShareUserCardMessage("{\"content\":\"c\"}".toByteArray()).encode()))
        assertEquals(setOf("invite_id"), keys(InviteJoinGroupMessage("{\"invite_id\":\"9\"}".toByteArray()).encode()))
        assertEquals(setOf("extra"), keys(ShareGameRoomMessage("{\"extra\":\"x\"}".toByteArray()).encode()))
        assertEquals(setOf<String>(), keys(ShareGameRoomMessage("not json".toByteArray()).encode()))
    }
}
