/*
 * Defines a custom RongCloud chat message for sharing a user card, with content, msg_route, an
 * extra string and the sender's UserInfo. The message is encoded to JSON bytes and decoded back by
 * the byte-array constructor. It is also parcelled through writeToParcel and the Parcel
 * constructor via CREATOR, in a fixed field order. The file also holds parseJsonToUserInfo1, the
 * extension that the byte constructors of all three messages shown call to turn a "user" JSON
 * object into UserInfo.
 */
package io.welvonix.music.utils.rongCloud

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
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
 * RongYun 自定义消息: 用户名片
 */
@MessageTag(value = "victory:shareUserCard", flag = MessageTag.ISCOUNTED)
class ShareUserCardMessage : MessageContent {

    /**
     * Fields default to empty. encode omits empty ones, and decoding leaves a field at its default
     * when its key is absent.
     */
    var content = ""
    var msg_route = ""
    var Mextra = ""

    //region 构造方法
    constructor(parcel: Parcel) {
        // Reads must follow writeToParcel's order of content, msg_route, userInfo, Mextra. This
        // class has no room or group field, so its parcel layout differs from the other two
        // messages.
        content = ParcelUtils.readFromParcel(parcel)
        msg_route = ParcelUtils.readFromParcel(parcel)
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
            // Bad JSON or a non-object "user" throws JSONException, which is swallowed. Values
            // read before the error stay set and the remaining fields stay empty.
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

            // The "extra" key maps to the Mextra field.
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
        ParcelUtils.writeToParcel(parcel, userInfo)
        ParcelUtils.writeToParcel(parcel, Mextra)
    }

    override fun encode(): ByteArray {
        val jsonObj = JsonObject()
        try {
            // The stored user JSON is parsed again so that "user" holds a nested object rather
            // than a quoted string.
            if (jsonUserInfo != null) {
                jsonObj.add("user", JsonParser.parseString(jsonUserInfo.toString()))
            }
            if (content.isNotEmpty()) {
                jsonObj.addProperty("content", content)
            }
            if (msg_route.isNotEmpty()) {
                jsonObj.addProperty("msg_route", msg_route)
            }

            if (Mextra.isNotEmpty()) {
                jsonObj.addProperty("extra", Mextra)
            }
        } catch (e: JSONException) {
            Log.d("", e.message)
        }

        try {
            // toByteArray encodes as UTF-8 by default, matching the decoder.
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
     * The companion is named CREATOR so that it appears as the static CREATOR field the Android
     * Parcelable machinery requires.
     */
    companion object CREATOR : Parcelable.Creator<ShareUserCardMessage> {
        override fun createFromParcel(parcel: Parcel): ShareUserCardMessage {
            return ShareUserCardMessage(parcel)
        }

        override fun newArray(size: Int): Array<ShareUserCardMessage?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * Builds UserInfo from the keys userid, name and avatar. optString returns an empty string for a
 * missing key, so the id and name are never null.
 */
fun MessageContent.parseJsonToUserInfo1(jsonObj: JSONObject): UserInfo  {
    // Unused logging helper kept alongside the parser
    val logParseInfo = { parsInfo: String, function: (Boolean) -> Unit ->
        Log.d("ShareUserCardMessage", parsInfo)
        Log.d("ShareUserCardMessage", parsInfo)
        Log.d("ShareUserCardMessage", parsInfo)
    }
    val id = jsonObj.optString("userid")
    val name = jsonObj.optString("name")
    // avatar takes priority, and portrait is read only when avatar is missing or empty. For
    // example, {"userid":"7","portrait":"p.png"} produces a portrait URI of p.png.
    var portraitUri = jsonObj.optString("avatar")
    if (TextUtils.isEmpty(portraitUri))
        portraitUri = jsonObj.optString("portrait")
    // When neither avatar nor portrait is present, Uri.parse receives an empty string instead of
    // the URI being left null.
    return UserInfo(id, name, Uri.parse(portraitUri))
}
