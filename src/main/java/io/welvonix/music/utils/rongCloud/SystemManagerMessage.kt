/*
 * Defines a custom RongCloud message content tagged "victory:systemManager" that carries text
 * fields and optional user info. The message moves between two encoded forms: JSON bytes, written
 * by encode and read by the byte-array constructor, and an Android Parcel, written by
 * writeToParcel and read by the Parcel constructor. Each pair must agree, on JSON keys for the
 * first and on field order for the second.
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
import org.json.JSONException
import org.json.JSONObject

/**
 * The two flags are combined with a bitwise or, so the message is both persisted and counted.
 */
@MessageTag(value = "victory:systemManager", flag = MessageTag.ISPERSISTED or MessageTag.ISCOUNTED)
class SystemManagerMessage : MessageContent {
    var content: String = ""
    var title: String = ""
    var desc: String = ""
    var img_url: String = ""
    var link: String = ""
    /**
     * Stored under the JSON key "extra", not under its own name.
     */
    var Mextra: String = ""


    /**
     * Fields are read in the same order writeToParcel writes them, with userInfo sixth, between
     * link and Mextra; changing the order on one side misaligns every field after the change.
     */
    constructor(parcel: Parcel) : super() {
        content = ParcelUtils.readFromParcel(parcel)
        title = ParcelUtils.readFromParcel(parcel)
        desc = ParcelUtils.readFromParcel(parcel)
        img_url = ParcelUtils.readFromParcel(parcel)
        link = ParcelUtils.readFromParcel(parcel)
        userInfo = ParcelUtils.readFromParcel(parcel, UserInfo::class.java)
        Mextra = ParcelUtils.readFromParcel(parcel)

    }

    /**
     * Empty strings are left out of the JSON, and the decoder then keeps its "" default. For
     * example, content "hi" with every other field empty encodes as {"content":"hi"}. User info is
     * added as a nested object under "user" by re-parsing its JSON text.
     */
    override fun encode(): ByteArray {
        val jsonObj = JsonObject()
        try {
            if (getJSONUserInfo() != null)
                jsonObj.add("user", JsonParser.parseString(getJSONUserInfo().toString()))
            if (content.isNotEmpty())
                jsonObj.addProperty("content", content)
            if (title.isNotEmpty())
                jsonObj.addProperty("title", title)
            if (desc.isNotEmpty())
                jsonObj.addProperty("desc", desc)
            if (img_url.isNotEmpty())
                jsonObj.addProperty("img_url", img_url)
            if (link.isNotEmpty())
                jsonObj.addProperty("link", link)
            if (Mextra.isNotEmpty())
                jsonObj.addProperty("extra", Mextra)
        } catch (e: JSONException) {
            Log.d("", e.message)
        }
        try {
            // Kotlin's toByteArray uses UTF-8 by default, which matches the charset the byte-array
            // constructor decodes with.
            return jsonObj.toString().toByteArray()
        } catch (e: UnsupportedEncodingException) {
            Log.d("", e.message)
        }

        // Reached only when the byte conversion above throws.
        return ByteArray(0)
    }

    /**
     * Any key missing from the JSON leaves its field at the default. A JSONException stops
     * parsing, and fields assigned before the failing key keep their decoded values.
     */
    constructor(data: ByteArray) : super() {
        var jsonStr = ""
        try {
            jsonStr = String(data, Charsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
        }

        try {
            val jsonObj = JSONObject(jsonStr)
            if (jsonObj.has("user")) {
                val jsonObject = jsonObj.getJSONObject("user")
                userInfo = parseJsonToUserInfo1(jsonObject)
            }
            if (jsonObj.has("content")) {
                content = jsonObj.getString("content")
            }
            if (jsonObj.has("title")) {
                title = jsonObj.getString("title")
            }
            if (jsonObj.has("desc")) {
                desc = jsonObj.getString("desc")
            }
            if (jsonObj.has("img_url")) {
                img_url = jsonObj.getString("img_url")
            }
            if (jsonObj.has("link")) {
                link = jsonObj.getString("link")
            }
            if (jsonObj.has("extra")) {
                Mextra = jsonObj.getString("extra")
            }

        } catch (e: JSONException) {
        }

    }

    inline fun SystemManagerMessageaisHELP(parsInfo: String, function: (Boolean) -> Unit) {
        Log.d("SystemManagerMessage", parsInfo)
        Log.d("SystemManagerMessage", parsInfo)
        Log.d("SystemManagerMessage", parsInfo)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeToParcel(dest, content)
        ParcelUtils.writeToParcel(dest, title)
        ParcelUtils.writeToParcel(dest, desc)
        ParcelUtils.writeToParcel(dest, img_url)
        ParcelUtils.writeToParcel(dest, link)
        ParcelUtils.writeToParcel(dest, userInfo)
        ParcelUtils.writeToParcel(dest, Mextra)
    }

    /**
     * Android calls this to rebuild instances through the Parcel constructor, and newArray returns
     * an array filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<SystemManagerMessage> {
        override fun createFromParcel(parcel: Parcel): SystemManagerMessage {
            return SystemManagerMessage(parcel)
        }

        override fun newArray(size: Int): Array<SystemManagerMessage?> {
            return arrayOfNulls(size)
        }
    }
}
