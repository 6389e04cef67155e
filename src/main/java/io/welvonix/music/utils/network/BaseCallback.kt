/*
 * Base for OkHttpHelper callbacks, plus JSON builders for the ReturnData envelope. A subclass
 * states the body type as its type argument; mType reads it by reflection at construction, and
 * OkHttpHelper hands it to Gson. Parsed results arrive at onSuccess(Any), which forwards
 * ReturnData bodies to the typed overload that callers usually override. The returnXxxJson helpers
 * build a ReturnData and serialise it to a JSON string.
 */
package io.welvonix.music.utils.network

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okhttp3.Response

/**
 * The answers of one OkHttpHelper request, each run on the main thread. The body is parsed with
 * Gson into the subclass's type argument T (T = String gets the body as it is).
 */
abstract class BaseCallback<T> {
    /**
     * This is read from the direct superclass of the concrete class. That class must therefore
     * extend BaseCallback with its type argument written out, as object :
     * BaseCallback<ReturnData<Any>>() does.
     */
    val mType: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

    /** Every answer of the server, before onSuccess or onError. */
    open fun onResponse(response: Response) {}

    /** No answer: the request could not be sent or the connection broke. */
    open fun onFailure(request: Request, e: IOException) {}

    /** An HTTP error code, or a body that could not be parsed or saved. */
    open fun onError(response: Response, code: Int, e: Exception) {}

    /** The parsed body, or the DownLoadEntity of a finished download. */
    open fun onSuccess(response: Response, t: Any) {
        // Download results (a DownLoadEntity) stop here unless a subclass overrides this overload.
        @Suppress("UNCHECKED_CAST")
        if (t is ReturnData<*>) onSuccess(response, t as ReturnData<Any>)
    }

    /** onSuccess of a body parsed into ReturnData. */
    open fun onSuccess(response: Response, t: ReturnData<Any>) {}

    /** A download has written current of total bytes (total is -1 when the server gave no length). */
    open fun onProgress(response: Response, total: Long, current: Long) {}
}

fun <T> ReturnData.Companion.returnSuccessJson(data: T): String {
    val returnData = ReturnData<T>()
    returnData.data = data
    // code is not set here, so it keeps ReturnData's starting value.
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
    // Example: messageId 7, progress 50 and uid null give data {"result":7,"progress":50}.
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
