package io.welvonix.music.utils.network

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder

fun <T> ReturnData.Companion.returnSuccessJson(data: T): String {
    val returnData = ReturnData<T>()
    returnData.data = data
    returnData.message = "success"
    // UriSerializer is registered so any Uri inside data is written through it. A new Gson is
    // built on every call.
    return GsonBuilder()
        .registerTypeAdapter(Uri::class.java, UriSerializer())
        .create()
        .toJson(returnData)
}

fun <T> ReturnData.Companion.returnFailJson(code: Int, msg: String, data: T? = null): String {
    val returnData = ReturnData<T>()
    returnData.code = code
    returnData.message = msg
    returnData.data = data
    return Gson().toJson(returnData)
}

/** returnFailJson without data, for callers that give no type for it. */
fun ReturnData.Companion.returnFailJson(code: Int, msg: String): String = returnFailJson<Any>(code, msg, null)

/**
 * The payload is a map holding result, plus progress and uid only when they are given. message is
 * not set here.
 */
fun ReturnData.Companion.returnMessageSuccessJson(messageId: Any, progress: Int? = null, uid: String? = null): String {
    val returnData = ReturnData<Any>()
    val dataMap = HashMap<String, Any>()
    dataMap["result"] = messageId
    // A null progress or uid leaves the key out of the map, so the JSON has no entry for it.
    progress?.let {
        dataMap["progress"] = it
    }
    uid?.let {
        dataMap["uid"] = it
    }
    returnData.data = dataMap
    return Gson().toJson(returnData)
}
