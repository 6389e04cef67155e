package io.welvonix.music.utils.network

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
    val mType: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

    /** Every answer of the server, before onSuccess or onError. */
    open fun onResponse(response: Response) {}

    /** No answer: the request could not be sent or the connection broke. */
    open fun onFailure(request: Request, e: IOException) {}

    /** An HTTP error code, or a body that could not be parsed or saved. */
    open fun onError(response: Response, code: Int, e: Exception) {}

    /** The parsed body, or the DownLoadEntity of a finished download. */
    open fun onSuccess(response: Response, t: Any) {
        @Suppress("UNCHECKED_CAST")
        if (t is ReturnData<*>) onSuccess(response, t as ReturnData<Any>)
    }

    /** onSuccess of a body parsed into ReturnData. */
    open fun onSuccess(response: Response, t: ReturnData<Any>) {}

    /** A download has written current of total bytes (total is -1 when the server gave no length). */
    open fun onProgress(response: Response, total: Long, current: Long) {}
}
