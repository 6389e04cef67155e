/*
 * Defines a custom RongCloud chat message for sharing a game room, holding content, msg_route,
 * room_info, an extra string and the sender's UserInfo. encode writes these as JSON bytes and the
 * byte-array constructor parses them back. The user object is rebuilt through
 * parseJsonToUserInfo1. writeToParcel and the Parcel constructor, used through CREATOR, pass the
 * message between Android components, so the field order in those two must stay identical.
 */
package io.welvonix.music.utils.rongCloud

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.rong.common.ParcelUtils
import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import java.io.UnsupportedEncodingException
import kotlin.text.Charsets
import org.json.JSONException
import org.json.JSONObject

/**
 * RongYun 自定义消息: 分享游戏房间
 */
@MessageTag(value = "victory:shareGameMsg", flag = MessageTag.ISCOUNTED)
class ShareGameRoomMessage : MessageContent {

    /**
     * All fields default to empty strings. Empty values are dropped by encode and restored as the
     * default when decoding, because a missing key is simply skipped.
     */
    var content = ""
    var msg_route = ""
    var room_info = ""
    var Mextra = ""

    //region 构造方法
    constructor(parcel: Parcel) {
        // The order here must mirror writeToParcel: content, msg_route, room_info, userInfo,
        // Mextra. Any mismatch assigns values to the wrong fields.
        content = ParcelUtils.readFromParcel(parcel)
        msg_route = ParcelUtils.readFromParcel(parcel)
        room_info = ParcelUtils.readFromParcel(parcel)
        userInfo = ParcelUtils.readFromParcel(parcel, UserInfo::class.java)
        Mextra = ParcelUtils.readFromParcel(parcel)
    }

    constructor(data: ByteArray) {
        var jsonStr = ""
        try {
            jsonStr = String(data, Charsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
        }
        try {
            // Any JSONException, from bad JSON or a "user" value that is not an object, is caught
            // silently. Fields parsed earlier are kept and later ones stay empty.
            val jsonObj = JSONObject(jsonStr)
            if (jsonObj.has("user")) {
                val obj = jsonObj.getJSONObject("user")
                userInfo = parseJsonToUserInfo1(obj)
            }
            if (jsonObj.has("content")) {
                content = jsonObj.getString("content")
            }
            if (jsonObj.has("msg_route")) {
                msg_route = jsonObj.getString("msg_route")
            }

            if (jsonObj.has("room_info")) {
                room_info = jsonObj.getString("room_info")
            }

            // The JSON key "extra" fills the Mextra field.
            if (jsonObj.has("extra")) {
                Mextra = jsonObj.getString("extra")
            }
        } catch (e: JSONException) {
        }
    }
    //endregion

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ParcelUtils.writeToParcel(parcel, content)
        ParcelUtils.writeToParcel(parcel, msg_route)
        ParcelUtils.writeToParcel(parcel, room_info)
        ParcelUtils.writeToParcel(parcel, userInfo)
        ParcelUtils.writeToParcel(parcel, Mextra)
    }

    override fun encode(): ByteArray {
        val jsonObj = JsonObject()
        try {
            // The user JSON is turned back into a Gson element so that it is embedded as a nested
            // object under "user".
            if (jsonUserInfo != null) {
                jsonObj.add("user", JsonParser.parseString(jsonUserInfo.toString()))
            }
            if (content.isNotEmpty()) {
                jsonObj.addProperty("content", content)
            }
            if (msg_route.isNotEmpty()) {
                jsonObj.addProperty("msg_route", msg_route)
            }

            // For example, room_info "r1" alone, with no user set, encodes to {"room_info":"r1"}.
            if (room_info.isNotEmpty()) {
                jsonObj.addProperty("room_info", room_info)
            }

            if (Mextra.isNotEmpty()) {
                jsonObj.addProperty("extra", Mextra)
            }
        } catch (e: JSONException) {
            Log.d("", e.message)
        }

        try {
            // Kotlin's toByteArray uses UTF-8 by default, the same charset the decoding
            // constructor uses.
            return jsonObj.toString().toByteArray()
        } catch (e: UnsupportedEncodingException) {
            Log.d("", e.message)
        }

        return ByteArray(0)
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android finds it as the class's static CREATOR field
     * when reading the message from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ShareGameRoomMessage> {
        override fun createFromParcel(parcel: Parcel): ShareGameRoomMessage {
            return ShareGameRoomMessage(parcel)
        }

        override fun newArray(size: Int): Array<ShareGameRoomMessage?> {
            return arrayOfNulls(size)
        }
    }


    fun ShareGameRoomMessageaisHELP(parsInfo:String, callback:((Boolean)->Unit)?){
        Log.d("ShareGameRoomMessage", parsInfo)
        Log.d("ShareGameRoomMessage", parsInfo)
        Log.d("ShareGameRoomMessage", parsInfo)
    }
}
